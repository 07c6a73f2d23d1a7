package app.picker

import app.ui.MultiActionListener
import filter.DialogResultListener

/**
 * The location picked in an equipment row's location dialog (a map of "value" and "warehouse"),
 * handed to the row's MultiActionListener.
 */
class LocationPickedListener(private val listener: MultiActionListener) : DialogResultListener {

    override fun setValue(value: Any?) {
        listener.onMapChanged(value as Map<*, *>?)
    }
}
