/*
 * Keeps the video capture's target rotation in step with how the device is held. The raw angle is
 * converted with PhotoActivity.orientationToRotation and applied only when nothing is pending and
 * a capture use case exists.
 */
package fr.cytelix.solica.interventions.process.components.video;

import android.util.Log;
import android.view.OrientationEventListener;

import androidx.camera.video.VideoCapture;

import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;

public final class TakeVideoOrientationListener extends OrientationEventListener {

    public final TakeVideoActivity activity;

    public TakeVideoOrientationListener(TakeVideoActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // While getPendingRecording() returns non-null, the rotation is left unchanged, so a
        // recording started at one rotation keeps it.
        if (activity.getPendingRecording() != null) return;
        // ORIENTATION_UNKNOWN is reported when the device lies flat, so it cannot be mapped to a
        // rotation.
        if (orientation == ORIENTATION_UNKNOWN) return;
        int rotation = PhotoActivity.orientationToRotation(orientation);
        Log.d("TVA", "onOrientationChanged " + orientation + ", rotation=" + rotation);
        final VideoCapture<?> recorder = activity.getVideoCapture();


        // The capture use case may not exist yet, for example before the camera is bound.
        if (recorder == null) return;

        recorder.setTargetRotation(rotation);
    }

}
