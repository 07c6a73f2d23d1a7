/*
 * onTouch passes every event to the scale detector, then pans by following one tracked finger.
 * Pinch and pan both change the one shared matrix, and each change ends in apply, which keeps the
 * picture clamped and hands the matrix to the view. start runs on the first touch of a new view:
 * it fits the picture and records fitScale, the lower zoom bound. The scale itself is read back
 * from the matrix.
 */
package zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom and one-finger pan of an ImageView's picture: the view is switched to a MATRIX scale
 * type, starting from the picture fitted and centered; the zoom stays between that fit and
 * MAX_ZOOM times it, and the pan cannot move the picture past the view's edges.
 */
public final class ZoomTouchListener implements View.OnTouchListener {
    public static final float MAX_ZOOM = 5.0f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private ImageView imageView;
    /**
     * Scale of the fitted picture, set by start. Zoom is kept between this value and MAX_ZOOM
     * times it.
     */
    private float fitScale;
    private float lastX;
    private float lastY;
    /**
     * Id of the finger the pan follows, or -1 while no finger is tracked.
     */
    private int activePointerId = -1;

    public ZoomTouchListener(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                // Clamps the proposed scale into range. With fitScale 0.5 the range is 0.5 to 2.5.
                // At current 2.0 with factor 1.5, the target 3.0 becomes 2.5, so the applied
                // factor is 1.25.
                float target = Math.max(fitScale, Math.min(current * detector.getScaleFactor(), fitScale * MAX_ZOOM));
                float factor = target / current;
                // Scaling about the focus point keeps the spot between the fingers in place, until
                // apply re-clamps it.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event to the view, since without a drawable there is no
        // picture to fit.
        if (!(view instanceof ImageView) || ((ImageView) view).getDrawable() == null) {
            return false;
        }
        // Only one view is remembered, so touching a different view refits from scratch.
        if (imageView != view) {
            start((ImageView) view);
        }
        // The detector sees each event first, so isInProgress reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // Panning pauses during a pinch. The last position is still updated so the pan
                // does not jump when the pinch ends.
                if (index >= 0 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX(index) - lastX, event.getY(index) - lastY);
                    apply();
                }
                if (index >= 0) {
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The pan follows another finger when the one it followed goes up.
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // With the tracked finger at index 0 the pan switches to index 1, otherwise to
                    // index 0.
                    int other = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
            default:
                break;
        }
        // Consuming every event keeps the whole gesture on this view.
        return true;
    }

    /** Fits and centers the picture in the view; later gestures start from there. */
    private void start(ImageView view) {
        imageView = view;
        Drawable drawable = view.getDrawable();
        RectF picture = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.reset();
        matrix.setRectToRect(picture, bounds, Matrix.ScaleToFit.CENTER);
        // Reading only the X scale works because the fit and every postScale scale both axes
        // equally.
        fitScale = currentScale();
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the picture covering the view where it is larger, centered where it is smaller. */
    private void apply() {
        Drawable drawable = imageView.getDrawable();
        RectF picture = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the picture's own bounds through the matrix to where it now sits in the view.
        matrix.mapRect(picture);
        float width = imageView.getWidth();
        float height = imageView.getHeight();
        float dx = 0;
        float dy = 0;
        if (picture.width() <= width) {
            // A view 1000 wide holding a picture 600 wide at left 100 gives dx 200 − 100 = 100, so
            // the picture is centered at left 200.
            dx = (width - picture.width()) / 2 - picture.left;
        } else if (picture.left > 0) {
            dx = -picture.left;
        } else if (picture.right < width) {
            dx = width - picture.right;
        }
        if (picture.height() <= height) {
            dy = (height - picture.height()) / 2 - picture.top;
        } else if (picture.top > 0) {
            dy = -picture.top;
        } else if (picture.bottom < height) {
            dy = height - picture.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }
}
