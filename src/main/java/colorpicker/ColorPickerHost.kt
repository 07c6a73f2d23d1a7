package colorpicker

import android.graphics.Canvas
import android.graphics.Rect

/** Draws over a generated bitmap (e.g. the colour wheel of a map marker) inside the given area. */
fun interface ColorPickerHost {
    fun onDraw(canvas: Canvas, rect: Rect)
}
