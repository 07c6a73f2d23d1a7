/*
 * Hosts a one-page-at-a-time PDF viewer: setPdfUri opens a file through a ParcelFileDescriptor and
 * a PdfRenderer, then showPage opens one page and hands it to the page view. The layout owns the
 * descriptor, the renderer and the current page, and closes them before opening new ones, because
 * PdfRenderer allows only one open page at a time. After each page change the zoom limits, the
 * previous/next buttons and the page label are refreshed. Subclasses must assign pageView and the
 * controls before any listener setter or page call runs, since these are lateinit.
 */
package app.pdfview

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import fr.cytelix.drawpdf.views.PdfPageView

import java.io.File
import java.io.FileNotFoundException

import kotlin.math.max

abstract class PdfViewLayout(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    private var fileDescriptor: ParcelFileDescriptor? = null
    private var uri: Uri? = null
    lateinit var pageView: PdfPageView
    lateinit var previousButton: ImageButton
    lateinit var nextButton: ImageButton
    lateinit var pageLabel: TextView

    var onSingleTapListener: PageTapCallback? = null
        set(listener) {
            field = listener
            // The page view receives a ListenerBinder that points back at this layout, not the
            // callback itself; the drawing and tap code reads the real callback through it.
            pageView.onSingleTapListener =
                if (listener == null) null else ListenerBinder(
                    this
                )
        }

    var onDrawPageListener: DrawPageListener? = null
        set(listener) {
            field = listener
            pageView.onDrawPageListener =
                if (listener == null) null else ListenerBinder(
                    this
                )
        }

    var currentPage: PdfRenderer.Page? = null
        private set
    private var renderer: PdfRenderer? = null

    fun updateScaleLimits() {
        val page = currentPage ?: return
        // Before the first layout the view is 0x0, so this returns early and must be called again
        // once sizes exist, as PageLayoutListener does.
        if (pageView.width > 0 && pageView.height > 0) {
            // The larger fit ratio fills the view on both axes: a 1080x1920 view over a 612x792
            // page gives max(1.76, 2.42) = 2.42, set as the minimum zoom, with 24.2 as the
            // maximum.
            val maxScale = max(
                pageView.width.toFloat() / page.width,
                pageView.height.toFloat() / page.height
            )
            val minScale = maxScale * 10
            pageView.setMinScale(maxScale)
            pageView.setMaxScale(minScale)
        }
    }

    fun showPage(index: Int) {
        val renderer = renderer ?: return
        // Out-of-range indices such as -1 or pageCount are ignored, and the current page stays
        // open.
        if (index < renderer.pageCount && index >= 0) {
            currentPage?.close()
            currentPage = null
            val newPage = renderer.openPage(index)
            currentPage = newPage
            pageView.setPage(newPage)
            updateScaleLimits()
            updateControls()
        }
    }

    fun updateControls() {
        val page = currentPage
        val renderer = renderer
        previousButton.visibility =
            if (page != null && page.index > 0) VISIBLE else INVISIBLE
        // Next is hidden on the last index, e.g. index 4 of 5 pages.
        nextButton.visibility = if (page != null && renderer != null && page.index < renderer.pageCount - 1) VISIBLE else INVISIBLE
        if (page != null && renderer != null) {
            // The label is 1-based, so index 0 of 12 pages reads "1 / 12".
            pageLabel.text = String.format("%d / %d", page.index + 1, renderer.pageCount)
        } else {
            pageLabel.text = null
        }
    }

    override fun invalidate() {
        super.invalidate()
        pageView.invalidate()
    }

    fun setPdfUri(uri: Uri?) {
        // Closes in reverse order of creation: page, renderer, then descriptor. With a null uri
        // nothing is reopened, and showPage(0) returns at once.
        currentPage?.close()
        currentPage = null
        renderer?.close()
        renderer = null
        fileDescriptor?.close()
        fileDescriptor = null
        this.uri = uri
        if (uri != null) {
            // Only the uri's path is used, so it must name a local file; a missing one throws
            // after the old document is already closed.
            var file = File(uri.path)
            if (!file.exists()) throw FileNotFoundException(
                uri.path
            )
            val descriptor =
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            fileDescriptor = descriptor
            val pdfRenderer = PdfRenderer(descriptor)
            renderer = pdfRenderer
            pdfRenderer.shouldScaleForPrinting()
            updateControls()
        }
        // Opening the first page refreshes the scale limits and controls again.
        showPage(0)
    }
}
