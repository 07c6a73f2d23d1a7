package recycler;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The default item animator without the change animation, so an item updated in place (a photo
 * redrawn, a progress) does not blink.
 */
public final class NoChangeItemAnimator extends DefaultItemAnimator {
    public NoChangeItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
