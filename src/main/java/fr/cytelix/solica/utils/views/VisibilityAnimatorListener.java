/*
 * Animator listener that sets a target view's visibility when an animation starts or ends,
 * according to the mode given at construction.
 */
package fr.cytelix.solica.utils.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

// mode 0 shows the target on end, 1 shows it on start, 2 and 3 hide it on end
public final class VisibilityAnimatorListener
        extends AnimatorListenerAdapter {

    public final int mode;
    public final View target;

    public VisibilityAnimatorListener(View target, int mode) {
        super();

        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Modes 2 and 3 behave the same, and INVISIBLE keeps the view's layout space; mode 1 and
        // unknown modes fall through to the adapter's empty callback.
        switch (mode) {
            case 0: {
                target.setVisibility(View.VISIBLE);
                return;
            }
            case 2: {
                target.setVisibility(View.INVISIBLE);
                return;
            }
            case 3: {
                target.setVisibility(View.INVISIBLE);
                return;
            }
        }
        super.onAnimationEnd(animation);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Only mode 1 acts on start, so the view is already visible while it animates.
        switch (mode) {
            case 1: {
                target.setVisibility(View.VISIBLE);
                return;
            }
        }
        super.onAnimationStart(animation);
    }
    
}
