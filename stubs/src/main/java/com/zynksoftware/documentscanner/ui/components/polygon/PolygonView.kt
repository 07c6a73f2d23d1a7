// Stand-in for the zynksoftware documentscanner (not served here) library: only the members the app calls.
package com.zynksoftware.documentscanner.ui.components.polygon

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.FrameLayout
import compat.ThemeColors
import fr.cytelix.solica.R
import scanner.view.DraggableImageView

/**
 * The crop frame of the document scanner: the corner handles (DraggableImageView children) that
 * the user drags over the photo, joined by an outline drawn with [paint]. The handles redraw this
 * view while they move, and recolour [paint] when tapped.
 */
class PolygonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeColors.getColor(context, R.color.colorAccent)
        strokeWidth = 2 * context.resources.displayMetrics.density
        style = Paint.Style.STROKE
    }

    /** The centre of each corner handle, by handle order. */
    val points: Map<Int, PointF>
        get() {
            val result = LinkedHashMap<Int, PointF>()
            var index = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i) as? DraggableImageView ?: continue
                result[index++] = PointF(child.x + child.width / 2f, child.y + child.height / 2f)
            }
            return result
        }

    init {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val corners = points.values.toList()
        if (corners.size > 1) {
            for (i in corners.indices) {
                val a = corners[i]
                val b = corners[(i + 1) % corners.size]
                canvas.drawLine(a.x, a.y, b.x, b.y, paint)
            }
        }
        super.dispatchDraw(canvas)
    }
}
