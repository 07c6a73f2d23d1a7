package events

import callbacks.CallbackData

/** Receives the data of an event. */
interface EventCallback {
    fun onData(data: CallbackData?)
}
