package gesture;

import android.view.ScaleGestureDetector;

import fr.cytelix.solica.interventions.process.components.drawing.DrawingView;

/**
 * Pinch zoom of a DrawingView: a pinch starts a gesture (no shape is drawn or dragged meanwhile),
 * scales zoomScale between 1 (the whole drawing) and MAX_ZOOM around the pinch focus, and redraws.
 * The gesture ends with the last finger up (DrawingView clears gestureActive).
 */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public static final float MAX_ZOOM = 5.0f;

    public final DrawingView view;

    public ScaleListener(DrawingView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.gestureActive = true;
        view.pointerShapes.clear();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = view.zoomScale * detector.getScaleFactor();
        view.zoomScale = Math.max(1.0f, Math.min(scale, MAX_ZOOM));
        view.zoomPivotX = detector.getFocusX();
        view.zoomPivotY = detector.getFocusY();
        view.invalidate();
        return true;
    }
}
