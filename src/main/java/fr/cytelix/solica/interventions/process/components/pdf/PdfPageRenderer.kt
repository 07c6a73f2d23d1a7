/*
 * Draws the first page of a PDF file into a bitmap of the requested size on a background thread,
 * caches it under the file's id in the adapter, and sends it back through the handler. A missing
 * file or any failure while opening or rendering leaves the result null; a null result is not
 * cached but is still delivered, so the row's image stays empty.
 */
package fr.cytelix.solica.interventions.process.components.pdf

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Handler
import android.os.ParcelFileDescriptor
import app.dispatch.TaskRunnable
import fr.cytelix.solica.model.AnnotateFile
import java.io.File

class PdfPageRenderer(
    val adapter: PdfFilesAdapter,
    val file: File,
    val width: Int,
    val height: Int,
    val handler: Handler,
    val annotateFile: AnnotateFile,
    val onFinish: (Bitmap?) -> Unit
) : Runnable {
    override fun run() {
        var bitmap: Bitmap? = null
        if (file.exists()) {
            var pfd: ParcelFileDescriptor? = null
            var renderer: PdfRenderer? = null
            var page: PdfRenderer.Page? = null
            try {
                pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                renderer = PdfRenderer(pfd)
                page = renderer.openPage(0)
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // With no clip and no transform, the page is scaled to fill the whole bitmap, so
                // the thumbnail has the view's size whatever the page's proportions.
                page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                bitmap = bmp
            } catch (e: Exception) {
                bitmap = null
            } finally {
                // The page is closed before the renderer and the renderer before the descriptor,
                // because PdfRenderer requires its open page to be closed before it is.
                page?.close()
                renderer?.close()
                try {
                    pfd?.close()
                } catch (e: Exception) {
                }
            }
        }
        bitmap?.let { adapter.bitmapCache.put(annotateFile.id, it) }
        // The handler is built on the main looper, so onFinish receives the bitmap, or null, on
        // the thread that may touch views.
        handler.post(TaskRunnable(20, onFinish, bitmap))
    }
}
