/*
 * Logs every install state of an in-app update. Status 2 logs progress. Statuses 4, 5 and 6
 * unregister the activity's listener and clear updateType. Status 11 first shows the confirmation
 * dialog, then does the same cleanup. Any other status leaves the listener registered.
 */
package fr.cytelix.solica.controller;

import android.util.Log;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class DrawerUpdateListener implements InstallStateUpdatedListener {
    public final DrawerActivity drawer;

    public DrawerUpdateListener(DrawerActivity drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        DrawerActivity activity = this.drawer;
        Log.d("InAppUpdate", "onStateUpdate: " + state);
        switch (state.installStatus()) {
            case 2: {
                // The cast to double avoids integer division: 512 of 2048 bytes logs 0.25 rather
                // than 0, and a zero total logs NaN instead of throwing.
                Log.d("InAppUpdate", "Download: " + (double) state.bytesDownloaded() / state.totalBytesToDownload());
                break;
            }
            case 5:
            case 6: {
                activity.appUpdateManager.unregisterListener(activity.installStateListener);
                activity.updateType = null;
                break;
            }
            case 11: {
                // The dialog is shown before the listener is unregistered.
                DrawerUpdateListener listener = activity.installStateListener;
                activity.showConfirmDialog();
                activity.appUpdateManager.unregisterListener(listener);
                activity.updateType = null;
                break;
            }
            case 4: {
                activity.appUpdateManager.unregisterListener(activity.installStateListener);
                activity.updateType = null;
            }
        }

    }
}
