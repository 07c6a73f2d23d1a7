/*
 * Static helper that mixes two packed ARGB integers by a fraction, for use in color animations;
 * subclasses still have to supply TypeEvaluator.evaluate.
 */
package app.animation;

import android.animation.TypeEvaluator;

import app.ui.ViewStringHelpers;

public abstract class ColorEvaluator implements TypeEvaluator {
    // Blends two ARGB colors in linear (gamma 2.2) space.
    public static Integer interpolateColor(float fraction, Integer startValue, Integer endValue) {
        int intValue = startValue;
        // Alpha is only scaled to 0–1 and never gamma-converted, while the red, green and blue
        // bytes below are raised to 2.2; for example, 128 becomes 0.502 and then about 0.220.
        float alpha = ((intValue >> 24) & 255) / 255.0f;
        int intValue2 = endValue;
        float pow = (float) Math.pow(((intValue >> 16) & 255) / 255.0f, 2.2d);
        float pow2 = (float) Math.pow(((intValue >> 8) & 255) / 255.0f, 2.2d);
        float pow3 = (float) Math.pow((intValue & 255) / 255.0f, 2.2d);
        float pow4 = (float) Math.pow(((intValue2 >> 16) & 255) / 255.0f, 2.2d);
        float pow5 = (float) Math.pow(((intValue2 >> 8) & 255) / 255.0f, 2.2d);
        float pow6 = (float) Math.pow((intValue2 & 255) / 255.0f, 2.2d);
        float lerp = ViewStringHelpers.lerp(((intValue2 >> 24) & 255) / 255.0f, alpha, fraction, alpha);
        float lerp2 = ViewStringHelpers.lerp(pow4, pow, fraction, pow);
        float lerp3 = ViewStringHelpers.lerp(pow5, pow2, fraction, pow2);
        float lerp4 = ViewStringHelpers.lerp(pow6, pow3, fraction, pow3);
        int round = Math.round(lerp * 255.0f);
        // Color channels go back through exponent 1/2.2 before rounding to 0–255 and repacking as
        // alpha<<24 | red<<16 | green<<8 | blue; both inputs are unboxed, so neither may be null.
        return Integer.valueOf(Math.round(((float) Math.pow(lerp4, 0.45454545454545453d)) * 255.0f) | (Math.round(255.0f * ((float) Math.pow(lerp3, 0.45454545454545453d))) << 8) | (Math.round(255.0f * ((float) Math.pow(lerp2, 0.45454545454545453d))) << 16) | (round << 24));
    }
}
