/*
 * Touch-driven drawing surface that records strokes as lists of points and repaints all of them as
 * one path. From ACTION_DOWN on, currentStroke is already inside lines; move and up events append
 * to it, and finishStroke ends it. finishStroke drops short strokes, and otherwise stores a new
 * Draw signature on the owning ViewSignature and calls that view's change listener. The
 * constructor leaves lines, paint and drawingEnabled unset, so ViewSignature fills them before the
 * pad is touched or drawn.
 */
package fr.cytelix.solica.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public final class SignaturePad extends View {

    /**
     * All strokes in draw order; onDraw and finishStroke both read it, and setLines replaces the
     * whole list.
     */
    public List<List<DrawView.Point>> lines;
    public SignaturePadListener changeListener;
    public boolean drawingEnabled;
    /**
     * Stroke in progress, or null between gestures; while it is null, move and up events return
     * false.
     */
    public ArrayList<DrawView.Point> currentStroke;
    public Paint paint;

    public SignaturePad(Context context) {
        super(context);
    }

    private Path getPath() {
        Path p = new Path();
        // A fresh path is built from every stroke on each call, and each stroke starts with
        // moveTo, so separate strokes are not joined.
        for (List<DrawView.Point> line : lines) {
            for (int i = 0; i < line.size(); i++) {
                DrawView.Point pt = line.get(i);
                float ax = (float) DrawView.Point.xOf(pt);
                float ay = (float) DrawView.Point.yOf(pt);
                if (i == 0) {
                    p.moveTo(ax, ay);
                } else {
                    p.lineTo(ax, ay);
                }
            }
        }
        return p;
    }

    // strokes of at most 3 points are discarded, longer ones update the owning ViewSignature
    public final void finishStroke() {
        if (currentStroke == null) {
            return;
        }

        // A tap gives two points (down plus up), so it is removed from lines and never reaches the
        // owner.
        if (currentStroke.size() <= 3) {
            lines.remove(currentStroke);
        } else {
            SignaturePadListener listener = changeListener;
            if (listener != null) {
                // The listener must be a SignatureResultCallback whose observer is the
                // ViewSignature; any other listener type fails with ClassCastException here.
                ViewSignature owner = (ViewSignature) ((SignatureResultCallback) listener).observer;
                int noFlags = ViewSignature.NO_FLAGS;
                // The Draw holds the pad's own lines list rather than a copy, sized to the owner's
                // current width and height.
                owner.signature = ViewSignature.Signature.fromDraw(
                        new ViewSignature.Draw(owner.getWidth(), owner.getHeight(), getLines())
                );
                CompletionCallback ownerListener = owner.changeListener;
                if (ownerListener != null) {
                    ownerListener.onComplete();
                }
            }
        }
        currentStroke = null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Path p = getPath();
        canvas.drawPath(p, paint);
    }

    public void setDrawingEnabled(boolean drawingEnabled) {
        this.drawingEnabled = drawingEnabled;
    }

    public void setLines(List<List<DrawView.Point>> value) {
        lines = value;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // When drawing is disabled, returning false lets the event go to other views.
        if (!drawingEnabled) {
            return false;
        }

        super.onTouchEvent(event);
        // Asks ancestors such as scrolling containers not to intercept the rest of this gesture,
        // so drags keep drawing.
        getParent().requestDisallowInterceptTouchEvent(true);

        double motionX = event.getX(), motionY = event.getY();
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        // Rect.contains excludes the right and bottom edges, so an x equal to the width already
        // counts as outside.
        if (!bounds.contains((int) motionX, (int) motionY)
                && event.getAction() == MotionEvent.ACTION_MOVE) {
            // contain end point of the line on the border
            if (currentStroke == null) {
                return false;
            }
            if (currentStroke.size() > 0) {
                // The edge crossing is found along the segment from the last point to the motion
                // point, with x edges checked before y edges. Example: last point (10, 50) and
                // motion (-10, 70) give dX 20 and dY -20, so clY = 50 - (-20 * 10 / 20) = 60 and
                // the point (0, 60) is added.
                Double clX = null, clY = null;
                DrawView.Point lastPt = currentStroke.get(currentStroke.size() - 1);
                double dX = lastPt.getX() - motionX;
                double dY = lastPt.getY() - motionY;
                if (motionX < bounds.left) {
                    clX = (double) bounds.left;
                    clY = DrawView.Point.yOf(lastPt)
                            - dY * DrawView.Point.xOf(lastPt) / dX;
                } else if (motionX > bounds.right) {
                    clX = (double) bounds.right;
                    clY = DrawView.Point.yOf(lastPt)
                            + dY * (bounds.right - DrawView.Point.xOf(lastPt)) / dX;
                } else if (motionY < bounds.top) {
                    clY = (double) bounds.top;
                    clX = DrawView.Point.xOf(lastPt)
                            - DrawView.Point.yOf(lastPt) * dX / dY;
                } else if (motionY > bounds.bottom) {
                    clY = (double) bounds.bottom;
                    clX = DrawView.Point.xOf(lastPt)
                            + (bounds.bottom - DrawView.Point.yOf(lastPt)) * dX / dY;
                }
                if (clX != null) {
                    currentStroke.add(
                            new DrawView.Point(clX.intValue(), clY.intValue())
                    );
                }
            }
            // The stroke ends here, so later moves of the same gesture return false until the next
            // ACTION_DOWN.
            finishStroke();
            invalidate();
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The stroke joins lines at once, so it is drawn while still in progress.
                currentStroke = new ArrayList<>();
                lines.add(currentStroke);
                appendEvent(event);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (currentStroke == null) {
                    return false;
                }
                appendEvent(event);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (currentStroke == null) {
                    return false;
                }
                appendEvent(event);
                finishStroke();
                invalidate();
                return true;
            }
            default: {
                // Other actions, such as cancel, are only logged and leave currentStroke and its
                // points in place.
                Logger.shared.prepare();
                Logger.log("Ignored touch event: " + event);
                return false;
            }
        }
    }

    public void setOnChangedListener(SignaturePadListener changeListener) {
        this.changeListener = changeListener;
    }

    public List<List<DrawView.Point>> getLines() {
        return lines;
    }

    public final void appendEvent(MotionEvent event) {
        if (currentStroke == null) {
            return;
        }
        // Batched historical samples are added before the current position, so points stay in time
        // order.
        for (int i = 0; i < event.getHistorySize(); i++) {
            float hX = event.getHistoricalX(i),
                    hY = event.getHistoricalY(i);
            currentStroke.add(new DrawView.Point(hX, hY));
        }
        currentStroke.add(new DrawView.Point(event.getX(), event.getY()));
    }

}
