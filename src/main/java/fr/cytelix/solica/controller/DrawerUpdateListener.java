package fr.cytelix.solica.controller;

import android.util.Log;

import com.google.android.play.core.install.zza;

/**
 * Reacts to in-app update progress and detaches itself once the flow has ended.
 */
public final class DrawerUpdateListener implements C3.a_2 {
    public final DrawerActivity drawer;

    public DrawerUpdateListener(DrawerActivity drawer) {
        this.drawer = drawer;
    }

    public final void a(zza state) {
        DrawerActivity activity = this.drawer;
        Log.d("InAppUpdate", "onStateUpdate: " + state);
        switch (state.a) {
            case 2: {
                // Logs a completion fraction, for example 512 / 2048 gives 0.25.
                Log.d("InAppUpdate", "Download: " + (double) state.b / state.c);
                break;
            }
            // Values 5, 6 and 4 all unregister the listener and clear updateType, so a later
            // update check starts fresh.
            case 5:
            case 6: {
                activity.appUpdateManager.b(activity.installStateListener);
                activity.updateType = null;
                break;
            }
            case 11: {
                // The listener is read before showConfirmDialog so that this same instance is the
                // one unregistered afterward.
                DrawerUpdateListener listener = activity.installStateListener;
                activity.showConfirmDialog();
                activity.appUpdateManager.b(listener);
                activity.updateType = null;
                break;
            }
            case 4: {
                activity.appUpdateManager.b(activity.installStateListener);
                activity.updateType = null;
            }
        }

    }
}
