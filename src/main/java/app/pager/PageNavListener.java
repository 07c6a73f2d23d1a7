/*
 * Handles a click by moving the controller's pager according to mode: 0 advances one page, 1
 * follows the controller's backBehavior, and any other value jumps to the controller's end page,
 * so the one-argument constructor's mode 2 goes to the end.
 */
package app.pager;

import android.view.View;

public final class PageNavListener implements View.OnClickListener {
    public int mode;
    public final PagerController pager;

    public PageNavListener(PagerController pager) {
        this(pager, 2);
    }

    public PageNavListener(PagerController pager, int mode) {
        this.mode = mode;
        this.pager = pager;
    }

    @Override
    public final void onClick(View v) {
        int currentMode = mode;
        PagerController driver = pager;
        switch (currentMode) {
            case 0:
                driver.goToPage(driver.viewPager.getCurrentItem() + 1);
                return;
            case 1:
                // A backBehavior of 2 jumps to the end page, 1 steps back one page, and any other
                // value leaves the pager where it is.
                int backMode = driver.backBehavior;
                if (backMode == 2) {
                    driver.goToPage(driver.getEndPage());
                    return;
                } else {
                    if (backMode == 1) {
                        driver.goToPage(driver.viewPager.getCurrentItem() - 1);
                        return;
                    }
                    return;
                }
            default:
                driver.goToPage(driver.getEndPage());
                return;
        }
    }
}
