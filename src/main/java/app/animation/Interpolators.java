package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import M0.a_2;
import M0.b_2;
import M0.c_2;

/**
 * Shared interpolator instances, each created once when the class loads and reused by every
 * caller, so none should hold per-animation state.
 */
public abstract class Interpolators {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final b_2 fastOutLinearInInterpolator = new b_2();
    public static final a_2 linearOutSlowInInterpolator = new a_2();
    public static final c_2 fastOutSlowInInterpolator = new c_2();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
