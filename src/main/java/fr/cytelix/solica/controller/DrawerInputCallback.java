/*
 * Receives the entered text for an intervention. Empty or null text passes a string resource to
 * t0_2.t on the drawer layout. Any other text goes to
 * CreateInterventionFragment.showSaveConfirmation along with the target user and type, with null
 * for the other arguments. reset does nothing.
 */
package fr.cytelix.solica.controller;

import android.text.TextUtils;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.solica.model.CurrentUser;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.utils.helpers.ProgressView2;

import app.intervention.form.CreateInterventionFragment;

public final class DrawerInputCallback implements ProgressView2 {

    public final DrawerActivity drawer;
    public final CurrentUser target;
    public final Type type;

    public DrawerInputCallback (DrawerActivity drawer, CurrentUser target, Type type) {
        this.drawer = drawer;
        this.target = target;
        this.type = type;
    }

    @Override
    public final void update(Object text) {
        // A value that is not a String throws ClassCastException here.
        String comment = (String)text;
        if (TextUtils.isEmpty(comment)) {
            t0_2.t(this.drawer.binding.drawerLayout, 2131821187, 0);
        } else {
            DrawerLayout drawerLayout = this.drawer.binding.drawerLayout;
            CreateInterventionFragment.showSaveConfirmation(this.drawer, this.target, drawerLayout, this.type, null, null, comment, null, null, null);
        }
    }

    @Override
    public final void reset() {

    }
}
