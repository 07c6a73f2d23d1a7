/*
 * Handles menu clicks on the equipment detail screen; every action works on the
 * EquipmentDetailFragment it was built with and returns true, so the click counts as handled.
 */
package app.equipment2;

import android.view.MenuItem;

import fr.cytelix.solica.users.AppModule;

import androidx.core.content.ContextCompat;

/**
 * Menu clicks dispatched by a fixed action index: 0 takes a picture, 1 fetches the equipment
 * again, and any other value launches the barcode scan for AppModule.LOKA.
 */
public final class MenuActionListener implements MenuItem.OnMenuItemClickListener {

    public final int action;
    public final EquipmentDetailFragment fragment;

    public MenuActionListener(EquipmentDetailFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Any action value other than 0 or 1 falls to the default barcode branch.
        switch (this.action) {
            case 0: {
                int flags = EquipmentDetailFragment.defaultFlags;
                EquipmentDetailFragment frg = this.fragment;
                // Same camera check as ActionClickListener case 0: when permission is granted (0)
                // the photo is taken; otherwise the permission string is handed to scanLauncher.
                if (ContextCompat.checkSelfPermission(frg.requireContext(), "android.permission.CAMERA") == 0) {
                    frg.takePhoto();
                } else {
                    frg.scanLauncher.launch("android.permission.CAMERA");
                }

                return true;
            }
            case 1: {
                int flags = EquipmentDetailFragment.defaultFlags;
                fragment.fetchEquipment();
                return true;
            }
            default: {
                fragment.barcodeLauncher.launch(AppModule.LOKA);
                return true;
            }
        }
    }
}
