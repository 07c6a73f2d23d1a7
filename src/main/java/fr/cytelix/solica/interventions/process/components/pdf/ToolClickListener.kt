/*
 * One listener class serves two buttons. Action 0 toggles drawing and restyles its button; any
 * other value opens the document picker limited to application/pdf.
 */
package fr.cytelix.solica.interventions.process.components.pdf

import android.view.View

class ToolClickListener(private val fragment: AnnotationFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                fragment.binding.appBar.canDraw = !fragment.binding.appBar.canDraw
                fragment.updateDrawButton()
            }
            else -> {
                fragment.pickFileLauncher.launch(arrayOf("application/pdf"))
            }
        }
    }
}
