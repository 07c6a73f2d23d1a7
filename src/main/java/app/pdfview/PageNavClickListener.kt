/*
 * Turns a button click into a one-page step through the layout's open document, and does nothing
 * while no page is open.
 */
package app.pdfview

import android.view.View

// Action 0 goes to the previous page, any other action to the next one.
class PageNavClickListener(private val view: PdfViewLayout, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val page = this.view.currentPage
                if (page != null) {
                    try {
                        // Stepping before the first page is ignored by showPage's bounds check;
                        // the catch only logs failures from opening or rendering the page.
                        this.view.showPage(page.index - 1)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }

            else -> {
                val page = this.view.currentPage
                if (page != null) {
                    try {
                        // Past the last page showPage likewise does nothing, so no bound check is
                        // needed here.
                        this.view.showPage(page.index + 1)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }
}
