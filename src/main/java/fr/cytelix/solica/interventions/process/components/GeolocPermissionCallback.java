/*
 * Dispatches an activity result for a GeolocFragment, choosing the branch by kind. Kind 0 ignores
 * its Boolean result and calls the fragment's requestLocationPermission again. Any other kind
 * reads a map of permission names to grant flags. It then either shows an error with a settings
 * button or starts location updates on the fragment's client.
 */
package fr.cytelix.solica.interventions.process.components;

import android.os.Looper;

import androidx.activity.result.ActivityResultCallback;

import fr.cytelix.solica.R;

import java.util.Map;

/**
 * The raw ActivityResultCallback type delivers the result as Object, so each kind casts it to its
 * own type; a kind paired with the wrong result type fails with ClassCastException.
 */
public final class GeolocPermissionCallback implements ActivityResultCallback {

    public final GeolocFragment fragment;

    public GeolocPermissionCallback(GeolocFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * 0 selects the single-Boolean branch; every other value selects the permission-map branch.
     */
    public final int kind;

    @Override
    public final void onActivityResult(Object o) {
        int kind = this.kind;
        GeolocFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                Boolean result = (Boolean) o;
                int DEFAULT_MODE = GeolocFragment.DEFAULT_MODE;
                fragment.requestLocationPermission();
                return;
            default:
                Map grandted = (Map) o;
                int DEFAULT_MODE2 = GeolocFragment.DEFAULT_MODE;
                // A null map ends the callback without any change to the fragment.
                if (grandted != null) {
                    // A permission counts as granted only when its key is present and maps to
                    // true; e.g. {FINE=false, COARSE=true} still starts updates, because either
                    // grant is enough.
                    boolean b1 = grandted.containsKey("android.permission.ACCESS_FINE_LOCATION") && (Boolean) grandted.get("android.permission.ACCESS_FINE_LOCATION");
                    boolean b2 = grandted.containsKey("android.permission.ACCESS_COARSE_LOCATION") && (Boolean) grandted.get("android.permission.ACCESS_COARSE_LOCATION");

                    if (!b1 && !b2) {
                        // no permission
                        fragment.showError(fragment.getString(R.string.do_you_want_to_enable_location_permissions), GeolocFragment.ErrorButton.SETTINGS);
                        return;
                    }else{
                        // requestingUpdates is raised before the request and is cleared by
                        // LocationResultCallback when it removes the updates; results arrive on
                        // the main looper.
                        fragment.requestingUpdates = true;
                        fragment.locationClient.requestLocationUpdates(fragment.locationRequest, fragment.locationCallback, Looper.getMainLooper());
                        fragment.showLoading();
                    }
                }
        }
    }
}
