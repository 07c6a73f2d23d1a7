package tasks

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import app.ui.binding.CardDiagramBinding
import fr.cytelix.alia.fragment.CalendarDayViewHolder

/**
 * Posted on a calendar day once it is laid out: paints behind the day number a disc of color (the
 * status colour of the day's time tracking) as large as the day view allows, or nothing when color
 * is null. The disc bitmaps are kept in CalendarDayViewHolder.sizeCache by colour and size.
 */
class ViewRunnable(
    private val binding: CardDiagramBinding,
    private val color: Int?,
    private val holder: CalendarDayViewHolder,
    private val context: Context,
    private val kind: Int
) : Runnable {

    override fun run() {
        val day: View = binding.day ?: return
        if (color == null) {
            day.background = null
            return
        }
        val size = minOf(day.width, day.height)
        if (size <= 0) {
            day.background = null
            return
        }
        val key = String.format("%08X", color) + "." + size
        var bitmap = CalendarDayViewHolder.sizeCache.get(key) as Bitmap?
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = this@ViewRunnable.color }
            Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
            CalendarDayViewHolder.sizeCache.put(key, bitmap)
        }
        day.background = BitmapDrawable(context.resources, bitmap).apply {
            setGravity(android.view.Gravity.CENTER)
        }
    }
}
