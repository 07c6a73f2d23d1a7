package androidx.emoji2.text

import android.content.res.ColorStateList
import app.calendar.AppBarOffsetListener
import app.calendar.InterventionStatusStyler
import com.google.android.material.appbar.AppBarLayout
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailHolder

/**
 * Drives the status buttons of the intervention detail screen: [i] restyles every button from
 * the shown intervention and shows the ones its styler allows, while [a] is set; collapsing the
 * app bar hides them all and expanding it shows again those marked in [e].
 */
class q_2(
    /** The stylers, one per button (InterventionStatusStyler). */
    @JvmField val b: List<*>,
    appBar: AppBarLayout,
    /** Gives the fragment whose intervention is shown. */
    @JvmField val holder: InterventionDetailHolder
) {
    /** Whether the status actions are available at all for the shown intervention. */
    @JvmField var a: Boolean = false

    /** Per button: shown by the last [i]. */
    @JvmField val e: BooleanArray = BooleanArray(b.size)

    init {
        appBar.addOnOffsetChangedListener(AppBarOffsetListener(this))
    }

    /** Restyles the buttons from the shown intervention and shows or hides each one. */
    fun i() {
        val intervention = holder.fragment.intervention
        b.forEachIndexed { index, item ->
            val styler = item as InterventionStatusStyler
            val fab = styler.fab
            val visible = a && intervention != null && styler.isEditable(intervention)
            e[index] = visible
            if (visible) {
                fab.setImageDrawable(styler.getStatusIcon(intervention!!))
                fab.backgroundTintList = ColorStateList.valueOf(styler.getStatusLabelRes(intervention))
                fab.imageTintList = ColorStateList.valueOf(styler.getStatusColorRes(intervention))
                fab.show()
            } else {
                fab.hide()
            }
        }
    }
}
