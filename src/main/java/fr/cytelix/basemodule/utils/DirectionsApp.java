/*
 * Offers the map apps that can give directions to a destination. getLabel gives the localized name
 * shown for each choice, and buildIntent builds the ACTION_VIEW intent that starts navigation in
 * the chosen app.
 */
package fr.cytelix.basemodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.cytelix.basemodule.R;

public enum DirectionsApp {
    NONE,
    GOOGLE_MAPS,
    WAZE;

    public final String getLabel(Context context) {
        switch (this) {
            case NONE:
                return context.getString(R.string.intervention_browse_directions_none);
            case GOOGLE_MAPS:
                return context.getString(R.string.intervention_browse_directions_google_maps);
            case WAZE:
                return context.getString(R.string.intervention_browse_directions_waze);
        }
        // Reached only by a constant without a case.
        return "";
    }

    /**
     * Returns null only for a constant without a case.
     */
    public final Intent buildIntent(String destination) {
        Uri uri;
        // Waze and the generic geo link use this percent-encoded form, so "1 Rue X" becomes
        // "1%20Rue%20X".
        String label = Uri.encode(destination);
        Intent intent = null;
        switch (this) {
            case GOOGLE_MAPS:
                // The destination goes in as given, not encoded. The intent is tied to the Maps
                // package so that no other app can handle it.
                uri = Uri.parse("google.navigation:q=" + destination);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.google.android.apps.maps");
                break;
            case WAZE:
                uri = Uri.parse("waze://?q=" + label);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            case NONE:
                // Without a chosen app, a geo URI lets any installed map app that handles geo
                // links resolve the query.
                uri = Uri.parse("geo:?q=" + label);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                break;
        }
        return intent;
    }
}
