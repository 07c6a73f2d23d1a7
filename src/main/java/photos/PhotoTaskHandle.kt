package photos

/** Told when the owner (an activity or fragment) starts and stops. */
interface PhotoTaskHandle {
    fun onStart()

    fun onStop()
}
