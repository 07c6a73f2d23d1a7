/*
 * Puts a loaded thumbnail into the holder's page image. The holder must be a PageViewHolder, or
 * invoke throws ClassCastException.
 */
package fr.cytelix.solica.interventions.process.components.pdf

import android.graphics.Bitmap
import app.adapter2.PdfViewHolder

class ThumbnailLoadedCallback(private val holder: PdfViewHolder) : Function1<Bitmap, Unit> {
    override fun invoke(bitmap: Bitmap) {
        val viewHolder = holder as PageViewHolder
        viewHolder.pageData.image.setImageBitmap(bitmap)
    }

}
