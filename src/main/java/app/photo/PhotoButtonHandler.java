/*
 * Click handler whose mode picks the action: 0 takes a picture, 1 closes the activity, 2 moves to
 * the next flash mode, and any other mode calls Tools.openAppSettings. Capturing disables back
 * navigation and the capture and flash buttons, then hands an ActivityRef to ImageCapture. That
 * callback turns them back on through PhotoDelayedAction once the capture ends or fails. Flash
 * cycling shares flashModes and flashModeIndex with the activity, and updateFlashIcon is called
 * after each change.
 */
package app.photo;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.camera.core.ImageCapture;
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;
import fr.cytelix.solica.utils.Tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PhotoButtonHandler implements View.OnClickListener {
        /**
         * One static thread shared by every handler, so capture callbacks run one after another
         * off the main thread; this is why ActivityRef posts its view work to rootLayout.
         */
        private static final ExecutorService CAPTURE_EXECUTOR = Executors.newSingleThreadExecutor();

        public final int mode;

        public final PhotoActivity activity;

        public PhotoButtonHandler(PhotoActivity photoActivity, int mode) {
                this.mode = mode;
                this.activity = photoActivity;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
                PhotoActivity photoActivity = this.activity;
                switch (this.mode) {
                        case 0:
                                // A tap before the camera is bound does nothing.
                                if (photoActivity.imageCapture != null) {
                                        // Buttons and back stay off until PhotoDelayedAction mode
                                        // 2 runs, so a second tap can't start another capture
                                        // while one is pending.
                                        photoActivity.backEnabled = false;
                                        photoActivity.binding.captureButton.setEnabled(false);
                                        photoActivity.binding.flashButton.setEnabled(false);
                                        ImageCapture controller = photoActivity.imageCapture;
                                        ExecutorService newSingleThreadExecutor = CAPTURE_EXECUTOR;
                                        ActivityRef callback = new ActivityRef(photoActivity);
                                        // ImageCapture starts the capture from the main thread
                                        // itself when called from another one.
                                        controller.takePicture(newSingleThreadExecutor, callback);
                                        return;
                                }
                                return;
                        case 1:
                                // finish keeps whatever result ActivityRef may already have set.
                                photoActivity.finish();
                                return;
                        case 2:
                                // Ignored until imageCapture exists, so flashModeIndex doesn't
                                // move before the camera is bound.
                                if (photoActivity.imageCapture != null) {
                                        int[] flashModes = photoActivity.flashModes;
                                        // flashModeIndex is the index into flashModes and
                                        // wraps around. With three modes it goes 0, 1, 2, 0. An
                                        // empty array throws ArithmeticException.
                                        photoActivity.flashModeIndex = (photoActivity.flashModeIndex + 1) % flashModes.length;
                                        int flashMode = flashModes[photoActivity.flashModeIndex];
                                        ImageCapture controller2 = photoActivity.imageCapture;
                                        // Only flash modes 0, 1 and 2 are accepted: setFlashMode
                                        // throws otherwise, after flashModeIndex has advanced.
                                        controller2.setFlashMode(flashMode);
                                        // The icon refresh follows setFlashMode, so it shows the
                                        // mode just applied.
                                        photoActivity.updateFlashIcon();
                                        return;
                                }
                                return;
                        default:
                                // Mode 3, used by the permission snackbar in PhotoResultHandler,
                                // lands here.
                                Tools.openAppSettings(photoActivity);
                                return;
                }
        }
}
