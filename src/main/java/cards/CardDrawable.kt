package cards

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A card background: a rounded rectangle in one colour. With useCompatPadding the rectangle is
 * inset from the bounds by the card padding (CardMath) so that room is left for the shadow.
 * After changing a property, call updateRect and invalidateSelf.
 */
open class CardDrawable(
    color: Int = 0xFFFFFFFF.toInt(),
    var radius: Float = 0f,
    val shadowSize: Float = 0f
) : Drawable() {

    var useCompatPadding = false

    var preventCornerOverlap = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply { this.color = color }

    private val rect = RectF()

    private val boundsRect = Rect()

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateRect(bounds)
    }

    /** Recomputes the drawn rectangle from the given bounds, or from the current bounds when null. */
    fun updateRect(bounds: Rect?) {
        val b = bounds ?: getBounds()
        boundsRect.set(b)
        rect.set(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat())
        if (useCompatPadding) {
            val h = CardMath.horizontalPadding(radius, shadowSize, preventCornerOverlap)
            val v = CardMath.verticalPadding(radius, shadowSize, preventCornerOverlap)
            rect.inset(h, v)
            boundsRect.inset(kotlin.math.ceil(h).toInt(), kotlin.math.ceil(v).toInt())
        }
    }

    override fun getOutline(outline: android.graphics.Outline) {
        outline.setRoundRect(boundsRect, radius)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
