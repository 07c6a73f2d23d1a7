package app.animation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ui.MultiActionListener
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import fr.cytelix.basemodule.utils.BaseTools
import ui.overlay.FadingOverlayView

/**
 * Run when the tutorial overlay of a MultiActionListener (id 20) has faded out: the tutorial is
 * marked skipped and ended, and the overlay is hidden and taken out of its parent.
 */
class FadeOutCallback(private val listener: MultiActionListener) : Runnable {

    override fun run() {
        val overlay = listener.data as FadingOverlayView
        overlay.interventions?.let { tutorial ->
            // The skip flag is stored before the tutorial ends.
            Z3_2.k(tutorial.b as Activity, BaseTools.Pref.TutoSkipped, true)
            tutorial.d()
        }
        overlay.visibility = View.GONE
        (overlay.parent as? ViewGroup)?.removeView(overlay)
    }
}
