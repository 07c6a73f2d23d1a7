/*
 * Runs a full-screen camera screen that shows a picture counter, an optional flash control and,
 * when asked, continuous location updates. onCreate builds the view binding and reads the picture
 * limits and flags from the launching intent. It then wires the buttons and the pinch gesture, and
 * either asks for the camera permissions or fetches the CameraX provider. The camera and
 * imageCapture fields are read by updateGpsButton and updateFlashIcon, so these need them set
 * first. The lifecycle callbacks pause and resume location updates and the orientation listener,
 * keep requestingLocationUpdates across recreation, and make a new disposable container on every
 * start.
 */
package fr.cytelix.solica.interventions.process.components.photo;

import android.content.pm.PackageManager;
import app.adapters.TicketsAdapter;
import com.google.common.util.concurrent.ListenableFuture;
import compat.ThemeColors;
import app.dispatch.TaskRunnable;
import androidx.activity.result.contract.ActivityResultContracts;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import app.photo.OrientationRotator;
import app.photo.ParcelableState;
import app.photo.PhotoButtonHandler;
import app.photo.PhotoResultHandler;
import app.photo.ZoomListener;
import app.ui.binding.VariantLayoutBinding;

import android.view.WindowManager;
import android.Manifest;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.camera.view.PreviewView;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.location.LocationRequest;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.process.components.LocationResultCallback;

import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.coroutines.y_2;

public class PhotoActivity extends BaseActivity {
    /**
     * Constant 0, assigned in the static initializer at the end of the class.
     */
    public static final int NO_REQUEST;
    public VariantLayoutBinding binding;
    public androidx.camera.core.Camera camera;
    public androidx.camera.core.ImageCapture imageCapture;
    public CompositeDisposable cameraWatcher;
    public boolean counterVisible;
    public boolean gpsEnabled;
    public boolean gpsRequested;
    public int flashModeIndex;
    /**
     * When false, onBackPressed ignores the back button entirely.
     */
    public boolean backEnabled = true;
    public Snackbar permissionSnackbar;
    /**
     * Null means the intent carried no limit, because onCreate sets these only when the matching
     * extra is present.
     */
    public Integer maxPictureNumber = null;
    public Integer minPictureNumber = null;
    /**
     * The starting count comes from the currentPictureNumber extra (default 0) and is displayed by
     * updateCounterView.
     */
    public int currentPictureNumber = 0;
    public ParcelableState photoTakingListener = null;
    public FusedLocationProviderClient locationClient = null;
    public Location lastLocation = null;
    public LocationRequest locationRequest = null;
    /**
     * Saved in onSaveInstanceState and restored in onCreate. onResume restarts location updates
     * when it is true, and onPause stops them without clearing it.
     */
    public boolean requestingLocationUpdates = false;

    public OrientationRotator orientationListener;

