/*
 * Lets a wizard step capture the device location, store it as step data and show it on a map.
 * onCreate builds a high-accuracy request and the fused client. onCreateView then binds the views
 * and reads the step's options from the first entry of its form schema, before choosing between
 * the loading panel, a permission or update request, and the saved-location panel. While
 * requestingUpdates is true, updates go to locationCallback; onPause removes them and onResume
 * registers them again. The stored value is a JSON object under fieldName, and readSavedLocation
 * reads it back for the map, the action button and the required check in setResult.
 */
package fr.cytelix.solica.interventions.process.components;



import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import app.ui.binding.VariantLayoutBinding;
import app.json.ApiDataHelper;
import app.badge.AnalyticsTracker;
import app.dao.DatabaseQueries;
import app.intents.ActivityContract;
import androidx.activity.result.contract.ActivityResultContracts;
import app.compat.ErrorLogger;
import androidx.core.graphics.ColorUtils;
import listeners.StepClickListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import fr.cytelix.basemodule.controller.WizardStepController;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.interventions.process.StepFragment;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.StepData;
import fr.cytelix.solica.utils.StepDataType;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.jobs.JobApplication;

import kotlinx.coroutines.y_2;

import androidx.core.content.ContextCompat;
import compat.ThemeColors;

public class GeolocFragment extends StepFragment implements OnMapReadyCallback {
   public static final int DEFAULT_MODE = 0;
   public FusedLocationProviderClient locationClient;
   public VariantLayoutBinding binding;
   public GoogleMap map;
   public Marker userMarker;
   public Circle accuracyCircle;
   /**
    * Read from opts "required". When true, setResult refuses to confirm the step until a saved
    * location exists.
    */
   public boolean required = false;
   public LocationRequest locationRequest = null;
   public int maxAttempts = 6;
   /**
    * Starts at 30, is replaced by opts "minaccuracy" from the schema and then by the saved
    * instance state, in that order.
    */
   public int minAccuracy = 30;
   /**
    * Only carried through instance state under "location" here; the other methods shown use the
    * stored step data instead.
    */
   public Location lastLocation = null;
   /**
    * Key of the step data entry. It stays null if the schema has no entries or fails to parse.
    */
   public String fieldName = null;
   /**
    * Set to true when updates are requested. It is saved across recreation so that onCreateView
    * shows the loading panel and onResume registers the updates again.
    */
   public boolean requestingUpdates = false;
   public LocationResultCallback locationCallback;
   public final ActivityResultLauncher settingsLauncher;
   public final ActivityResultLauncher permissionLauncher;

