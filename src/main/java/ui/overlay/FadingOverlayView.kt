package ui.overlay

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.work.u_2

/**
 * The first-run tutorial's overlay: a tap on it (MultiActionListener id 20) fades it out over
 * fadeDuration milliseconds, then the tutorial is skipped (app.animation.FadeOutCallback).
 */
open class FadingOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** How long the fade-out lasts, in milliseconds. */
    var fadeDuration: Long = 300L

    /** The tutorial the overlay belongs to, ended when the user skips it. */
    var interventions: u_2? = null
}
