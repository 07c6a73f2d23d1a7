/*
 * Maps an integer property code to one float property of an Android View, reading and writing it
 * through the K_2 overrides z and D. Codes 2, 8, 9, 10 and 11 select alpha, scaleX, scaleY,
 * rotation and rotationX; any other code falls through to rotationY.
 */
package animation.frame;

import android.view.View;

public final class ViewPropertyAnimator2 extends ViewPropertyAnimation {
    /**
     * Chooses the View property; unlisted codes are not rejected and act as rotationY.
     */
    public final int propertyType;

    public ViewPropertyAnimator2(String str, int i) {
        // The string is passed up unchanged to the superclass.
        super(str);
        this.propertyType = i;
    }

    public final float getViewProperty(View view) {
        switch (this.propertyType) {
            case 2:
                return view.getAlpha();
            case 8:
                return view.getScaleX();
            case 9:
                return view.getScaleY();
            case 10:
                return view.getRotation();
            case 11:
                return view.getRotationX();
            // Any code not listed above lands here, including invalid ones.
            default:
                return view.getRotationY();
        }
    }

    public final void setViewProperty(View view, float value) {
        switch (this.propertyType) {
            case 2:
                view.setAlpha(value);
                return;
            case 8:
                view.setScaleX(value);
                return;
            case 9:
                view.setScaleY(value);
                return;
            case 10:
                view.setRotation(value);
                return;
            case 11:
                view.setRotationX(value);
                return;
            default:
                view.setRotationY(value);
                return;
        }
    }

    /**
     * Every branch delegates identically, so the target must be a View, and the property is chosen
     * inside setViewProperty.
     */
    @Override
    public final void D(Object obj, float value) {
        switch (this.propertyType) {
            case 2:
                setViewProperty((View) obj, value);
                return;
            case 8:
                setViewProperty((View) obj, value);
                return;
            case 9:
                setViewProperty((View) obj, value);
                return;
            case 10:
                setViewProperty((View) obj, value);
                return;
            case 11:
                setViewProperty((View) obj, value);
                return;
            default:
                setViewProperty((View) obj, value);
                return;
        }
    }

    /**
     * Like D, each branch delegates to getViewProperty, and the cast requires a View.
     */
    @Override
    public final float z(Object obj) {
        switch (this.propertyType) {
            case 2:
                return getViewProperty((View) obj);
            case 8:
                return getViewProperty((View) obj);
            case 9:
                return getViewProperty((View) obj);
            case 10:
                return getViewProperty((View) obj);
            case 11:
                return getViewProperty((View) obj);
            default:
                return getViewProperty((View) obj);
        }
    }
}
