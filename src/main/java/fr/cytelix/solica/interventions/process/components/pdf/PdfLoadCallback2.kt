/*
 * Once a file fetch finishes, asks the adapter to rebind the stored row, which then renders the
 * downloaded file.
 */
package fr.cytelix.solica.interventions.process.components.pdf

import app.observers.BaseCallback

class PdfLoadCallback2(
    val adapter: PdfFilesAdapter,
    val position: Int
) : BaseCallback() {

    override fun onResult(`object`: Any?) {
        (`object` as Number).toInt()
    }

    override fun onFinished() {
        adapter.notifyItemChanged(position)
    }

    override fun onError(e: Throwable) {}
}
