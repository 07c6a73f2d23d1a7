package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;
import androidx.camera.video.Recording;

import fr.cytelix.fluidtech.activity.CheckDetectorActivity;
import fr.cytelix.solica.interventions.process.components.video.TakeVideoActivity;

/**
 * Back-press callback of the app's screens, registered on the activity's OnBackPressedDispatcher;
 * c picks the screen d is: 1 CheckDetectorActivity, 2 TakeVideoActivity. The handling is the one
 * of the app's copy of the dispatcher (androidx/activity/l_2.java, left out of the build).
 */
public final class E_2 extends OnBackPressedCallback {
    public final Object d;
    public final int c;

    public E_2(Object d, int c) {
        super(true);
        this.d = d;
        this.c = c;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (c) {
            case 1:
                ((CheckDetectorActivity) d).finish();
                break;
            default: {
                TakeVideoActivity takeVideoActivity = (TakeVideoActivity) d;
                Recording pendingRecording = takeVideoActivity.getPendingRecording();
                // With a pending recording, the first back press closes and clears it and the
                // activity stays; a second press then finishes the activity.
                if (pendingRecording == null) {
                    takeVideoActivity.finish();
                } else {
                    pendingRecording.close();
                    takeVideoActivity.setPendingRecording(null);
                }
                break;
            }
        }
    }
}
