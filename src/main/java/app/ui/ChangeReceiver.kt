package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.equipment.ui.EquipmentListFragment

/**
 * Refreshes its owner when one of the broadcasts it is registered for arrives (data changed by a
 * sync): kind 0 a RecordCardBinder (refresh()), kind 7 the equipment list (refreshList()).
 */
class ChangeReceiver(private val kind: Int, private val owner: Any) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> (owner as RecordCardBinder).refresh()
            7 -> (owner as EquipmentListFragment).refreshList()
            else -> throw IllegalStateException("No refresh for kind $kind")
        }
    }
}
