/*
 * Result handler for a save started from CreateInterventionActivity. It closes the activity's
 * progress dialog, refreshes the on-call type list on success, and passes a success or error
 * string resource to t0_2.t. It always unregisters the activity's listener at the end.
 */
package app.intervention.form;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.snackbar.Snackbar;

import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.CreateInterventionActivity;
import fr.cytelix.solica.model.dao.TypeDao;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;
import fr.cytelix.solica.utils.jobs.JobApplication;

import app.badge.AnalyticsTracker;

import callbacks.ResultCallback;

public final class InterventionSaveCallback implements ResultCallback {
    public final CreateInterventionActivity activity;

    public InterventionSaveCallback(CreateInterventionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        try {
            ProgressDialogHelper dialog = activity.dialog;
            if (dialog != null) {
                dialog.dismiss();
                // The field is cleared so that a later result skips the dismiss through the null
                // check above.
                activity.dialog = null;
            }
            if (success) {
                // Reloads the on-call types for the signed-in user's company into the adapter
                // before notifyDataSetChanged redraws the list.
                activity.typeAdapter.setItems(TypeDao.instance.findOnCallByCompany(JobApplication.currentUser.companyId));
                activity.typeAdapter.notifyDataSetChanged();
                t0_2.t(activity.binding.container, R.string.job_add_success, Snackbar.LENGTH_LONG);
            } else {
                t0_2.t(activity.binding.container, R.string.job_add_error, Snackbar.LENGTH_LONG);
            }
        } catch (Exception ex) {
            // Any exception in the block is logged through AnalyticsTracker and printed, not
            // rethrown.
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(ex);
            ex.printStackTrace();
        } finally {
            // Runs on every path, including after a caught exception; failures while unregistering
            // are swallowed.
            try {
                activity.unregisterListener();
            } catch (Exception ignored) {
            }
        }
    }
}
