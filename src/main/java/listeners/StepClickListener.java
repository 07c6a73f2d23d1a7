package listeners;

import android.view.View;

import fr.cytelix.solica.interventions.process.components.GeolocFragment;

/**
 * The geolocation step's button clicks, by kind:
 * - 0 (locate) and 3 (retry): the location is asked for again (permission first when missing);
 * - 1 (settings) and 2 (error's settings): the app's settings screen opens, and its result asks for
 *   the location again.
 */
public final class StepClickListener implements View.OnClickListener {
    public final GeolocFragment fragment;
    public final int kind;

    public StepClickListener(GeolocFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
            case 2:
                fragment.settingsLauncher.launch(fragment.requireContext().getPackageName());
                return;
            default:
                fragment.requestLocationPermission();
        }
    }
}
