/*
 * Small UI steps on PhotoActivity, chosen by mode and run through rootLayout posts. Any mode other
 * than 0, 1 and 2 waits 100 ms and then starts mode 0, which paints the screen white and posts
 * mode 1 to clear it 50 ms later. So a flash posted at time 0 shows from about 100 ms to 150 ms.
 * Mode 2 turns the capture controls and back navigation on again after a capture.
 */
package app.photo;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;

public final class PhotoDelayedAction implements Runnable {
        public final int mode;

        public final PhotoActivity activity;

        public PhotoDelayedAction(PhotoActivity photoActivity, int mode) {
                this.mode = mode;
                this.activity = photoActivity;
        }

        @Override // java.lang.Runnable
        public final void run() {
                PhotoActivity photoActivity = this.activity;
                switch (this.mode) {
                        case 0:
                                // White shutter flash, cleared again after 50 ms.
                                photoActivity.binding.rootLayout.setForeground(new ColorDrawable(-1));
                                photoActivity.binding.rootLayout.postDelayed(new PhotoDelayedAction(photoActivity, 1), 50L);
                                return;
                        case 1:
                                // Removing the foreground ends the flash.
                                photoActivity.binding.rootLayout.setForeground(null);
                                return;
                        case 2:
                                // The capture button follows gpsEnabled rather than simply coming
                                // back on, so without location it stays disabled while the flash
                                // button works.
                                photoActivity.binding.captureButton.setEnabled(photoActivity.gpsEnabled);
                                photoActivity.binding.flashButton.setEnabled(true);
                                photoActivity.backEnabled = true;
                                return;
                        default:
                                photoActivity.binding.rootLayout.postDelayed(new PhotoDelayedAction(photoActivity, 0), 100L);
                                return;
                }
        }
}
