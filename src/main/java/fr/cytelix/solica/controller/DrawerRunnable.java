/*
 * Runs deferred DrawerActivity work by action code. Action 0 starts the Intent that N5_2.i returns
 * for the activity. Any other code shows a confirmation dialog whose positive button is
 * DrawerDialogClickListener action 3, which lands in that class's default branch.
 */
package fr.cytelix.solica.controller;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;


import java.util.ArrayList;

public final class DrawerRunnable implements Runnable {
    public final DrawerActivity drawer;
    public final int action;

    public DrawerRunnable(DrawerActivity drawer, int action) {
        this.action = action;
        this.drawer = drawer;
    }

    @Override
    public final void run() {
        DrawerActivity activity = this.drawer;
        switch (this.action) {
            case 0: {
                activity.startActivity(N5_2.i(activity));
                break;
            }
            default: {
                ArrayList openDialogs = activity.openDialogs;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 2131886586);
                builder.setTitle(2131821615);
                builder.setMessage(2131821614);
                builder.setPositiveButton(2131822039, new DrawerDialogClickListener(activity, 3));
                // A null listener lets the negative button just close the dialog.
                builder.setNegativeButton(2131820833, null);
                // Tracked in openDialogs along with the activity's other open dialogs.
                openDialogs.add(builder.show());
            }
        }
    }
}
