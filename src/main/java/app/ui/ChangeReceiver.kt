package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Refreshes its owner when one of the broadcasts it is registered for arrives (data changed by a
 * sync). Kind 0: the owner is a RecordCardBinder, refreshed through refresh(). The equipment list
 * (kind 7, EquipmentListFragment.refreshList) is not handled here yet.
 */
class ChangeReceiver(private val kind: Int, private val owner: Any) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> (owner as RecordCardBinder).refresh()
            else -> throw IllegalStateException("No refresh for kind $kind")
        }
    }
}
