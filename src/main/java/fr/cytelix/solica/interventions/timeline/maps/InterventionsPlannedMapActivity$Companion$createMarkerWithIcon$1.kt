package fr.cytelix.solica.interventions.timeline.maps

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import colorpicker.ColorPickerHost
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import kotlin.math.min

/**
 * Draws a status icon in iconColor, as a square centred in the given area (the marker of one
 * intervention on the maps).
 */
class `InterventionsPlannedMapActivity$Companion$createMarkerWithIcon$1`(
    private val context: Context,
    private val icon: IIcon,
    private val iconColor: Int
) : ColorPickerHost {

    override fun onDraw(canvas: Canvas, rect: Rect) {
        val size = min(rect.width(), rect.height())
        val drawable = IconicsDrawable(context, icon)
        drawable.sizeXPx = size
        drawable.sizeYPx = size
        drawable.colorList = ColorStateList.valueOf(iconColor)
        val left = rect.left + (rect.width() - size) / 2
        val top = rect.top + (rect.height() - size) / 2
        drawable.setBounds(left, top, left + size, top + size)
        drawable.draw(canvas)
    }
}
