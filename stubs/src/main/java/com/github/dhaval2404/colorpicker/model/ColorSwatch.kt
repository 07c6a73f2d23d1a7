// Stand-in for the dhaval2404 colorpicker (not served here) library: only the members the app calls.
package com.github.dhaval2404.colorpicker.model

/**
 * Material colour shade the colour picker dialog offers when it is given no colour list.
 */
enum class ColorSwatch {
    _50, _100, _200, _300, _400, _500, _600, _700, _800, _900, A100, A200, A400, A700
}
