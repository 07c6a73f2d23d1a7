package colorpicker

/**
 * Told which colour the user picked in the colour picker dialog: as #rrggbb text and as an int.
 */
fun interface ColorCallback {
    fun onColorChanged(colorHex: String, color: Int)
}
