package app.anim;

import android.view.animation.Animation;

/** The photo screen's icon rotation needs no step of its own: the animation keeps its end angle. */
public final class RotationAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
