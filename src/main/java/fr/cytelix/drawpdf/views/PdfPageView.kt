/*
 * Zoomable view that holds the PdfRenderer page currently shown. Zoom is limited to 0.5–10, and
 * scale and origin start at 1 and 0. The viewport size stays at -1 until setPage copies in the
 * page's width and height.
 */
package fr.cytelix.drawpdf.views

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import app.pdfview.PageEventSink
import app.pdfview.ZoomableView

class PdfPageView(
    context: Context,
    attrs: AttributeSet?
) : ZoomableView(context, attrs) {

    @JvmField
    var page: PdfRenderer.Page? = null

    var onDrawPageListener: PageEventSink? = null

    init {
        minScale = .5f
        maxScale = 10f
        viewportWidth = -1f
        viewportHeight = -1f
        scale = 1f
        originX = 0.0f
        originY = 0.0f
        // In layout-editor previews, no gesture detectors are created.
        if (!isInEditMode) {
            gestureDetector = GestureDetector(context, this)
            scaleGestureDetector = ScaleGestureDetector(context, this)
        }
    }

    /**
     * Keeps a reference to the page and sizes the viewport to the page's width and height, which
     * PdfRenderer gives in points. It then requests a redraw.
     */
    fun setPage(currentPage: PdfRenderer.Page) {
        this.page = currentPage
        viewportWidth = currentPage.width.toFloat()
        viewportHeight = currentPage.height.toFloat()
        invalidate()
    }
}
