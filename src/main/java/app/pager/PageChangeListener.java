/*
 * Relays ViewPager2 scroll and selection events to a PagerController, writing the current page
 * index and fractional offset into its fields and then asking it to refresh its views; refreshes
 * driven by scrolling are skipped while it reports that it is updating pages.
 */
package app.pager;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final PagerController pager;

    public PageChangeListener(PagerController pager) {
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(int pos, float positionOffset, int positionOffsetPx) {
        float position = pos + positionOffset;
        int page = (int) Math.floor(position);
        PagerController driver = pager;
        driver.currentPosition = page;
        // fractional part of the position, kept in [0, 1)
        driver.pageOffset = (position % 1.0f + 1.0f) % 1.0f;
        if (driver.isUpdatingPages()) {
            return;
        }
        // Page content refreshes only near rest, with an offset below 0.1, while the indicator and
        // buttons follow every scroll step.
        if (Math.abs(positionOffset) < 0.1f) {
            driver.refreshPage();
        }
        driver.refreshIndicator();
        driver.refreshButtons();
    }

    @Override
    public final void onPageSelected(int position) {
        PagerController driver = pager;
        driver.currentPosition = position;
        driver.refreshSelection();
        driver.refreshPage();
    }
}
