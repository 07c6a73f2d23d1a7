/*
 * Serves two roles for the authenticator activity. As a SingleOnSubscribe it loads demo data and
 * emits TRUE, or emits the failure. As an activity-result callback, id 0 handles a
 * multiple-permission result map and any other id handles a single Boolean result. A full grant
 * opens the info dialog, and a refusal shows a message whose button uses click listener id 6. A
 * single true result starts the permission check again.
 */
package app.listeners;

import androidx.activity.result.ActivityResultCallback;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleEmitter;
import fr.cytelix.solica.R;
import fr.cytelix.solica.users.AuthenticatorActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class AuthenticatorResultListener implements ActivityResultCallback, SingleOnSubscribe<Object>
{
    public final AuthenticatorActivity activity;
    public final int actionId;

    public AuthenticatorResultListener(AuthenticatorActivity activity, int actionId)
    {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void subscribe(SingleEmitter completer)
    {
        AuthenticatorActivity activity = this.activity;

        try
        {
            activity.loadDemoData();
            completer.onSuccess(Boolean.TRUE);
        }
        catch(Exception e)
        {
            // The error is signalled only while the subscriber still listens; a disposed emitter
            // gets nothing.
            if(!completer.isDisposed())
            {
                completer.onError(e);
            }
        }
    }

    @Override
    public final void onActivityResult(Object result)
    {
        int actionId = this.actionId;
        AuthenticatorActivity activity = this.activity;

        switch(actionId)
        {
            case 0:
            {
                // The map holds one Boolean per requested permission; a null map leaves the screen
                // unchanged.
                Map results = (Map) result;

                boolean isGranted = true;
                if(results != null)
                {
                    Collection values = results.values();
                    Iterator it = values.iterator();

                    while(it.hasNext())
                    {
                        Boolean isAllowed = (Boolean) it.next();
                        boolean stillGranted = isGranted;
                        // Once false, the flag stays false, so {A: true, B: false} ends false; an
                        // empty map keeps true and opens the info dialog.
                        isGranted = stillGranted && isAllowed;
                    }

                    if(isGranted)
                    {
                        activity.showInfoDialog();
                    }
                    else
                    {
                        CoordinatorLayout coordinatorlayout = activity.binding.coordinatorLayout;
                        int message = R.string.unable_to_access_location_3;
                        int button = R.string.ok_i_will_demo;
                        // Id 6 is outside the click listener's explicit cases, so this button
                        // opens the app settings.
                        AuthenticatorClickListener listener = new AuthenticatorClickListener(activity, 6);
                        t0_2.x(coordinatorlayout, message, button, listener);
                    }
                }
                break;
            }
            default:
            {
                Boolean isAllowed = (Boolean) result;

                if(isAllowed)
                {
                    // A granted single permission runs the permission check again.
                    activity.checkPermissions();
                }
                break;
            }
        }
    }
}
