/*
 * Abstract K_2 subclass that only forwards its constructor argument.
 */
package animation.frame;

import androidx.camera.core.impl.K_2;

public abstract class ViewPropertyAnimation extends K_2 {
    public ViewPropertyAnimation(Object obj) {
        super(obj);
    }
}
