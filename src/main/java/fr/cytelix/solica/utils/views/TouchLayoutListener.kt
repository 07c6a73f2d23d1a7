package fr.cytelix.solica.utils.views

/** Told when a [TouchTextInputLayout] it listens to is touched. */
fun interface TouchLayoutListener {
    fun onLayoutTouched(layout: TouchTextInputLayout)
}
