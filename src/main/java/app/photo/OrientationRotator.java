/*
 * Turns raw device orientation readings into a rotation value and, when that value changes, spins
 * the camera screen's controls to match and gives ImageCapture the new target rotation. The last
 * applied rotation lives in PhotoActivity.state, which this listener both reads and writes, so
 * each animation starts from the angle where the previous one ended. The start and end angles come
 * from the same mapping of rotation to degrees. The flash button joins the animated views only
 * when a bound camera reports a flash unit.
 */
package app.photo;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.camera.core.Camera;
import androidx.camera.core.ImageCapture;

import app.anim.RotationAnimationListener;
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class OrientationRotator extends OrientationEventListener {

        /**
         * Activity whose views, camera objects and state field are read and updated on every
         * orientation change.
         */
        public final PhotoActivity activity;

        public OrientationRotator(PhotoActivity photoActivity, Context context) {
                // The rate 2 is SensorManager.SENSOR_DELAY_UI, the sensor delay used for the
                // readings.
                super(context, 2);
                this.activity = photoActivity;
        }

        @Override // android.view.OrientationEventListener
        public final void onOrientationChanged(int orientation) {
                int fromDegrees;
                // The result is later passed to setTargetRotation, which reads it as a Surface
                // rotation from 0 to 3.
                int orientationToRotation = PhotoActivity.orientationToRotation(orientation);
                final PhotoActivity photoActivity = this.activity;
                int previousRotation = photoActivity.state;
                // Small orientation changes that map to the same rotation stop here, so no
                // animation restarts and ImageCapture is left alone.
                if (orientationToRotation == previousRotation) {
                        return;
                }
                // Old rotation to degrees: 1 gives 90, 2 gives 180, 3 gives -90 and anything else
                // 0.
                if (previousRotation != 1) {
                        if (previousRotation != 2) {
                                fromDegrees = -90;
                                if (previousRotation != 3) {
                                        fromDegrees = 0;
                                }
                        } else {
                                fromDegrees = 180;
                        }
                } else {
                        fromDegrees = 90;
                }
                // Same mapping for the new rotation. Example: going from 1 to 3 animates from 90
                // to -90, a half turn through 0, and going from 0 to 1 animates from 0 to 90.
                int toDegrees = 90;
                if (orientationToRotation != 1) {
                        toDegrees = 180;
                        if (orientationToRotation != 2) {
                                toDegrees = -90;
                                if (orientationToRotation != 3) {
                                        toDegrees = 0;
                                }
                        }
                }
                // Controls rotated along with the device; the flash button only when the camera has a flash.
                ArrayList arrayList = new ArrayList();
                arrayList.add(photoActivity.binding.captureButton);
                arrayList.add(photoActivity.binding.controlsLayout);
                Camera cameraSession = photoActivity.camera;
                // Before a camera is bound the flash button is left out and keeps whatever angle
                // it had.
                if (cameraSession != null) {
                        if (cameraSession.getCameraInfo().hasFlashUnit()) {
                                arrayList.add(photoActivity.binding.flashButton);
                        }
                }
                arrayList.add(photoActivity.binding.iconView);
                Iterator iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                        View view = (View) iterator.next();
                        // The pivot is the view's own centre in pixels, taken as integer halves of
                        // its current size, so each control spins in place.
                        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, view.getWidth() / 2, view.getHeight() / 2);
                        rotateAnimation.setDuration(500L);
                        rotateAnimation.setRepeatCount(0);
                        // Fill-after keeps the end angle once the animation stops, and that angle
                        // is where the next change starts from.
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setFillEnabled(true);
                        rotateAnimation.setAnimationListener(new RotationAnimationListener());
                        view.startAnimation(rotateAnimation);
                }
                // Stored after the animations start; the next reading is compared with this value.
                photoActivity.state = orientationToRotation;
                ImageCapture imageCapture = photoActivity.imageCapture;
                // Before the camera is bound imageCapture is null, so only the views and state
                // change.
                if (imageCapture != null) {
                        // ImageCapture also rotates its crop aspect ratio by the change of target
                        // rotation.
                        imageCapture.setTargetRotation(orientationToRotation);
                }
        }
}
