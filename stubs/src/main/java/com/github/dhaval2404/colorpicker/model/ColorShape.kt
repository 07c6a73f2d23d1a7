// Stand-in for the dhaval2404 colorpicker (not served here) library: only the members the app calls.
package com.github.dhaval2404.colorpicker.model

/**
 * The shape of each colour swatch in the colour picker: a round card, or a square one with
 * slightly rounded corners. SQAURE keeps the colour-picker library's own spelling.
 */
enum class ColorShape {
    CIRCLE,
    SQAURE
}
