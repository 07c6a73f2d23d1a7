/*
 * Handles clicks for DiagramZoomableActivity, with the action code choosing the behaviour. Action
 * 0 switches the screen to listLayout and starts the diagram file download through a ValueHolder.
 * Any other code shows the diagram comment in a dialog. Both branches leave state on the activity
 * (diagramTask, dialogs) so that its onStop can dispose of or dismiss it.
 */
package fr.cytelix.solica.controller;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.support.ValueHolder;
import app.ui.base.ResultCallback;
import common.ClickListenerBase;

import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.ArrayList;

public final class DiagramClickListener extends ClickListenerBase {
    public final DiagramZoomableActivity activity;
    public final int action;

    public DiagramClickListener(DiagramZoomableActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View view) {
        DiagramZoomableActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                activity.binding.cardView.setVisibility(View.GONE);
                activity.binding.footerLayout.setVisibility(View.GONE);
                activity.binding.listLayout.setVisibility(View.VISIBLE);
                // If building or starting the download throws, the screen goes back to the footer,
                // the same state onCreate shows when the file is missing.
                try {
                    // Kept in activity.diagramTask so that onStop can call disposePending on it;
                    // the session comes from the current user's company for AppModule.SOLI.
                    activity.diagramTask = new ValueHolder(activity, activity.diagram.getUuid(), activity.diagram.getFile(activity), new ResultCallback(activity, 1));
                    activity.diagramTask.downloadFile(JobApplication.currentUser.company.getSession(AppModule.SOLI));
                } catch (Exception e) {
                    ErrorLogger.logError(AnalyticsTracker.Companion, e);
                    activity.binding.listLayout.setVisibility(View.GONE);
                    activity.binding.footerLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            default: {
                ArrayList dialogs = activity.dialogs;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
                builder.setTitle(2131820887);
                builder.setMessage(activity.diagram.getComment());
                // A null listener still lets the positive button close the dialog.
                builder.setPositiveButton(2131820883, null);
                // Tracked so that the activity's onStop dismisses the dialog if it is still
                // showing.
                dialogs.add(builder.show());
                break;
            }
        }
    }
}
