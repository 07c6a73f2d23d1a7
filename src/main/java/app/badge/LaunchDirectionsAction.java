/*
 * Applied to the navigation app the user picked, it logs an analytics event naming Google Maps or
 * Waze. It then starts that app's intent for the stored address. If the app is missing or the
 * launch fails, it shows a short Snackbar on the given view. The optional completion runnable runs
 * after either outcome, and null is always returned.
 */
package app.badge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.snackbar.Snackbar;

import fr.cytelix.basemodule.utils.DirectionsApp;
import fr.cytelix.solica.R;

import java.util.function.Function;

public final class LaunchDirectionsAction implements Function<DirectionsApp, Void> {
    public final Context context;
    public final View view;
    public final String address;
    public final Runnable onComplete;

    public LaunchDirectionsAction(Context context, CoordinatorLayout view, String address) {
        this.context = context;
        this.view = view;
        this.address = address;
        // This constructor sets no completion callback, so the run step at the end is skipped for
        // such instances.
        this.onComplete = null;
    }

    @Override
    public final Void apply(DirectionsApp directionsApp) {
        Context context = this.context;
        View view = this.view;
        String address = this.address;

        String app = null;

        // Analytics label of the chosen navigation app, by its position in the enum
        switch (directionsApp.ordinal()) {
            // Only ordinals 1 and 2 get a label; any other choice skips the analytics event.
            case 1:
                app = "Google Maps";
                break;
            case 2:
                app = "Waze";
                break;
        }

        if (app != null) {
            Bundle bundle = new Bundle();
            bundle.putString("app", app);
            AnalyticsTracker.getInstance().logEvent("launchGpsToIntervention", bundle);
        }

        try {
            Intent intent = directionsApp.buildIntent(address);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exc) {
            if (directionsApp != DirectionsApp.NONE) {
                t0_2.u(view, context.getString(R.string.map_no_app, directionsApp.getLabel(context)), Snackbar.LENGTH_SHORT);
            }
        } catch (Exception exc) {
            t0_2.t(view, R.string.error_unknown, Snackbar.LENGTH_SHORT);
        }

        if (onComplete != null)
            onComplete.run();

        return null;
    }
}
