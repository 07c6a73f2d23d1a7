/*
 * Receives location batches and keeps the most accurate fix for one of two owners, chosen by kind.
 * Kind 0 treats ctx as a GeolocFragment: it picks the batch's tightest fix and records it as
 * lastLocation if it beats the previous one. It saves that fix once its accuracy is under
 * minAccuracy, or counts down maxAttempts and falls back to lastLocation when they run out. It
 * then removes updates and shows either the saved state or a retry error. Any other kind treats
 * ctx as a PhotoActivity and only refreshes its lastLocation.
 */
package fr.cytelix.solica.interventions.process.components;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;

import java.util.List;

import com.google.android.gms.location.LocationCallback;

public final class LocationResultCallback extends LocationCallback {

    public final int kind;
    /**
     * ctx must match kind, a GeolocFragment for 0 and a PhotoActivity otherwise, or the casts
     * throw.
     */
    public final Object ctx;

    public LocationResultCallback(int kind, Object ctx) {
        this.kind = kind;
        this.ctx = ctx;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        int kind = this.kind;
        Object ctx = this.ctx;
        switch (kind) {
            case 0:
                final Location bestLocation;
                Location location2 = null;
                // A smaller getAccuracy means a tighter fix; fixes without accuracy are skipped,
                // so a batch with none returns early without using up an attempt.
                for (Location location: locationResult.getLocations()) {
                    if (location.hasAccuracy() && (location2 == null || location2.getAccuracy() > location.getAccuracy())){
                        location2 = location;
                    }
                }
                if (location2 != null) {
                    bestLocation = location2;
                } else {
                    return;
                }
                Location lastLocation = ((GeolocFragment) ctx).lastLocation;
                // lastLocation holds the best fix seen across batches and is the fallback saved
                // when attempts run out.
                if(lastLocation==null){
                    ((GeolocFragment) ctx).lastLocation = bestLocation;
                }else if(lastLocation!=null && lastLocation.getAccuracy() > bestLocation.getAccuracy()){
                    ((GeolocFragment) ctx).lastLocation = bestLocation;
                }

                // save an accurate enough fix, otherwise wait for more results until the attempts run out
                if(bestLocation.getAccuracy()  < ((GeolocFragment) ctx).minAccuracy && bestLocation.getAccuracy()  > 0.0f){
                    ((GeolocFragment) ctx).saveLocation(bestLocation, false);
                }else{
                    // Every batch that is not accurate enough decrements maxAttempts, and the
                    // fallback fires only once the value goes negative; e.g. with maxAttempts 2,
                    // the third poor batch drops it to -1 and saves lastLocation with true. An
                    // accuracy of exactly 0 counts as poor.
                    if (((((GeolocFragment) ctx).maxAttempts-=1)) < 0){
                        Location lastLocation2 = ((GeolocFragment) ctx).lastLocation;
                        if(lastLocation2 != null) {
                            ((GeolocFragment) ctx).saveLocation(lastLocation2, true);
                        }
                    }else{
                        // Returning here leaves updates running and waits for the next batch.
                        return;
                    }
                }

                ((GeolocFragment) ctx).locationClient.removeLocationUpdates(((GeolocFragment) ctx).locationCallback);
                ((GeolocFragment) ctx).requestingUpdates = false;
                // The outcome is taken from readSavedLocation, not from the branch just taken:
                // non-null shows the location state, null shows the error with a RETRY button.
                if(((GeolocFragment) ctx).readSavedLocation() != null) {
                    ((GeolocFragment) ctx).showLocationState();
                }else{
                    ((GeolocFragment) ctx).showError(((GeolocFragment) ctx).getString(R.string.erreur_obtention_position), GeolocFragment.ErrorButton.RETRY);
                }

                return;
            default:
                // Every location in the batch is checked in order, and the first is taken even
                // without accuracy; a later fix replaces it when that fix has accuracy and the
                // held one either lacks it or is no tighter, so ties go to the newer fix.
                for (Location currentLocation : locationResult.getLocations()) {
                    if(((PhotoActivity) ctx).lastLocation==null ){
                        ((PhotoActivity) ctx).lastLocation = currentLocation;
                    }else if(currentLocation.hasAccuracy() && (!((PhotoActivity) ctx).lastLocation.hasAccuracy() || ((PhotoActivity) ctx).lastLocation.getAccuracy() >= currentLocation.getAccuracy())) {
                        ((PhotoActivity) ctx).lastLocation = currentLocation;
                    }
                }
        }
    }
}
