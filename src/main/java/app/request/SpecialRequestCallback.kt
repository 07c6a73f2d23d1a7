/*
 * Carries a special request and a type code. run posts this object on the shared event bus, and
 * accept then passes the update to a RequestUpdateListener.
 */
package app.request

import fr.cytelix.solica.model.SpecialRequest
import events.EventBus
import fr.cytelix.utils.ItemConsumer
import requests.RequestUpdateListener

class SpecialRequestCallback(@JvmField val request: SpecialRequest, @JvmField val type: Int) : ItemConsumer, Runnable {

    /** Run on a background executor (DownloadSpecialRequestWorker): posts this event on the event bus. */
    override fun run() {
        EventBus.getInstance().bus.post(this)
    }

    override fun accept(t: Any?) {
        when(type) {
            // Types 0, 2 and 4 report the intervention id; every other type reports the request's
            // row id.
            0, 2, 4 -> {
                (t as RequestUpdateListener).onInterventionUpdated(request.interventionId)
            }
            else    -> {
                (t as RequestUpdateListener).onRequestUpdated(request.rowId.toLong())
            }
        }
    }
}
