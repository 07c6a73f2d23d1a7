/*
 * Set the properties, then call show, which builds a five-column grid with one swatch view per
 * entry of colors, in list order, and puts it in an AlertDialog. A local selected variable, seeded
 * from defaultColor, is the only state the swatches and the positive button share: a tap sets it
 * and repaints every swatch, and confirming reads it. Each entry must be text Color.parseColor
 * accepts, or building the grid throws.
 */
package colordialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.GridLayout
import androidx.appcompat.app.AlertDialog
import colorpicker.ColorCallback
import com.github.dhaval2404.colorpicker.model.ColorShape
import com.github.dhaval2404.colorpicker.model.ColorSwatch

/**
 * Builds and shows the colour picker dialog: a grid of colour swatches (colours as #rrggbb text),
 * the default one marked. The positive button hands the marked colour to colorListener; the
 * negative button just closes the dialog.
 */
class AlertDialogBuilderHelper(val context: Context) {
    var title: String? = null
    var positiveButton: String? = null
    var negativeButton: String? = null
    var colorShape: ColorShape = ColorShape.CIRCLE
    var colorSwatch: ColorSwatch = ColorSwatch._300
    var colors: List<String>? = null
    var defaultColor: String? = null
    var colorListener: ColorCallback? = null

    fun show() {
        val palette = colors ?: emptyList()
        var selected: String? = defaultColor
        val density = context.resources.displayMetrics.density
        // Sizes are given in dp and converted to pixels: at density 2 a swatch is 96 px square
        // with 12 px margins.
        val size = (48 * density).toInt()
        val margin = (6 * density).toInt()
        val grid = GridLayout(context)
        grid.columnCount = 5
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2)
        val swatches = ArrayList<View>()

        fun paint(view: View, hex: String) {
            val shape = GradientDrawable()
            // Any shape other than CIRCLE is drawn as a rectangle, and only SQAURE also gets
            // rounded corners.
            shape.shape = if (colorShape == ColorShape.CIRCLE) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
            if (colorShape == ColorShape.SQAURE) {
                shape.cornerRadius = 4 * density
            }
            shape.setColor(Color.parseColor(hex))
            // The marked colour gets a thick outline.
            if (hex.equals(selected, ignoreCase = true)) {
                shape.setStroke((3 * density).toInt(), Color.DKGRAY)
            } else {
                shape.setStroke((1 * density).toInt(), Color.LTGRAY)
            }
            view.background = shape
        }

        for (hex in palette) {
            val swatch = View(context)
            val params = GridLayout.LayoutParams()
            params.width = size
            params.height = size
            params.setMargins(margin, margin, margin, margin)
            swatch.layoutParams = params
            // The tag holds the swatch's colour so that the click handler can repaint each swatch
            // from the list alone.
            swatch.tag = hex
            swatch.setOnClickListener {
                selected = hex
                // Every swatch is repainted, so the outline of the previously marked one is
                // cleared wherever it was.
                for (other in swatches) {
                    paint(other, other.tag as String)
                }
            }
            swatches.add(swatch)
            paint(swatch, hex)
            grid.addView(swatch)
        }

        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setView(grid)
        builder.setPositiveButton(positiveButton) { dialog, _ ->
            val hex = selected
            // With no default and no tap, selected stays null: confirming closes the dialog
            // without calling the listener.
            if (hex != null && hex.isNotBlank()) {
                colorListener?.onColorChanged(hex, Color.parseColor(hex))
            }
            dialog.dismiss()
        }
        builder.setNegativeButton(negativeButton) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }
}
