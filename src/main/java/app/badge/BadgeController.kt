/*
 * Drives a counter badge held in a FormBinding2: it hides or shows the count label, paints the
 * label's background as a filled circle with an outline, and puts a tinted icon in the image view.
 * The three setters are independent of each other. Each reads its views from the binding, and the
 * binding root's context where it needs one, so they can be called in any order.
 */
package app.badge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.FormBinding2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.mikepenz.iconics.typeface.IIcon
import fr.cytelix.basemodule.view.TintedIconDrawable

class BadgeController(
        val binding: FormBinding2
) {

    @Suppress("unused")
    fun setCount(count: Int) {
        // Zero and negative counts hide the label with GONE, so it takes no layout space:
        // setCount(0) or setCount(-2) hides it, and setCount(3) shows "3".
        if (count <= 0) {
            binding.label.visibility = View.GONE
        } else {
            binding.label.visibility = View.VISIBLE
            (binding.label as TextView).text = "$count"
        }
    }

    @Suppress("unused")
    fun setBadgeColors(textColor: Int, circleColor: Int) {
        // Set text color
        (binding.label as TextView).setTextColor(textColor)

        val context = binding.root.context

        // Set circle color
        val size = N5_2.e(context, 20)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = circleColor
        paint.isAntiAlias = true
        // The filled circle spans the whole square bitmap, so its centre coordinates and its
        // radius are all half the side.
        val radius = size / 2f
        canvas.drawCircle(radius, radius, radius, paint)

        paint.style = Paint.Style.STROKE
        paint.color = textColor
        paint.strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                context.resources.displayMetrics
        )
        // The outline radius is pulled in by half the stroke width so the stroke stays inside the
        // bitmap: for size 60 and a stroke of 3, the radius is (60 - 3) / 2 = 28.5, and the stroke
        // covers 27 to 30 from the centre.
        canvas.drawCircle(radius, radius, (radius * 2 - paint.strokeWidth) / 2, paint)

        // A new bitmap is built and set on every call, replacing any earlier background of the
        // label.
        binding.label.background = BitmapDrawable(context.resources, bitmap)
    }

    @Suppress("unused")
    fun setIcon(icon: IIcon) {
        val context = binding.root.context
        val drawable = TintedIconDrawable(
                context,
                icon,
                true
        )

        (binding.image as ImageView).setImageDrawable(drawable)
    }

}
