/*
 * Declares per-intervention status presentation: label and colour resource ids, an icon, an
 * editability check, and access to a floating action button.
 */
package app.calendar;

import android.graphics.drawable.Drawable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.cytelix.solica.model.Intervention;

public interface InterventionStatusStyler {
    int getStatusLabelRes(Intervention intervention);
    int getStatusColorRes(Intervention intervention);
    Drawable getStatusIcon(Intervention intervention);
    boolean isEditable(Intervention intervention);


    FloatingActionButton getFab();

}
