package fr.cytelix.solica.interventions.process.components.pdf

import V6.a_2

class PdfLoadCallback2(
    val adapter: PdfFilesAdapter,
    val position: Int
) : a_2() {

    override fun e(`object`: Any?) {
        (`object` as Number).toInt()
    }

    /**
     * The position counts the header row.
     */
    override fun b() {
        adapter.notifyItemChanged(position)
    }

    /**
     * Errors are ignored, so the row keeps an empty image.
     */
    override fun a(e: Throwable) {}
}
