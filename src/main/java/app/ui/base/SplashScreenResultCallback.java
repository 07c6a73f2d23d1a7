/*
 * Receives activity-result outcomes for the splash screen and moves it to its next step, with
 * caseIndex telling which request a result belongs to: 0 a map of several permissions, 1 the
 * notification permission, and any other value a Boolean that, when true, triggers
 * requestStoragePermissions.
 */
package app.ui.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultCallback;

import fr.cytelix.solica.base.SplashScreen;

import java.util.Iterator;
import java.util.Map;

public final class SplashScreenResultCallback<O> implements ActivityResultCallback<O> {
    public final int caseIndex;
    public final SplashScreen screen;

    public SplashScreenResultCallback(SplashScreen splashScreen, int caseIndex) {
        this.caseIndex = caseIndex;
        this.screen = splashScreen;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(O obj) {
        SplashScreen splashScreen = this.screen;
        switch (this.caseIndex) {
            case 0:
                Map map = (Map) obj;
                // A null map is ignored and the screen stays as it is.
                if (map != null) {
                    // Proceeds only when every requested permission was granted.
                    boolean allGranted = true;
                    Iterator it = map.values().iterator();
                    while (it.hasNext()) {
                        Boolean granted = (Boolean) it.next();
                        // For {A=true, B=false} the flag becomes false at B and stays false; an
                        // empty map leaves it true, so the flow continues.
                        allGranted = allGranted && granted.booleanValue();
                    }
                    // When any permission is refused, the loading view is hidden and the
                    // permission layout is shown instead.
                    if (allGranted) {
                        splashScreen.checkNotificationPermission();
                    } else {
                        ((RelativeLayout) splashScreen.binding.loadingLayout).setVisibility(View.GONE);
                        ((RelativeLayout) splashScreen.binding.permissionLayout).setVisibility(View.VISIBLE);
                    }
                }
                return;
            case 1:
                Boolean bool = (Boolean) obj;
                // Granted notifications continue to the user check; a refusal shows the rationale.
                if (bool.booleanValue()) {
                    splashScreen.checkUserAndProceed();
                    return;
                } else {
                    splashScreen.showNotificationRationale();
                    return;
                }
            default:
                Boolean accepted = (Boolean) obj;
                // A false result does nothing here.
                if (accepted.booleanValue()) {
                    splashScreen.requestStoragePermissions();
                    return;
                }
                break;
        }
    }
}
