package app.utils

import android.content.Context
import android.graphics.Rect
import fr.cytelix.solica.interventions.process.components.pdf.PagePoint

/** Half the side of the square an annotation point is drawn in (and can be tapped in), in dp. */
private const val POINT_HALF_SIZE_DP = 12f

/**
 * The square, in pixels, of an annotation point on a page drawn pageWidth x pageHeight pixels
 * large and scrolled by (offsetX, offsetY) pixels: the point's x and y are fractions of the page.
 */
fun rectOf(point: PagePoint, pageWidth: Int, pageHeight: Int, offsetX: Int, offsetY: Int, context: Context): Rect {
    val half = (POINT_HALF_SIZE_DP * context.resources.displayMetrics.density).toInt()
    val centerX = (point.x * pageWidth).toInt() - offsetX
    val centerY = (point.y * pageHeight).toInt() - offsetY
    return Rect(centerX - half, centerY - half, centerX + half, centerY + half)
}
