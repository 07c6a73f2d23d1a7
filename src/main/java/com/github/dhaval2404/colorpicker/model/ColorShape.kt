package com.github.dhaval2404.colorpicker.model

/**
 * Shape of the colour swatches in the colour picker dialog (the library spells the square one
 * SQAURE, and the callers use that spelling).
 */
enum class ColorShape {
    SQAURE, CIRCLE
}
