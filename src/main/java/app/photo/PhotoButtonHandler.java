package app.photo;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.callbacks2.DeferredTask;
import app.camera.ViewfinderController;
import app.data.ParcelReaderUtils;
import app.ui.ViewStringHelpers;
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;
import fr.cytelix.solica.utils.Tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Click handler for the photo screen. Mode 0 captures, 1 closes the activity, 2 cycles the flash
 * mode, and any other mode opens the app settings. Mode 3 is used by the snackbar for refused
 * permissions.
 */
public final class PhotoButtonHandler implements View.OnClickListener {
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
                                // Before a controller exists, a capture click does nothing.
                                if (photoActivity.cameraControl != null) {
                                        // Back, capture and flash stay disabled for the whole
                                        // capture. PhotoDelayedAction mode 2 turns them back on.
                                        photoActivity.backEnabled = false;
                                        ((AppCompatImageButton) photoActivity.binding.captureButton).setEnabled(false);
                                        ((ImageView) photoActivity.binding.flashButton).setEnabled(false);
                                        ViewfinderController controller = photoActivity.cameraControl;
                                        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                                        ActivityRef callback = new ActivityRef(photoActivity);
                                        controller.getClass();
                                        // The capture has to be started from the main thread.
                                        if (Looper.getMainLooper() != Looper.myLooper()) {
                                                // When off the main thread, the same executor and
                                                // callback are handed to DeferredTask on the main
                                                // handler rather than calling the capture directly.
                                                ParcelReaderUtils.getMainHandlerInstance().execute(new DeferredTask(controller, newSingleThreadExecutor, callback, 3));
                                                return;
                                        } else {
                                                controller.takePictureInternal(newSingleThreadExecutor, callback, null, null);
                                                return;
                                        }
                                }
                                return;
                        case 1:
                                photoActivity.finish();
                                return;
                        case 2:
                                if (photoActivity.cameraControl != null) {
                                        int[] flashModes = photoActivity.flashModes;
                                        // rotation is used here as the index into flashModes and
                                        // wraps around. With three modes it goes 0, 1, 2, 0. An
                                        // empty array throws ArithmeticException.
                                        photoActivity.rotation = (photoActivity.rotation + 1) % flashModes.length;
                                        int flashMode = flashModes[photoActivity.rotation];
                                        ViewfinderController controller2 = photoActivity.cameraControl;
                                        // Only flash modes 0, 1 and 2 are accepted. rotation has
                                        // already advanced when this throws.
                                        if (flashMode != 0 && flashMode != 1 && flashMode != 2) {
                                                throw new IllegalArgumentException(ViewStringHelpers.concatInt("Invalid flash mode: ", flashMode));
                                        }
                                        // Writing the mode and applying it share the controller
                                        // lock, so no other holder of the lock sees one step
                                        // without the other.
                                        synchronized (controller2.lock) {
                                                controller2.flashMode = flashMode;
                                                controller2.applyFlashMode();
                                        }
                                        photoActivity.updateFlashIcon();
                                        return;
                                }
                                return;
                        default:
                                Tools.openAppSettings(photoActivity);
                                return;
                }
        }
}
