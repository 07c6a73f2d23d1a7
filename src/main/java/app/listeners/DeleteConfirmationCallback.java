/*
 * RxJava consumer whose id selects the expected value: id 0 takes the success value as a Boolean,
 * and any other id takes the error as a Throwable. On success it dismisses the dialog, refreshes
 * the application's current user and opens the intervention detail screen for the demo item. On
 * failure it dismisses the dialog, reports the exception and shows the delete error message.
 */
package app.listeners;

import app.compat.ErrorLogger;


import android.content.Intent;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.badge.AnalyticsTracker;
import io.reactivex.rxjava3.functions.Consumer;
import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;

import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.model.User;
import fr.cytelix.solica.users.AuthenticatorActivity;
import fr.cytelix.solica.utils.jobs.JobApplication;

public final class DeleteConfirmationCallback implements Consumer
{
    public final AlertDialog dialog;
    public final AuthenticatorActivity activity;
    public final int actionId;

    public DeleteConfirmationCallback(AuthenticatorActivity activity, AlertDialog dialog, int actionId)
    {
        this.actionId = actionId;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object result)
    {
        AnalyticsTracker.Companion lock = AnalyticsTracker.Companion;
        int actionId = this.actionId;
        Dialog dialog = this.dialog;
        AuthenticatorActivity activity = this.activity;

        switch(actionId)
        {
            case 0:
            {
                Boolean isUserDeleted = (Boolean) result;

                // A false result does nothing and leaves the dialog open.
                if(isUserDeleted)
                {
                    dialog.dismiss();
                    try
                    {
                        // The current user is reloaded from the activity before the next screen
                        // starts; a failure here or in startActivity is logged and shown as the
                        // delete error instead.
                        JobApplication.updateCurrentUser(User.getCurrentUser(activity));
                        Intent homepageIntent = new Intent(activity, InterventionDetailActivity.class);
                        // The detail screen receives the fixed id demo rather than a stored item
                        // id.
                        homepageIntent.putExtra("item_id", "demo");
                        activity.startActivity(homepageIntent);
                    }
                    catch(Exception exception)
                    {
                        ErrorLogger.log(lock, exception);
                        t0_2.t(activity.binding.coordinatorLayout, R.string.delete_error, 0);
                    }
                }
                break;
            }
            default:
            {
                Throwable e = (Throwable) result;

                // Dismissed first so the dialog does not stay over the error message.
                dialog.dismiss();

                lock.getInstance();

                // The exception is reported to the tracker and printed to the log before the user
                // sees the message.
                AnalyticsTracker.logException(e);
                e.printStackTrace();

                t0_2.t(activity.binding.coordinatorLayout, R.string.delete_error, 0);
                break;
            }
        }
    }
}
