/*
 * Draws a round dot centered in the view by painting the same circle twice: first with a sweep
 * gradient over gradientColors, then with a radial fade on top. Both shaders are built in
 * onSizeChanged, so gradientColors and both paints must be set before the first layout.
 */
package ui.pointer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

class GlowDotView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    View(context, attrs, defStyleAttr, defStyleRes) {

    @JvmField var radius = 0F
    @JvmField var centerX = 0F
    @JvmField var centerY = 0F
    lateinit var gradientColors: IntArray
    lateinit var innerPaint: Paint
    lateinit var outerPaint: Paint

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(centerX, centerY, radius, innerPaint)
        canvas.drawCircle(centerX, centerY, radius, outerPaint)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val width = w - paddingLeft - paddingRight
        val height = h - paddingTop - paddingBottom
        // The radius is half the smaller padded side; for example, 200x120 with padding 10 on each
        // side gives 180x100 and a radius of 50.
        radius = (if (width < height) width else height) * 0.5f
        // A radial gradient needs a positive radius
        if (radius <= 0) return
        // The center uses the full view size, not the padded area.
        centerX = w * 0.5f
        centerY = h * 0.5f
        innerPaint.shader = SweepGradient(centerX, centerY, gradientColors, null)
        // The outer paint fades from opaque white at the center to fully transparent white at the
        // rim, and the edge color is held beyond the radius.
        outerPaint.shader = RadialGradient(
                centerX,
                centerY,
                radius,
                Color.WHITE,
                0x00FFFFFF,
                Shader.TileMode.CLAMP)
    }
}
