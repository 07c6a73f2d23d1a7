/*
 * One click listener class serves several buttons of the authenticator screen, and the id given at
 * construction picks the action. Ids 0 to 5 are handled explicitly. Any other id, such as the 6
 * that AuthenticatorResultListener passes for its message button, opens the app's settings through
 * the activity's launcher. Failures to start the dial and link intents are logged and reported on
 * the coordinator layout rather than thrown.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import fr.cytelix.solica.R;
import fr.cytelix.solica.users.AuthenticatorActivity;

public final class AuthenticatorClickListener implements View.OnClickListener
{
    public final AuthenticatorActivity activity;
    public final int actionId;

    public AuthenticatorClickListener(AuthenticatorActivity activity, int actionId)
    {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Fetched once up front because both failure paths log through it.
        AnalyticsTracker lock = AnalyticsTracker.getInstance();
        int actionId = this.actionId;
        AuthenticatorActivity activity = this.activity;

        switch(actionId)
        {
            case 0:
            {
                activity.checkPermissions();
                break;
            }
            case 1:
                // Ids 1 and 2 lead to the same dialog.
                activity.showMessageDialog();
                break;
            case 2:
                activity.showMessageDialog();
                break;
            case 3:
            {
                activity.attemptLogin();
                break;
            }
            case 4:
            {
                try
                {
                    // Builds a tel: URI from the support number resource; ACTION_DIAL only opens
                    // the dialer with the number filled in, so no call permission is involved.
                    String phone = "tel:" + activity.getString(R.string.support_phone);
                    // With no activity able to handle the intent, startActivity throws
                    // ActivityNotFoundException, which is caught below.
                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(phone)));
                }
                catch(Exception exception)
                {
                    ErrorLogger.log(lock, exception);
                    t0_2.t(activity.binding.coordinatorLayout, R.string.unable_to_start_phone_call, -1);
                }
                break;
            }
            case 5:
            {
                try
                {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getString(R.string.support_result_url))));
                }
                catch(Exception exception)
                {
                    ErrorLogger.log(lock, exception);
                    t0_2.t(activity.binding.coordinatorLayout, R.string.unable_to_open_url, -1);
                }
                break;
            }
            default:
                // Reached by every id outside 0 to 5; the package name is the launcher's input.
                activity.settingsLauncher.launch(activity.getPackageName());
                break;
        }
    }
}
