/*
 * Dialog button handler whose fixed caseIndex picks one splash-screen step: 0 continues with
 * checkUserAndProceed, 1 launches activityLauncher with the app's package name, 2 asks for the
 * POST_NOTIFICATIONS permission, and any other value shows the notification rationale again.
 */
package app.ui.base;

import android.content.DialogInterface;

import fr.cytelix.solica.base.SplashScreen;

public final class SplashScreenClickListener implements DialogInterface.OnClickListener {
    public final int caseIndex;
    public final SplashScreen screen;

    public SplashScreenClickListener(SplashScreen splashScreen, int caseIndex) {
        this.caseIndex = caseIndex;
        this.screen = splashScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The pressed button index is ignored; the action depends only on the value given at
        // construction.
        int caseIndex = this.caseIndex;
        SplashScreen splashScreen = this.screen;
        switch (caseIndex) {
            case 0:
                splashScreen.checkUserAndProceed();
                return;
            case 1:
                splashScreen.activityLauncher.launch(splashScreen.getPackageName());
                return;
            case 2:
                splashScreen.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                return;
            default:
                splashScreen.showNotificationRationale();
                return;
        }
    }
}
