package app.compat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * An animator listener that hands the animation's end to callback: kind 1 runs it (a Runnable)
 * once the animation has ended.
 */
class AnimationCallbackListener(private val kind: Int, private val callback: Any) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            1 -> (callback as Runnable).run()
        }
    }
}
