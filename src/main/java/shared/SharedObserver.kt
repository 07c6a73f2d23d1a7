package shared

import app.common.SharedHolder

/** Told when the process-wide shared holder changes. */
interface SharedObserver {
    fun onUpdate(holder: SharedHolder?)
}
