/*
 * Draws a filled circle at the last point given; setCurrentPoint stores the point and requests a
 * redraw, and onDraw needs a point to have been set first.
 */
package ui.pointer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

class PointerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    View(context, attrs, defStyleAttr, defStyleRes) {

    lateinit var paint: Paint
    @JvmField var pointerRadius = 0f
    @JvmField var currentPoint: PointF? = null

    override fun onDraw(canvas: Canvas) {
        val point = currentPoint!!
        // The circle is drawn at two thirds of pointerRadius; for example, 30 gives 19.8.
        canvas.drawCircle(point.x, point.y, pointerRadius * 0.66f, paint)
    }

    fun setCurrentPoint(point: PointF) {
        currentPoint = point
        invalidate()
    }

    /**
     * This does not invalidate, so the new radius appears only on the next draw.
     */
    fun setPointerRadius(radius: Float) {
        pointerRadius = radius
    }
}
