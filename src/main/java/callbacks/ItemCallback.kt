package callbacks

/** Told which item of a list row was clicked. */
fun interface ItemCallback {
    operator fun invoke(item: Any?)
}
