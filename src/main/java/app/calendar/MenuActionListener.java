/*
 * Handles the fragment's two toolbar items, chosen by kind. Kind 0 may enqueue an interventions
 * download; any other kind jumps the WeekView to today. Both branches return true, so the click
 * counts as handled.
 */
package app.calendar;

import app.ui.binding.ToolbarPagerBinding2;
import android.content.Context;
import android.view.MenuItem;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alamkanak.weekview.WeekView;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.basemodule.utils.BaseTools.Pref;
import fr.cytelix.solica.R;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.Calendar;

public class MenuActionListener implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final CalendarFragment owner;

    public MenuActionListener(CalendarFragment calendarFragment, int i) {
        this.kind = i;
        this.owner = calendarFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int i = this.kind;
        CalendarFragment calendarFragment = this.owner;
        switch (i) {
            case 0:
                int i2 = CalendarFragment.DEFAULT_INDEX;
                // Nothing happens when Z3_2.e returns true for the Synchronous preference.
                // Otherwise the spinner is shown, then the same check and a connectivity check
                // run.
                if (!Z3_2.e(calendarFragment.getContext(), BaseTools.Pref.Synchronous)) {
                    ((SwipeRefreshLayout) calendarFragment.binding.menu).setRefreshing(true);
                    Context context = calendarFragment.getContext();
                    BaseTools.Pref baseTools$Pref = BaseTools.Pref.Synchronous;
                    if (!Z3_2.e(context, baseTools$Pref)) {
                        // When s0_2.o is false, the noInetPermission string goes to t0_2.t, and
                        // the spinner is stopped here because no download is enqueued.
                        if (!s0_2.o(calendarFragment.requireContext())) {
                            t0_2.t(calendarFragment.binding.coordinator, R.string.noInetPermission, -1);
                            ((SwipeRefreshLayout) calendarFragment.binding.menu).setRefreshing(false);
                        } else {
                            // The spinner stays on here; SyncRefreshListener's callbacks turn it
                            // off.
                            JobApplication.instance.appManager.enqueueInterventionsDownload(JobApplication.currentUser.userCompany);
                        }
                    }
                }
                return true;
            // Any kind other than 0 lands here.
            default:
                ((WeekView) calendarFragment.binding.pager).goToDate(Calendar.getInstance());
                return true;
        }
    }
}
