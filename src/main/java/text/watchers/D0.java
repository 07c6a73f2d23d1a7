package text.watchers;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of a tool button, by kind:
 * - 1: the drawing toolbar's touch tool (owner: its DrawingFragment); the button is pressed while
 *   held and a release over it counts as its click.
 */
public final class D0 implements View.OnTouchListener {
    public final int kind;
    public final Object owner;

    public D0(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                if (event.getX() >= 0 && event.getX() <= view.getWidth() && event.getY() >= 0 && event.getY() <= view.getHeight()) {
                    view.performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                return true;
            default:
                return true;
        }
    }
}