    /**
     * Both launchers use the same handler class, built with 0 for the location launcher and 1 for
     * the camera launcher. Registering in a field initializer happens before the activity starts,
     * which the activity result API requires.
     */
    public final ActivityResultLauncher locationPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PhotoResultHandler(this, 0));
    public final ActivityResultLauncher cameraPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PhotoResultHandler(this, 1));
    /**
     * In CameraX ImageCapture constants, 2 is flash off, 1 is on and 0 is auto.
     */
    public final int[] flashModes = new int[]{2, 1, 0};
    public final ZoomListener pinchListener = new ZoomListener(this, 0);
    public final LocationResultCallback locationCallback = new LocationResultCallback(1, this);
    public int state;


    /**
     * counterVisible and gpsRequested are read again from the intent in onCreate, with the same
     * defaults as here; gpsEnabled keeps its true default.
     */
    public PhotoActivity() {
        this.gpsRequested = false;
        this.counterVisible = true;
        this.gpsEnabled = true;
        this.state = 0;
    }

    /**
     * Maps an OrientationEventListener angle in degrees to a Surface rotation constant. For
     * example, 90 gives ROTATION_270, 180 gives ROTATION_180, 270 gives ROTATION_90, and 10 or 330
     * give ROTATION_0. -1, the listener's unknown-orientation value, also gives ROTATION_0.
     */
    public static int orientationToRotation(int orientation) {
        if (orientation == -1) {
            return Surface.ROTATION_0;
        } else {
            return orientation < 315 && orientation >= 45 ? (orientation >= 45 && orientation < 135 ? Surface.ROTATION_270 : (orientation >= 135 && orientation < 225 ? Surface.ROTATION_180 : (orientation >= 225 && orientation < 315 ? Surface.ROTATION_90 : Surface.ROTATION_0))) : Surface.ROTATION_0;
        }
    }

    @Override
    public final void onBackPressed() {
        // Back does nothing while backEnabled is false; otherwise finish is called after the
        // default handling.
        if (this.backEnabled) {
            super.onBackPressed();
            this.finish();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent. Each child is then looked up and null-checked
        // in turn, and missingId holds the ID being checked so the final throw can name it.
        View view = this.getLayoutInflater().inflate(2131558432, null, false);
        int missingId = 2131361957;
        View overlayView = y_2.d(view, 2131361957);
        if (overlayView != null) {
            missingId = 2131362022;
            AppCompatImageButton captureButton = (AppCompatImageButton) y_2.d(view, 2131362022);
            if (captureButton != null) {
                missingId = 2131362299;
                ImageView secondaryButton = (ImageView) y_2.d(view, 2131362299);
                if (secondaryButton != null) {
                    missingId = 2131362338;
                    ImageView flashButton = (ImageView) y_2.d(view, 2131362338);
                    if (flashButton != null) {
                        missingId = 2131362369;
                        ImageView checkIcon = (ImageView) y_2.d(view, 2131362369);
                        if (checkIcon != null) {
                            missingId = 2131362447;
                            LinearLayout controlsLayout = (LinearLayout) y_2.d(view, 2131362447);
                            if (controlsLayout != null) {
                                missingId = 2131362595;
                                PreviewView previewView = (PreviewView) y_2.d(view, 2131362595);
                                if (previewView != null) {
                                    // The root view itself is the RelativeLayout, and it is passed
                                    // to the binding twice: as the root and as a layout member.
                                    RelativeLayout rootLayout = (RelativeLayout) view;
                                    missingId = 2131362987;
                                    TextView infoText = (TextView) y_2.d(view, 2131362987);
                                    if (infoText != null) {
                                        missingId = 2131362989;
                                        TextView counterText = (TextView) y_2.d(view, 2131362989);
                                        if (counterText != null) {
                                            missingId = 2131363004;
                                            RelativeLayout topLayout = (RelativeLayout) y_2.d(view, 2131363004);
                                            if (topLayout != null) {
                                                VariantLayoutBinding binding = new VariantLayoutBinding(rootLayout,
                                                        overlayView, captureButton, secondaryButton, flashButton,
                                                        checkIcon, controlsLayout, previewView, rootLayout, infoText,
                                                        counterText, topLayout);

                                                this.binding = binding;
                                                this.setContentView(rootLayout);
                                                // Android 11 (API 30) and later hide the status bar
                                                // through the insets controller; older versions set
                                                // the FLAG_FULLSCREEN window flag instead.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                    WindowInsetsController insetsController;
                                                    if ((insetsController = this.getWindow().getInsetsController()) != null) {
                                                        insetsController.hide(WindowInsets.Type.statusBars());
                                                    }
                                                } else {
                                                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                }


                                                // One handler class serves all three buttons, told
                                                // apart by the index 0, 1 or 2.
                                                binding.captureButton.setOnClickListener(new PhotoButtonHandler(this, 0));
                                                binding.secondaryButton.setOnClickListener(new PhotoButtonHandler(this, 1));
                                                binding.flashButton.setOnClickListener(new PhotoButtonHandler(this, 2));



                                                // Present only after recreation; it restores the
                                                // flag written by onSaveInstanceState.
                                                if (savedInstanceState != null) {
                                                    this.requestingLocationUpdates = savedInstanceState.getBoolean("requestingLocationUpdates", false);
                                                }

                                                Bundle extras = this.getIntent().getExtras();
                                                if (extras != null) {
                                                    // getInt returns 0 for an absent key, so the
                                                    // containsKey check keeps an absent limit as null
                                                    // rather than 0.
                                                    if (extras.containsKey("minPictureNumber")) {
                                                        this.minPictureNumber = extras.getInt("minPictureNumber");
                                                    }

                                                    if (extras.containsKey("maxPictureNumber")) {
                                                        this.maxPictureNumber = extras.getInt("maxPictureNumber");
                                                    }

                                                    // Missing extras fall back to 0 pictures taken, no
                                                    // GPS and a visible counter.
                                                    this.currentPictureNumber = extras.getInt("currentPictureNumber", 0);
                                                    this.photoTakingListener = q0_2.l(extras, "photoTakingListener", ParcelableState.class);
                                                    this.gpsRequested = extras.getBoolean("gpsRequested", false);
                                                    this.counterVisible = extras.getBoolean("counterVisible", true);
                                                }

                                                // INVISIBLE keeps the counter's space in the layout,
                                                // unlike GONE.
                                                if (this.counterVisible) {
                                                    binding.counterText.setVisibility(View.VISIBLE);
                                                } else {
                                                    binding.counterText.setVisibility(View.INVISIBLE);
                                                }

                                                TintedIconDrawable checkDrawable = new TintedIconDrawable(this,
                                                        CommunityMaterial.Icon.cmd_check, 0, Boolean.TRUE);
                                                checkDrawable.setTintColor(ThemeColors.getColor(this, R.color.dark_grey));
                                                binding.checkIcon.setImageDrawable(checkDrawable);



                                                // The scale detector reports pinch gestures to
                                                // pinchListener and is handed to the preview's touch
                                                // listener.
                                                ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this, this.pinchListener);
                                                binding.previewView.setOnTouchListener(new TicketsAdapter(1, this, scaleDetector));
                                                this.updateCounterView();
                                                // The rotator is enabled in onResume and disabled in
                                                // onPause, not here.
                                                this.orientationListener = new OrientationRotator(this, this);
                                                ArrayList<String> permissions = new ArrayList<>();
                                                permissions.add(Manifest.permission.CAMERA);
                                                // WRITE_EXTERNAL_STORAGE is requested only up to
                                                // Android 9 (API 28).
                                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                }

                                                // ask for all permissions if one is missing, otherwise set up the camera
                                                Iterator<String> iterator = permissions.iterator();

                                                // The loop ends at the first permission not granted,
                                                // after launching a request for the whole list, and
                                                // then no camera provider is fetched here. Otherwise
                                                // it ends once every permission is confirmed
                                                // granted, and the provider is fetched.
                                                while (true) {
                                                    if (!iterator.hasNext()) {
                                                        // Fetching is skipped when camera and imageCapture
                                                        // are both already set.
                                                        if (this.camera == null || this.imageCapture == null) {
                                                            ListenableFuture<androidx.camera.lifecycle.ProcessCameraProvider> cameraProviderResult = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(this);
                                                            // The listener runs on the main thread once the
                                                            // provider future completes.
                                                            cameraProviderResult.addListener(new TaskRunnable(21, this, cameraProviderResult), ThemeColors.getMainExecutor(this));
                                                        }

                                                        this.updateCounterView();
                                                        break;
                                                    }

                                                    // 0 is PackageManager.PERMISSION_GRANTED.
                                                    if (ThemeColors.checkSelfPermission(this, iterator.next()) != 0) {
                                                        String[] requested = permissions.toArray(new String[0]);
                                                        this.cameraPermissionLauncher.launch(requested);
                                                        break;
                                                    }
                                                }

                                                // Location is used only when the intent asked for
                                                // it. Without fine-location permission, both fine
                                                // and coarse location are requested and updates are
                                                // not started here.
                                                if (this.gpsRequested && this.gpsRequested) {
                                                    if (ThemeColors.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                                        this.requestingLocationUpdates = true;
                                                        this.startLocationUpdates();
                                                    } else {
                                                        String[] locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                                                        this.locationPermissionLauncher.launch(locationPermissions);
                                                    }
                                                }

                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a view lookup returned null; the message names the resource held in
        // missingId.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Updates are removed but requestingLocationUpdates stays true, so onResume registers them
        // again.
        if (this.requestingLocationUpdates) {
            FusedLocationProviderClient client = this.locationClient;
            if (client != null) {
                LocationResultCallback callback = this.locationCallback;
                if (callback != null) {
                    client.removeLocationUpdates(callback);
                }
            }
        }

        OrientationRotator orientationRotator = this.orientationListener;
        if (orientationRotator != null) {
            orientationRotator.disable();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.requestingLocationUpdates) {
            this.startLocationUpdates();
        }

        OrientationEventListener orientationListener = this.orientationListener;
        // Enabled only when the device reports that it can detect orientation.
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("requestingLocationUpdates", this.requestingLocationUpdates);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A disposed CompositeDisposable disposes anything added to it later, so a new one is made
        // on each start to pair with the dispose in onStop.
        this.cameraWatcher = new CompositeDisposable();

    }

    @Override
    public final void onStop() {
        super.onStop();
        CompositeDisposable store = this.cameraWatcher;
        // This relies on onStart having run first; otherwise cameraWatcher is null.
        store.dispose();
    }

    public final void startLocationUpdates() {
        // The request is built once and reused on later calls, such as those from onResume.
        if (this.locationRequest == null) {
            LocationRequest request = new LocationRequest();
            request.setWaitForAccurateLocation(true);
            // While no fastest interval is set explicitly, setInterval derives it from the
            // interval: 1000 / 6.0 = 166.67, which is cast to 166.
            request.setInterval(1000L);

            long intervalMillis = 3000;
            request.setFastestInterval(intervalMillis);
            // 100 is LocationRequest.PRIORITY_HIGH_ACCURACY.
            request.setPriority(100);
            this.locationRequest = request;
        }

        // The client is also created lazily, and onPause removes updates only when it exists.
        if (this.locationClient == null) {
            this.locationClient = LocationServices.getFusedLocationProviderClient(this);
        }

        // Location results are delivered on the main thread through the main looper.
        this.locationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.getMainLooper());
    }
    /**
     * Shows the flash button only when the current camera has a flash unit, refreshing its icon
     * first, and its enabled state then follows gpsEnabled. With no camera or no flash unit, the
     * button is hidden and disabled. When a flash unit is present, imageCapture must be set
     * because updateFlashIcon reads it.
     */
    public final void updateGpsButton() {
        androidx.camera.core.Camera currentCamera = this.camera;
        boolean hasFlash = false;
        if (currentCamera != null) {
            if (currentCamera.getCameraInfo().hasFlashUnit()) {
                hasFlash = true;
            }
        }

        if (hasFlash) {
            this.updateFlashIcon();
            this.binding.flashButton.setEnabled(this.gpsEnabled);
            this.binding.flashButton.setVisibility(View.VISIBLE);
        } else {
            this.binding.flashButton.setEnabled(false);
            this.binding.flashButton.setVisibility(View.INVISIBLE);
        }

    }



    /**
     * Requires imageCapture to be set. A flash mode other than 0, 1 or 2 leaves the icon null.
     */
    public final void updateFlashIcon() {
        CommunityMaterial.Icon2 icon = null;
        // The cases follow ImageCapture's flash mode constants: 0 auto, 1 on, 2 off.
        switch (this.imageCapture.getFlashMode()) {
            case 0:
                icon = CommunityMaterial.Icon2.cmd_flash_auto;
                break;
            case 1:
                icon = CommunityMaterial.Icon2.cmd_flash;
                break;
            case 2:
                icon = CommunityMaterial.Icon2.cmd_flash_off;
                break;
            default:
                break;
        }
        this.binding.flashButton.setImageDrawable(new TintedIconDrawable(this, icon, Boolean.TRUE));

    }

    /**
     * Does nothing when the counter is hidden. With a minimum, the text is current / minimum, and
     * the check icon appears once the minimum is reached: 3 and 5 show "3 / 5" with the check
     * gone, while 5 and 5 show the check. Without a minimum, only the count is shown, and the
     * check icon and text colour are left as they were. maxPictureNumber plays no part here.
     */
    public final void updateCounterView() {
        if (this.counterVisible) {
            if (this.minPictureNumber != null) {
                String counter = this.currentPictureNumber + " / " + this.minPictureNumber;
                this.binding.counterText.setText(counter);
                if (this.currentPictureNumber >= this.minPictureNumber) {
                    this.binding.checkIcon.setVisibility(View.VISIBLE);
                    this.binding.counterText.setTextColor(ThemeColors.getColor(this, R.color.dark_grey));

                } else {
                    this.binding.checkIcon.setVisibility(View.GONE);
                    this.binding.counterText.setTextColor(ThemeColors.getColor(this, R.color.dark_grey));

                }
            } else {
                this.binding.counterText.setText(String.valueOf(this.currentPictureNumber));

            }
        }

    }

    static {
        NO_REQUEST = 0;
    }
}