   public GeolocFragment() {
      // Launchers must be registered before the fragment is created, which is why this happens in
      // the constructor. Index 0 handles the settings contract result and index 1 handles the
      // permission result.
      this.settingsLauncher = this.registerForActivityResult(new ActivityContract(28), new GeolocPermissionCallback(this, 0));
      this.permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new GeolocPermissionCallback(this, 1));
   }

   @Override
   public final boolean handleBackPressed() {
      return true;
   }

   @Override
   public final void setEditable(boolean readOnly) {
   }

   @Override
   public final void refresh() {
      // Queues a step-result update for this step's order under the current user's account.
      // Without an intervention it does nothing.
      Intervention intervention = this.getIntervention();
      if (intervention != null) {
         JobApplication.instance.appManager.enqueueUpdateStepResult(intervention, this.getOrder(), JobApplication.currentUser.account);
      }

   }

   /**
    * Precondition: map is non-null. Both callers only reach this once onMapReady has stored the
    * map.
    */
   public final void placeMapMarkers(Location location) {
      // Removing the previous marker and circle first keeps at most one pair on the map across
      // repeated calls.
      Marker userMarker = this.userMarker;
      if (userMarker != null) {
         userMarker.remove();
      }

      Circle accuracyCircle = this.accuracyCircle;
      if (accuracyCircle != null) {
         accuracyCircle.remove();
      }

      LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
      MarkerOptions markerOptions = new MarkerOptions();
      markerOptions.position(latlng);
      // Anchor (0.5, 1.0) puts the bottom centre of the pin icon on the coordinate.
      markerOptions.anchor(0.5F, 1.0F);
      markerOptions.title(this.getString(2131821925));
      TintedIconDrawable mapMarker = new TintedIconDrawable(this.getContext(), CommunityMaterial.Icon3.cmd_map_marker);
      mapMarker.setIconPadding(0);
      mapMarker.setIconSize(32);
      mapMarker.setTintColor(Tools.getThemeColor(this.requireContext(), fr.cytelix.solica.R.attr.stroke_color));
      markerOptions.icon(t0_2.i(mapMarker.toBitmap()));
      this.userMarker = this.map.addMarker(markerOptions);
      // The circle radius is the location accuracy, so a location without accuracy gets only the
      // marker.
      if (location.hasAccuracy()) {
         CircleOptions circleOptions = new CircleOptions();
         circleOptions.center(latlng);
         // Alpha 76 out of 255 gives a fill at about 30% opacity.
         circleOptions.fillColor(ColorUtils.setAlphaComponent(Tools.getThemeColor(this.requireContext(), fr.cytelix.solica.R.attr.attr_equipment_detail_fragment), 76));
         circleOptions.strokeColor(Tools.getThemeColor(this.requireContext(), fr.cytelix.solica.R.attr.stroke_color));
         circleOptions.strokeWidth(N5_2.d(2.0F, this.requireContext()));
         circleOptions.radius(location.getAccuracy());
         this.accuracyCircle = this.map.addCircle(circleOptions);
      }

   }

   /**
    * Starts updates if fine location is already granted; otherwise it asks for both fine and
    * coarse location, and the answer arrives in the permission callback registered in the
    * constructor.
    */
   public final void requestLocationPermission() {
      // A result of 0 is PackageManager.PERMISSION_GRANTED.
      if (ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
         this.requestingUpdates = true;
         // Updates are delivered on the main looper, so the callback can touch views directly.
         this.locationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.getMainLooper());
         this.showLoading();
      } else {
         String[] perms = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
         this.permissionLauncher.launch(perms);
      }

   }

   /**
    * Shows only the footer panel. An empty or null message hides the error text, and the button's
    * label and click action depend on the requested button.
    */
   public final void showError(String message, ErrorButton buttonAction) {
      this.binding.loadingLayout.setVisibility(View.GONE);
      ((LinearLayout)this.binding.footerLayout).setVisibility(View.VISIBLE);
      this.binding.locationLayout.setVisibility(View.GONE);
      if (TextUtils.isEmpty(message)) {
         this.binding.errorMessage.setVisibility(View.GONE);
      } else {
         this.binding.errorMessage.setVisibility(View.VISIBLE);
         this.binding.errorMessage.setText(message);
      }

      // The switch uses enum ordinals: RETRY (0) wires click action 3 and SETTINGS (1) wires
      // action 2.
      switch(buttonAction.ordinal()) {
      case 0:
         this.binding.errorButton.setOnClickListener(new StepClickListener(this, 3));
         this.binding.errorButton.setText(2131821924);
         break;
      case 1:
         this.binding.errorButton.setOnClickListener(new StepClickListener(this, 2));
         this.binding.errorButton.setText(2131821921);
      }

   }

   /**
    * Shows only the location panel. The action button's text, tint and check or close icon reflect
    * whether a stored location exists.
    */
   public final void showLocationState() {
      this.binding.loadingLayout.setVisibility(View.GONE);
      ((LinearLayout)this.binding.footerLayout).setVisibility(View.GONE);
      this.binding.locationLayout.setVisibility(View.VISIBLE);
      Location savedLocation = this.readSavedLocation();
      if (savedLocation != null) {
         this.binding.actionButton.setText(2131821926);
         Context context = this.requireContext();
         Object lock = ThemeColors.lock;
         this.binding.actionButton.setBackgroundTintList(ColorStateList.valueOf(ThemeColors.getColor(context, 2131100119)));
         TintedIconDrawable icon = new TintedIconDrawable(this.requireContext(), CommunityMaterial.Icon.cmd_check, Boolean.FALSE);
         icon.setIconPadding(4);
         icon.setIconSize(24);
         this.binding.actionButton.setIcon(icon);
      } else {
         this.binding.actionButton.setText(2131821927);
         Context context = this.requireContext();
         Object lock = ThemeColors.lock;
         this.binding.actionButton.setBackgroundTintList(ColorStateList.valueOf(ThemeColors.getColor(context, 2131100241)));
         TintedIconDrawable icon = new TintedIconDrawable(this.requireContext(), CommunityMaterial.Icon.cmd_close, Boolean.FALSE);
         icon.setIconPadding(4);
         icon.setIconSize(24);
         this.binding.actionButton.setIcon(icon);
      }

      // On first display a SupportMapFragment is placed into the same container id that
      // onCreateView binds as mapView, and onMapReady then draws the stored location. Later calls
      // draw directly on the existing map.
      if (this.map == null) {
         SupportMapFragment fragment = new SupportMapFragment();
         FragmentManager children = this.getChildFragmentManager();
         children.getClass();
         FragmentTransaction add = children.beginTransaction();
         add.replace(2131362268, fragment, null);
         add.commit();
         fragment.getMapAsync(this);
      } else if (savedLocation != null) {
         this.placeMapMarkers(savedLocation);
         this.moveCameraTo(savedLocation);
      }

   }

   public final void showLoading() {
      this.binding.loadingLayout.setVisibility(View.VISIBLE);
      ((LinearLayout)this.binding.footerLayout).setVisibility(View.GONE);
      this.binding.locationLayout.setVisibility(View.GONE);
   }

   /**
    * Looks up the step data for this step order, intervention id and fieldName, and parses its
    * value as a JSON object. Missing data and parse failures both return null, and failures are
    * also logged.
    */
   public final Location readSavedLocation() {
      String iv_id = this.getInterventionId();
      StepData location = DatabaseQueries.findStepDataForStep(this.getOrder(), iv_id, this.fieldName);
      if (location != null && location.value != null) {
         try {
            JsonObject row = N5_2.u(location.value).getAsJsonObject();
            Location lastLocation = new Location("Solitech");
            // Missing "lat" or "lon" become 0.0 rather than failing.
            lastLocation.setLatitude(ApiDataHelper.optDouble(row, "lat", 0.0D));
            lastLocation.setLongitude(ApiDataHelper.optDouble(row, "lon", 0.0D));
            Float accuracy = ApiDataHelper.optFloat(row, "accuracy");
            // Accuracy is only set when it is positive, so hasAccuracy stays false otherwise. For
            // example, "accuracy":0 gives no circle and the fixed zoom, while 12.5 gives a circle
            // of radius 12.5.
            if (accuracy != null && accuracy.floatValue() > 0.0F) {
               lastLocation.setAccuracy(accuracy.floatValue());
            }

            return lastLocation;
         } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
            return null;
         }
      }

      return null;
   }

   /**
    * Writes lat, lon, accuracy, the fallback flag and the current time in milliseconds as JSON
    * under fieldName. readSavedLocation reads back only the first three. With a null intervention
    * or a failing save, it logs and stores nothing.
    */
   public final void saveLocation(Location location, boolean fallback) {
      Intervention intervention = this.getIntervention();
      AnalyticsTracker.Companion helper = AnalyticsTracker.Companion;
      if (intervention == null) {
         helper.getInstance();
         AnalyticsTracker.logMessage("GeolocFragment: cannot save location : intervention is null");
      } else {
         try {
            JsonObject obj = new JsonObject();
            obj.addProperty("lat", location.getLatitude());
            obj.addProperty("lon", location.getLongitude());
            // Location.getAccuracy returns 0 when there is no accuracy, and readSavedLocation
            // treats 0 as no accuracy, so that case survives the round trip.
            obj.addProperty("accuracy", location.getAccuracy());
            obj.addProperty("fallback", fallback);
            obj.addProperty("timestamp", System.currentTimeMillis());
            StepData.saveStepData(this.getInterventionId(), this.getOrder(), this.fieldName, obj.toString(), StepDataType.GEOLOC, true);
         } catch (Exception e) {
            helper.getInstance();
            AnalyticsTracker.logException(e);
         }

      }
   }

   /**
    * Does nothing until the map exists. With accuracy it frames a box around the point; without
    * it, it centres at zoom 18. Any exception is reported and leaves the camera as it was.
    */
   public final void moveCameraTo(Location location) {
      if (this.map != null) {
         LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

         try {
            if (location.hasAccuracy()) {
               // The radius is accuracy times √2, the distance from the centre to a corner of a
               // square with half-side equal to the accuracy. For example, accuracy 30 gives
               // sqrt(900·2) ≈ 42.43.
               double radius = Math.sqrt(Math.pow((double)location.getAccuracy(), 2.0D) * 2.0D);
               // The points at 45 and 225 degrees serve as the northeast and southwest corners, so
               // the accuracy circle fits inside the bounds, with 64 units of padding.
               LatLng northeast = t0_2.e(latlng, radius, 45.0D);
               LatLng southwest = t0_2.e(latlng, radius, 225.0D);
               LatLngBounds bounds = new LatLngBounds(southwest, northeast);
               this.map.moveCamera(a4_2.j(bounds, N5_2.d(64.0F, this.requireContext())));
            } else {
               this.map.moveCamera(a4_2.k(latlng, 18.0F));
            }
         } catch (Exception e) {
            ErrorLogger.report(AnalyticsTracker.Companion, e);
         }
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.locationCallback = new LocationResultCallback(0, this);
      LocationRequest locationRequest = new LocationRequest();
      locationRequest.setWaitForAccurateLocation(true);
      // While no fastest interval is set explicitly, setInterval makes it the 5000 value divided
      // by 6, which is 833. The next line then sets it to 3000 explicitly, so 3000 is kept.
      locationRequest.setInterval((long)5000);

      locationRequest.setFastestInterval((long)3000);
      // 100 is LocationRequest.PRIORITY_HIGH_ACCURACY.
      locationRequest.setPriority(100);
      this.locationRequest = locationRequest;
      this.locationClient = LocationServices.getFusedLocationProviderClient(this.requireContext());
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(2131558632, container, false);
      int id = 2131361989;
      Button errorButton = (Button)y_2.d(rootView, id);
      if (errorButton != null) {
         id = 2131362007;
         MaterialButton actionButton = (MaterialButton)y_2.d(rootView, id);
         if (actionButton != null) {
            id = 2131362013;
            MaterialButton settingsButton = (MaterialButton)y_2.d(rootView, id);
            if (settingsButton != null) {
               id = 2131362268;
               FrameLayout mapView = (FrameLayout)y_2.d(rootView, id);
               if (mapView != null) {
                  id = 2131362332;
                  ImageView locationIcon = (ImageView)y_2.d(rootView, id);
                  if (locationIcon != null) {
                     id = 2131362405;
                     LinearLayout loadingLayout = (LinearLayout)y_2.d(rootView, id);
                     if (loadingLayout != null) {
                        id = 2131362423;
                        LinearLayout footerLayout = (LinearLayout)y_2.d(rootView, id);
                        if (footerLayout != null) {
                           id = 2131362424;
                           RelativeLayout locationLayout = (RelativeLayout)y_2.d(rootView, id);
                           if (locationLayout != null) {
                              id = 2131362597;
                              CircularProgressIndicator progressIndicator = (CircularProgressIndicator)y_2.d(rootView, id);
                              if (progressIndicator != null) {
                                 id = 2131362889;
                                 TextView errorMessage = (TextView)y_2.d(rootView, id);
                                 if (errorMessage != null) {
                                    id = 2131362898;
                                    TextView locationLabel = (TextView)y_2.d(rootView, id);
                                    if (locationLabel != null) {
                                       this.binding = new VariantLayoutBinding((MaterialCardView)rootView, errorButton, actionButton, settingsButton, mapView, locationIcon, loadingLayout, footerLayout, locationLayout, progressIndicator, errorMessage, locationLabel);

                                       try {
                                          // Only the first schema entry is read. Any parse failure
                                          // is logged and leaves the defaults, a null fieldName
                                          // and the default label.
                                          JsonArray schemaArray = this.getStepType().form.getJsonElement().getAsJsonArray();
                                          String label = null;
                                          if (schemaArray.size() > 0) {
                                             JsonObject stepConfig = schemaArray.get(0).getAsJsonObject();
                                             if (stepConfig.has("opts")) {
                                                JsonObject opts = stepConfig.getAsJsonObject("opts");
                                                this.minAccuracy = ApiDataHelper.optInt(opts, "minaccuracy", 30);
                                                this.required = ApiDataHelper.optBoolean(opts, "required", false);
                                             }

                                             label = ApiDataHelper.optString(stepConfig, "label");
                                             this.fieldName = ApiDataHelper.optString(stepConfig, "name");
                                          }

                                          if (!TextUtils.isEmpty(label)) {
                                             this.binding.label.setText(label);
                                          } else {
                                             this.binding.label.setText(2131821917);
                                          }
                                       } catch (Exception e) {
                                          AnalyticsTracker.getInstance();
                                          AnalyticsTracker.logException(e);
                                       }

                                       // All three panels start hidden until the state decision
                                       // below shows one of them.
                                       this.binding.loadingLayout.setVisibility(View.GONE);
                                       ((LinearLayout)this.binding.footerLayout).setVisibility(View.GONE);
                                       this.binding.locationLayout.setVisibility(View.GONE);
                                       this.binding.actionButton.setOnClickListener(new StepClickListener(this, 0));
                                       TintedIconDrawable icon = new TintedIconDrawable(this.getActivity(), CommunityMaterial.Icon.cmd_alert_circle);
                                       icon.setIconSize(100);
                                       icon.setTintColor(Tools.getThemeColor(this.requireContext(), fr.cytelix.solica.R.attr.label_tint));
                                       this.binding.iconView.setImageDrawable(icon);
                                       // Read-only steps get no settings button.
                                       if (!this.isRead()) {
                                          ((MaterialButton)this.binding.settingsButton).setOnClickListener(new StepClickListener(this, 1));
                                          ((MaterialButton)this.binding.settingsButton).setVisibility(View.VISIBLE);
                                       } else {
                                          ((MaterialButton)this.binding.settingsButton).setVisibility(View.GONE);
                                       }

                                       // The restore runs after the schema read, so a saved
                                       // minAccuracy overrides the schema value.
                                       if (savedInstanceState != null) {
                                          if (savedInstanceState.containsKey("location")) {
                                             this.lastLocation = q0_2.l(savedInstanceState, "location", Location.class);
                                          }

                                          if (savedInstanceState.containsKey("minAccuracy")) {
                                             this.minAccuracy = savedInstanceState.getInt("minAccuracy");
                                          }

                                          this.requestingUpdates = savedInstanceState.getBoolean("requestingLocationUpdates", false);
                                       }

                                       // If updates were running before recreation, only the
                                       // loading panel is shown here and onResume registers again.
                                       // An editable step with no stored location asks for
                                       // location. Read-only steps and steps with a stored
                                       // location only show what is stored.
                                       if (this.requestingUpdates) {
                                          this.showLoading();
                                       } else if (!this.isRead() && this.readSavedLocation() == null) {
                                          this.requestLocationPermission();
                                       } else {
                                          this.showLocationState();
                                       }

                                       return (MaterialCardView)this.binding.root;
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
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   public final void onPause() {
      super.onPause();
      // Updates are removed on every pause, but requestingUpdates is kept so onResume can restart
      // them.
      this.locationClient.removeLocationUpdates(this.locationCallback);
   }

   @Override
   public final void onResume() {
      super.onResume();
      if (this.requestingUpdates) {
         this.locationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.getMainLooper());
         this.showLoading();
      }

   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      // These keys are the ones onCreateView reads back.
      outState.putParcelable("location", this.lastLocation);
      outState.putInt("minAccuracy", this.minAccuracy);
      outState.putBoolean("requestingLocationUpdates", this.requestingUpdates);
   }

   @Override
   public final void reset() {
   }

   @Override
   public final void onMapReady(GoogleMap map) {
      this.map = map;
      map.setMyLocationEnabled(false);
      map.getUiSettings().setZoomControlsEnabled(false);
      map.getUiSettings().setMapToolbarEnabled(false);
      Location currentLocation = this.readSavedLocation();
      if (currentLocation != null) {
         this.placeMapMarkers(currentLocation);
         this.moveCameraTo(currentLocation);
      }

   }

   /**
    * A required step without a stored location shows a snackbar and does not confirm. Any other
    * case, including an optional step with nothing stored, confirms with true.
    */
   @Override
   public final void setResult(WizardStepController holder) {
      if (this.required && this.readSavedLocation() == null) {
         this.showSnackbar((MaterialCardView)this.binding.root, null, this.getString(2131821918));
      } else {
         holder.onConfirmed(true);
      }

   }

   /**
    * showError switches on the ordinals, so reordering these constants swaps the wiring of the
    * error button.
    */
   public enum ErrorButton {
      RETRY,
      SETTINGS;
   }
}
