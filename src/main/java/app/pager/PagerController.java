package app.pager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a paged walk-through shown in a ViewPager2: keeps the current page and scroll offset
 * (PageChangeListener), moves between pages for the navigation buttons (PageNavListener), and keeps
 * the page indicator dots and the back / next / done buttons in step with the page shown.
 */
public class PagerController {

    /** Told when a page comes to rest (refreshPage) or is selected (refreshSelection). */
    public interface PageListener {
        void onPageShown(int position);
    }

    public final ViewPager2 viewPager;
    /** The page under the left edge of the pager. */
    public int currentPosition;
    /** How far the pager is scrolled past currentPosition, in [0, 1). */
    public float pageOffset;
    /** What the back button does: 1 goes one page back, 2 jumps to the end page, anything else nothing. */
    public int backBehavior = 1;

    /** One dot per page; the current one is opaque, the others faded. */
    public final List<View> indicatorDots = new ArrayList<>();
    public View backButton;
    public View nextButton;
    public View doneButton;
    public PageListener pageListener;

    private boolean updatingPages;
    private int lastShownPage = -1;

    public PagerController(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        this.currentPosition = viewPager.getCurrentItem();
    }

    /** Whether the pages are being replaced; scroll callbacks then only record the position. */
    public boolean isUpdatingPages() {
        return updatingPages;
    }

    /** Replaces the adapter's pages; the views are refreshed once done. */
    public void updatePages(Runnable update) {
        updatingPages = true;
        try {
            update.run();
        } finally {
            updatingPages = false;
        }
        currentPosition = Math.min(currentPosition, Math.max(getEndPage(), 0));
        refreshSelection();
        refreshPage();
    }

    public int getPageCount() {
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The last page. */
    public int getEndPage() {
        return getPageCount() - 1;
    }

    /** Scrolls to the page, kept within the pages there are. */
    public void goToPage(int page) {
        int end = getEndPage();
        if (end < 0) {
            return;
        }
        viewPager.setCurrentItem(Math.max(0, Math.min(page, end)), true);
    }

    /** Tells the listener about the page at rest, once per page. */
    public void refreshPage() {
        if (currentPosition == lastShownPage) {
            return;
        }
        lastShownPage = currentPosition;
        if (pageListener != null) {
            pageListener.onPageShown(currentPosition);
        }
    }

    public void refreshIndicator() {
        for (int i = 0; i < indicatorDots.size(); i++) {
            View dot = indicatorDots.get(i);
            float alpha;
            if (i == currentPosition) {
                alpha = 1f - 0.6f * pageOffset;
            } else if (i == currentPosition + 1) {
                alpha = 0.4f + 0.6f * pageOffset;
            } else {
                alpha = 0.4f;
            }
            dot.setAlpha(alpha);
        }
    }

    /** Back shows past the first page, next before the last one, done on the last one. */
    public void refreshButtons() {
        int end = getEndPage();
        boolean last = currentPosition >= end;
        setVisible(backButton, currentPosition > 0 && (backBehavior == 1 || backBehavior == 2));
        setVisible(nextButton, !last);
        setVisible(doneButton, last);
    }

    public void refreshSelection() {
        refreshIndicator();
        refreshButtons();
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
