package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Refreshes its owner when one of the broadcasts it is registered for arrives (data changed by a
 * sync). Kind 0: the owner is a RecordCardBinder, refreshed through refresh(). Kind 6: the QR code
 * download the "equipment not found" screen started is over: the screen closes so the code can be
 * scanned again. Kind 7: the equipment list is loaded again (EquipmentListFragment.refreshList).
 */
class ChangeReceiver(private val kind: Int, private val owner: Any) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> (owner as RecordCardBinder).refresh()
            6 -> (owner as fr.cytelix.loka.controller.EquipmentNotFoundActivity).finish()
            7 -> (owner as app.equipment.ui.EquipmentListFragment).refreshList()
            else -> throw IllegalStateException("No refresh for kind $kind")
        }
    }
}
