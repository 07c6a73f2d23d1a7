/*
 * An image view that the user drags inside a PolygonView, with each move kept within the polygon
 * view's size. A tap recolors the polygon's paint. Touches are handled only when a polygonView was
 * given, but every event is consumed.
 */
package scanner.view

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

import compat.ThemeColors
import com.zynksoftware.documentscanner.ui.components.polygon.PolygonView
import fr.cytelix.solica.R

class DraggableImageView(context: Context, val polygonView: PolygonView?) :
    AppCompatImageView(context) {

    val lastTouch = PointF()
    var position = PointF()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        polygonView?.let { polygonView ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouch.x = event.x
                    lastTouch.y = event.y
                    // position holds the view's own x and y at press time, and each move adds the
                    // finger delta to it.
                    position = PointF(x, y)
                }
                MotionEvent.ACTION_MOVE -> {
                    val delta = PointF(event.x - lastTouch.x, event.y - lastTouch.y)
                    // A move is applied only if the view stays fully inside the polygon view and
                    // above zero on both axes. For example, x 10 with delta -15 gives -5, so the
                    // move is ignored.
                    if (position.x + delta.x + width < polygonView.width && position.y + delta.y + height < polygonView.height) {
                        if (position.x + delta.x > 0 && position.y + delta.y > 0) {
                            x = position.x + delta.x
                            y = position.y + delta.y
                            position = PointF(x, y)
                        }
                    }
                }
                MotionEvent.ACTION_UP -> performClick()
            }
            polygonView.invalidate()
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        // Accent color is used unless the polygon has exactly four points, in which case the paint
        // turns white.
        var targetColor = ThemeColors.getColor(context, R.color.colorAccent)

        polygonView?.let { polygonView ->

            if (polygonView.points.size == 4) {
                targetColor = ThemeColors.getColor(context, android.R.color.white)
            }
        }
        polygonView?.paint?.let { paint ->
            paint.color = targetColor
        }

        return true
    }
}
