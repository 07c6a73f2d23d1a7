/*
 * Builds round status-icon bitmaps: a filled circle in the background color with the icon centered
 * inside it in the foreground color. Each result is kept in a shared BitmapSizeCache, so a
 * repeated request with the same icon, colors, size and padding returns the same Bitmap.
 * loadIconBitmap only unpacks a StatusIcon and passes it to createIconBitmap, which does all the
 * work.
 */
package app.icons

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.mikepenz.iconics.typeface.IIcon
import upload.StatusIcon
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.mikepenz.iconics.IconicsDrawable
import fr.cytelix.alia.fragment.BitmapSizeCache

public object IconBitmaps {
    @JvmField
    public var cache: BitmapSizeCache? = null

    @JvmStatic
    public fun loadIconBitmap(context: Context, icon: StatusIcon): Bitmap {
        return createIconBitmap(context, icon.icon, icon.foregroundColor, icon.backgroundColor)
    }

    @JvmStatic
    public fun createIconBitmap(
        context: Context,
        icon: IIcon,
        foregroundColor: Int,
        backgroundColor: Int
    ): Bitmap {
        val size =
            context.resources.getDimensionPixelSize(2131165622)
        val padding = N5_2.e(context, 12)

        // Cache key made of the icon, both colors, the size and the padding
        val key = icon.name + "." + String.format("%08X", foregroundColor) + "." +
            String.format("%08X", backgroundColor) + "." + size + "." + padding

        if (cache == null) {
            cache = BitmapSizeCache(4882, 2)
        }

        var bitmap: Bitmap? = cache!![key] as Bitmap?
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Fill background
            val backgroundPaint = Paint()
                .apply {
                    style = Paint.Style.FILL
                    color = backgroundColor
                }
            val backgroundRadius = size / 2f
            canvas.drawCircle(backgroundRadius, backgroundRadius, backgroundRadius, backgroundPaint)

            // Create icon
            val drawable = IconicsDrawable(context, icon)
            t0_2.q(drawable, foregroundColor)
            // Padding is removed from both sides, so a size of 96 with padding 24 gives a 48-pixel
            // icon.
            val iconSize = size - padding * 2
            // Each setBounds call reads the other dimension's current size, so only the second
            // call leaves the bounds at iconSize by iconSize.
            drawable.sizeXPx = iconSize
            drawable.setBounds(0, 0, iconSize, drawable.sizeYPx)
            drawable.sizeYPx = iconSize
            drawable.setBounds(0, 0, drawable.sizeXPx, iconSize)
            val iconBitmap = drawable.toBitmap()

            // Draw icon on top of background
            canvas.drawBitmap(
                iconBitmap,
                (size - iconBitmap.width) / 2f,
                (size - iconBitmap.height) / 2f,
                null
            )

            // cache is a public field, so it is checked again before storing.
            if (cache == null) {
                cache = BitmapSizeCache(4882, 2)
            }
            cache!!.put(key, bitmap)
        }

        return bitmap
    }
}
