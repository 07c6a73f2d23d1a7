/*
 * Receives the outcome of permission requests for PhotoActivity as a map from permission name to
 * granted flag, with mode 0 for location and any other mode for the camera. Location updates start
 * when either the fine or the coarse permission was granted. For the camera, only a map in which
 * every flag is true counts as granted. In that case the camera provider is fetched and handed to
 * a TaskRunnable if the camera objects are missing, and the counter view is refreshed. Otherwise a
 * snackbar is shown, kept in permissionSnackbar with a SnackbarCallback attached, whose action is
 * a PhotoButtonHandler in settings mode.
 */
package app.photo;

import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import com.google.common.util.concurrent.ListenableFuture;
import app.dispatch.TaskRunnable;
import compat.ThemeColors;
import com.google.android.material.snackbar.Snackbar;
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class PhotoResultHandler implements ActivityResultCallback {
        public final int mode;

        public final PhotoActivity activity;

        public PhotoResultHandler(PhotoActivity photoActivity, int mode) {
                this.mode = mode;
                this.activity = photoActivity;
        }

        // Mode 0 handles the location permissions, any other mode the camera permissions.
        @Override
        public final void onActivityResult(Object result) {
                PhotoActivity photoActivity = this.activity;
                switch (this.mode) {
                        case 0: {
                                // A null result leaves everything unchanged.
                                Map<String, Boolean> permissions = (Map) result;
                                int noRequest = PhotoActivity.NO_REQUEST;
                                photoActivity.getClass();
                                if (permissions != null) {
                                        // containsKey guards each lookup, so an absent key counts
                                        // as refused. Example: fine false and coarse true gives 0
                                        // and 1, and updates start.
                                        int fineGranted = (permissions.containsKey("android.permission.ACCESS_FINE_LOCATION") && permissions.get("android.permission.ACCESS_FINE_LOCATION").booleanValue()) ? 1 : 0;
                                        int coarseGranted = (permissions.containsKey("android.permission.ACCESS_COARSE_LOCATION") && permissions.get("android.permission.ACCESS_COARSE_LOCATION").booleanValue()) ? 1 : 0;
                                        if (fineGranted != 0 || coarseGranted != 0) {
                                                photoActivity.requestingLocationUpdates = true;
                                                photoActivity.startLocationUpdates();
                                        }
                                }
                                return;
                        }
                        default: {
                                Map<String, Boolean> permissions = (Map) result;
                                int noRequest = PhotoActivity.NO_REQUEST;
                                photoActivity.getClass();
                                // As in mode 0, a null map is ignored.
                                if (permissions != null) {
                                        Iterator<Boolean> iterator = permissions.values().iterator();
                                        // Starts true, so an empty map counts as all granted; a
                                        // single false, as in true and false, makes the result
                                        // false.
                                        boolean allGranted = true;
                                        while (iterator.hasNext()) {
                                                Boolean granted = iterator.next();
                                                allGranted = allGranted && granted;
                                        }
                                        if (allGranted) {
                                                // The provider is fetched only when camera or
                                                // imageCapture is still null, so a repeated grant
                                                // doesn't set up the camera again.
                                                if (photoActivity.camera == null || photoActivity.imageCapture == null) {
                                                        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(photoActivity);
                                                        // The TaskRunnable runs once the future completes,
                                                        // on the executor from ThemeColors.getMainExecutor.
                                                        providerFuture.addListener(new TaskRunnable(21, photoActivity, providerFuture), ThemeColors.getMainExecutor(photoActivity));
                                                }
                                                // The counter is refreshed whether or not a new
                                                // setup was started.
                                                photoActivity.updateCounterView();
                                                return;
                                        }
                                        // Permission refused: show a snackbar whose action opens the app settings.
                                        PhotoButtonHandler photoButtonHandler = new PhotoButtonHandler(photoActivity, 3);
                                        // Any snackbar already held is dismissed and released
                                        // first, so permissionSnackbar never keeps more than one.
                                        Snackbar previousSnackbar = photoActivity.permissionSnackbar;
                                        if (previousSnackbar != null) {
                                                previousSnackbar.dismiss();
                                                photoActivity.permissionSnackbar = null;
                                        }
                                        // Built from the root layout, two string resources and the
                                        // handler, whose mode 3 falls through to
                                        // Tools.openAppSettings.
                                        Snackbar snackbar = t0_2.x(photoActivity.binding.rootLayout, 2131820831, 2131820830, photoButtonHandler);
                                        photoActivity.permissionSnackbar = snackbar;
                                        // When no snackbar comes back, permissionSnackbar stays null and no
                                        // callback is registered.
                                        if (snackbar != null) {
                                                // The callback holds the activity.
                                                SnackbarCallback snackbarCallback = new SnackbarCallback(photoActivity);
                                                snackbar.addCallback(snackbarCallback);
                                        }
                                        return;
                                }
                                return;
                        }
                }
        }
}
