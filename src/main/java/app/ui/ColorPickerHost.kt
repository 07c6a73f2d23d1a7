package app.ui

/** Progress callback of a paged load: called with (page, totalPages) after each page. */
typealias ColorPickerHost = (Int, Int) -> Unit
