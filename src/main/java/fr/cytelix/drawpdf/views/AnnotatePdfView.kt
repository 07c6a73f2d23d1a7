/*
 * PDF viewer layout that inflates pdf_view and fills the page view, navigation buttons and label
 * fields it inherits. It registers itself for single taps and page drawing. It also holds the
 * annotation points and filters them per page for drawing.
 */
package fr.cytelix.drawpdf.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.pdfview.AnnotationHost
import app.pdfview.DrawPageListener
import app.pdfview.PageLayoutListener
import app.pdfview.PageNavClickListener
import app.pdfview.PageTapCallback
import app.pdfview.PdfViewLayout
import fr.cytelix.solica.interventions.process.components.pdf.PagePoint
import fr.cytelix.drawpdf.R
import sorting.SortComparator

class AnnotatePdfView(context: Context?, attrs: AttributeSet?) :
    PdfViewLayout(context, attrs), PageTapCallback, DrawPageListener {

    /**
     * Only assigning a new list triggers a redraw. Changing the current list in place does not.
     */
    var annotations: MutableList<PagePoint> = ArrayList()
        set(value) {
            field = value
            invalidate()
        }

    var canDraw: Boolean = true

    companion object {
        const val INITIAL_PAGE = 0
    }

    var onAnnotationsChangedListener: AnnotationHost? = null
    init {
        View.inflate(context, R.layout.pdf_view, this)
        pageView = findViewById(R.id.pdf_page_view)
        previousButton = findViewById(R.id.button_previous)
        nextButton = findViewById(R.id.button_next)
        pageLabel = findViewById(R.id.textView)

        // The page view's layout pass is reported through PageLayoutListener.
        pageView.viewTreeObserver.addOnGlobalLayoutListener(
            PageLayoutListener(this)
        )

        // The two buttons share one listener type. The 0 or 1 argument is the only thing that
        // tells them apart.
        previousButton.setOnClickListener(PageNavClickListener(this, 0))
        nextButton.setOnClickListener(PageNavClickListener(this, 1))

        onSingleTapListener = this
        onDrawPageListener = this
    }
    /**
     * Returns a new list holding only this page's points, ordered by SortComparator(16).
     */
    fun getAnnotationsForPage(pageIndex: Int): List<PagePoint> =
        annotations.filter { it.page == pageIndex }.sortedWith(SortComparator(16))
}
