package app.sync;

import app.state.LoadState;

/** A screen that shows equipment: told when one equipment changed and when the equipment download's state changes. */
public interface EquipmentSearchListener {
    void onEquipmentChanged(String equipmentId);

    void onSyncStateChanged(LoadState loadState);
}
