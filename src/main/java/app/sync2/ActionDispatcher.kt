/*
 * Forwards one item to a callback chosen by actionType, passing entityId: 0 calls the
 * equipment-change listener, 1 the intervention-update listener, and any other value the failure
 * handler.
 */
package app.sync2

import app.sync.EquipmentSearchListener
import fr.cytelix.utils.ItemConsumer
import app.events.Handler2
import listeners.InterventionListener
import requests.RequestUpdateListener

class ActionDispatcher(
    val entityId: String?,
    val actionType: Int
) :
    ItemConsumer {
    public override fun accept(item: Any?) {
        if (actionType == ACTION_EQUIPMENT_SEARCH) {
            (item as EquipmentSearchListener).onEquipmentChanged(entityId)
        } else if (actionType == ACTION_UPDATE) {
            // The item must implement both InterventionListener and RequestUpdateListener, or one
            // of the casts throws ClassCastException.
            val listener = item as InterventionListener
            (listener as RequestUpdateListener).onInterventionUpdated(entityId)
        } else {
            (item as Handler2).onFailure(entityId)
        }
    }

    companion object {
        const val ACTION_EQUIPMENT_SEARCH: Int = 0
        const val ACTION_UPDATE: Int = 1
    }
}
