package app.adapters;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A screen's touch handling, by kind:
 * - 1: the photo camera's preview hands its touches to the pinch detector (third), which zooms.
 */
public final class TicketsAdapter implements View.OnTouchListener {
    public final int kind;
    public final Object target;
    public final Object detector;

    public TicketsAdapter(int kind, Object target, Object detector) {
        this.kind = kind;
        this.target = target;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 1:
                return ((ScaleGestureDetector) detector).onTouchEvent(event);
            default:
                return false;
        }
    }
}
