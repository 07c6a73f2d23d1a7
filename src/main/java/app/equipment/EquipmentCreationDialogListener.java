/*
 * Handles a button click in a dialog shown by EquipmentCreationActivity. The action code fixed at
 * construction decides what happens, not the clicked button index. Action 0 closes the activity
 * with a canceled result. Every other code tries to save the equipment and reports any failure
 * instead of letting it propagate.
 */
package app.equipment;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;

import android.content.DialogInterface;

import fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity;

public final class EquipmentCreationDialogListener implements DialogInterface.OnClickListener {

    public final EquipmentCreationActivity activity;
    public final int action;

    public EquipmentCreationDialogListener(EquipmentCreationActivity equipmentCreationActivity, int action) {
        this.action = action;
        this.activity = equipmentCreationActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int action = this.action;
        EquipmentCreationActivity equipmentCreationActivity = this.activity;
        switch (action) {
            case 0: {
                String[] steps = EquipmentCreationActivity.stepKeys;
                // The canceled result is set before finish so that it is the result delivered when
                // the activity closes.
                equipmentCreationActivity.setResult(EquipmentCreationActivity.RESULT_CANCELED);
                equipmentCreationActivity.finish();
                return;
            }
            default: {
                String[] steps = EquipmentCreationActivity.stepKeys;
                equipmentCreationActivity.getClass();
                try {
                    equipmentCreationActivity.saveEquipment();
                    return;
                } catch (Exception e) {
                    ErrorLogger.report(AnalyticsTracker.Companion, e);
                    return;
                }
            }
        }
    }
}
