/*
 * Handles clicks in EquipmentFormFragment, choosing the behaviour from an action code fixed at
 * construction. Code 0 opens the type dialog when the activity's JSON has no "customFields" yet;
 * otherwise it first asks for confirmation through a dialog recorded in the fragment's dialogs
 * list. Code 1 starts the scanner launcher, and code 3 opens the app settings. Code 2 and any
 * other code take a photo when the camera permission is held and otherwise pass the permission
 * name to galleryLauncher. FragmentResultCallback creates code 3 for its permission-denied
 * message.
 */
package app.equipment;

import android.view.View;

import fr.cytelix.basemodule.controller.DialogClickListener;
import fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.Tools;

import java.util.ArrayList;
import dialogs.AlertDialogBuilder;

public final class FragmentClickListener implements View.OnClickListener {

    public final EquipmentFormFragment fragment;
    public final int action;

    public FragmentClickListener(EquipmentFormFragment equipmentFormFragment, int action) {
        this.action = action;
        this.fragment = equipmentFormFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        EquipmentFormFragment equipmentFormFragment = this.fragment;
        switch (action) {
            case 0: {
                int code = EquipmentFormFragment.defaultCode;
                // Nothing happens when the fragment is hosted by another activity or is detached,
                // since the instanceof check then fails.
                if (equipmentFormFragment.getActivity() instanceof EquipmentCreationActivity) {
                    if (!((EquipmentCreationActivity) equipmentFormFragment.getActivity()).getOrCreateJson().has("customFields")) {
                        equipmentFormFragment.showTypeDialog();
                        return;
                    } else if (equipmentFormFragment.getActivity() != null) {
                        ArrayList dialogs = equipmentFormFragment.dialogs;
                        AlertDialogBuilder builder = new AlertDialogBuilder(equipmentFormFragment.getActivity(), 2131886586);
                        builder.setTitle(2131820959);
                        builder.setMessage(2131820958);
                        // Confirming goes to DialogClickListener with code 5 and this fragment;
                        // the negative button has no listener and only closes the dialog.
                        builder.setPositiveButton(2131821153, new DialogClickListener(5, equipmentFormFragment));
                        builder.setNegativeButton(2131820833, null);
                        // The shown dialog is added to the fragment's dialogs list so that the
                        // fragment keeps a reference to it.
                        dialogs.add(builder.show());
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            case 1:
                equipmentFormFragment.scanLauncher.launch(AppModule.LOKA);
                return;
            case 2: {
                int code = EquipmentFormFragment.defaultCode;
                // A result of 0 is taken as granted, so the photo is taken at once; otherwise the
                // camera permission name is passed to galleryLauncher.
                if (compat.ThemeColors.checkPermission(equipmentFormFragment.requireContext(), "android.permission.CAMERA") == 0) {
                    equipmentFormFragment.takePhoto();
                    return;
                } else {
                    equipmentFormFragment.galleryLauncher.launch("android.permission.CAMERA");
                    return;
                }
            }
            case 3: {
                int code = EquipmentFormFragment.defaultCode;
                Tools.openAppSettings(equipmentFormFragment.requireContext());
                return;
            }
            // This repeats code 2, so any code other than 0, 1 and 3 behaves as the photo action.
            default: {
                int code = EquipmentFormFragment.defaultCode;
                if (compat.ThemeColors.checkPermission(equipmentFormFragment.requireContext(), "android.permission.CAMERA") == 0) {
                    equipmentFormFragment.takePhoto();
                    return;
                } else {
                    equipmentFormFragment.galleryLauncher.launch("android.permission.CAMERA");
                    return;
                }
            }
        }
    }
}
