package app.frames

/** Told, from the main thread, which frame (by its index) is to be shown now (SwitchRunnable kind 1). */
interface FrameConsumer {
    fun onFrame(position: Int)
}
