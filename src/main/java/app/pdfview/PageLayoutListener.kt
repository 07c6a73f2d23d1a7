/*
 * Recomputes the page view's zoom limits each time the view tree finishes a layout pass.
 */
package app.pdfview

import android.view.ViewTreeObserver

class PageLayoutListener(private val view: PdfViewLayout) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.updateScaleLimits()
    }
}
