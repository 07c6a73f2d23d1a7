/*
 * Binds a palette of hex color strings to card items and marks the entry that equals selectedColor
 * with a check icon. The check is tinted white on dark backgrounds and black on light ones.
 * Darkness is judged per color when useLuminance is set, or once for the whole palette otherwise.
 * The settings are read only in onBindViewHolder, so changing them takes effect on the next bind.
 */
package colorpicker

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import fr.cytelix.solica.R
import com.github.dhaval2404.colorpicker.model.ColorShape

internal class ColorAdapter(
    internal val colors: MutableList<String>
) : RecyclerView.Adapter<ColorViewHolder>() {

    internal var selectedColor = ""

    internal var useLuminance = false

    internal var colorShape = ColorShape.CIRCLE

    override fun getItemCount() = colors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself, and the holder receives this adapter.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_color_picker, parent, false).let {
            ColorViewHolder(this, it)
        }
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val hexColor = colors[position]
        holder.view.tag = position
        val colorView = holder.colorView
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry must be a valid color string.
        colorView.setCardBackgroundColor(Color.parseColor(hexColor))
        if (colorShape == ColorShape.SQAURE) {
            // dimension resource for the square card corner radius
            colorView.radius = colorView.context.resources.getDimension(2131165277)
        }
        val checkIcon = holder.checkIcon
        // The match is an exact string comparison, so the same color written in another case or
        // length does not show the check.
        checkIcon.visibility = if (hexColor == selectedColor) View.VISIBLE else View.GONE
        // isDarkPalette is computed once when the adapter is built, so later edits to colors do
        // not change it. Example: with 3 of 5 colors dark, 6 >= 5 makes the palette dark.
        val darkBackground = if (useLuminance) isDarkColor(hexColor) else isDarkPalette
        checkIcon.setColorFilter(if (darkBackground) Color.WHITE else Color.BLACK)
    }

    private fun isDarkColor(color: String): Boolean {
        // A blank string is treated as color 0, whose luminance is 0, so it counts as dark.
        val luminance = ColorUtils.calculateLuminance(if (color.isNotBlank()) Color.parseColor(color) else 0)
        return luminance <= 0.4
    }

    // true when at least half of the colors are dark
    internal val isDarkPalette: Boolean =
            colors.count { color -> isDarkColor(color) }.let { it * 2 >= colors.size }
}
