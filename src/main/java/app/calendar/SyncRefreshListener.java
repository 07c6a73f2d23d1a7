/*
 * Receives sync callbacks for CalendarFragment while it is started and stops the refresh spinner
 * on failure, success and finish. Failure and success also clear cached entries, finish clears
 * them only when its flag is true, and progress is ignored.
 */
package app.calendar;

import app.ui.binding.ToolbarPagerBinding2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.events.Handler2;

public class SyncRefreshListener implements Handler2 {
    /**
     * Reads the fragment's binding on each callback, so it relies on being registered after
     * onCreateView, as onStart does.
     */
    public final CalendarFragment fragment;

    public SyncRefreshListener(CalendarFragment calendarFragment) {
        this.fragment = calendarFragment;
    }

    @Override
    public final void onFailure(String str) {
        CalendarFragment calendarFragment = this.fragment;
        ((SwipeRefreshLayout) calendarFragment.binding.menu).setRefreshing(false);
        calendarFragment.clearEvents();
    }

    @Override
    public final void onSuccess(String str) {
        CalendarFragment calendarFragment = this.fragment;
        ((SwipeRefreshLayout) calendarFragment.binding.menu).setRefreshing(false);
        calendarFragment.clearEvents();
    }

    @Override
    public final void onFinished(boolean z) {
        CalendarFragment calendarFragment = this.fragment;
        ((SwipeRefreshLayout) calendarFragment.binding.menu).setRefreshing(false);
        if (z) {
            calendarFragment.clearEvents();
        }
    }

    @Override
    public final void onProgress(String str, String str2) {
    }
}
