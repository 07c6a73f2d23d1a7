package app.photo;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;

import com.google.gson.JsonObject;

import app.compat.ErrorLogger;
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;

import java.nio.ByteBuffer;

/**
 * Carries the activity into the capture callback passed to takePictureInternal.
 * On success it flashes the screen, stores the JPEG through the activity's PhotoTakingListener
 * (with the last known location, when there is one), counts the picture, turns the controls back
 * on and closes the screen once the maximum number of pictures is reached; on failure it only logs and turns the controls back on.
 */
public final class ActivityRef extends ImageCapture.OnImageCapturedCallback {

        public final PhotoActivity activity;

        public ActivityRef(PhotoActivity photoActivity) {
                this.activity = photoActivity;
        }

        @Override
        public void onCaptureSuccess(@NonNull ImageProxy image) {
                PhotoActivity photoActivity = this.activity;
                RelativeLayout root = photoActivity.binding.rootLayout;
                // Shutter flash (PhotoDelayedAction's default mode).
                root.post(new PhotoDelayedAction(photoActivity, 3));
                boolean saved = false;
                try {
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        byte[] bytes = new byte[buffer.remaining()];
                        buffer.get(bytes);
                        JsonObject geoLocation = null;
                        Location location = photoActivity.lastLocation;
                        if (location != null) {
                                geoLocation = new JsonObject();
                                geoLocation.addProperty("lat", location.getLatitude());
                                geoLocation.addProperty("lon", location.getLongitude());
                        }
                        if (photoActivity.photoTakingListener instanceof PhotoTakingListener) {
                                ((PhotoTakingListener) photoActivity.photoTakingListener)
                                        .uploadPhoto(photoActivity, bytes, "image/jpeg", geoLocation);
                                saved = true;
                        }
                } catch (Exception e) {
                        ErrorLogger.logException(e);
                } finally {
                        image.close();
                }
                final boolean counted = saved;
                root.post(() -> {
                        if (counted) {
                                photoActivity.currentPictureNumber++;
                                photoActivity.updateCounterView();
                                // The step refreshes its photos on RESULT_OK.
                                photoActivity.setResult(Activity.RESULT_OK);
                        }
                        new PhotoDelayedAction(photoActivity, 2).run();
                        // No more picture allowed: back to the step, which says so.
                        Integer max = photoActivity.maxPictureNumber;
                        if (max != null && photoActivity.currentPictureNumber >= max) {
                                photoActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("maxPhotosTaken", true));
                                photoActivity.finish();
                        }
                });
        }

        @Override
        public void onError(@NonNull ImageCaptureException exception) {
                ErrorLogger.logException(exception);
                this.activity.binding.rootLayout.post(new PhotoDelayedAction(this.activity, 2));
        }
}
