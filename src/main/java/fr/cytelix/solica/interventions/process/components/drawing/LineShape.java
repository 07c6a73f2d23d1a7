/*
 * A straight segment shape held as two endpoints in scaled coordinates, each kept as a Float
 * inside an AppIdStore. loadFromJson multiplies the saved coordinates by scaleX and scaleY, and
 * toJson divides them back, so the JSON holds unscaled values. Hit testing and corner resizing
 * first rotate the touch point back by the shape's rotation about its centre, then work on the
 * unrotated segment. Dragging needs setDragOrigin before moveBy, since each move is measured from
 * the last recorded pointer position.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.badge.AnalyticsTracker;
import app.json.ApiDataHelper;
import common.AppIdStore;
import app.ui.ViewStringHelpers;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;

import java.util.ArrayList;

public final class LineShape extends BaseShape {

    public Paint paint;
    /**
     * The endpoint coordinates live in the storage field as boxed Floats, and every reader casts
     * them, so any other type stored there throws ClassCastException.
     */
    public AppIdStore startX;
    public AppIdStore startY;
    public AppIdStore stopX;
    public AppIdStore stopY;
    /**
     * Last pointer position, set by setDragOrigin and updated by moveBy, used as the reference for
     * the next drag delta.
     */
    public float lastX;
    public float lastY;
    /**
     * Backs setComplete and isComplete.
     */
    public boolean selected;

    public float scaleX;
    public float scaleY;
    /**
     * Largest distance, in the same units as the endpoints, at which contains2 still counts a tap
     * as on the line.
     */
    public double hitRadius;
    /**
     * Base stroke width that setPercent multiplies by scaleX and rounds.
     */
    public double strokeScale;

    public LineShape(Context context, Drawable drawable) {
       super(context, drawable);
    }

    public LineShape(Context context, Drawable drawable, com.google.gson.JsonObject obj) {
        super(context, drawable, obj);
    }

    @Override
    public boolean contains2(float x, float y) {
        // Distance from the point, rotated back into the shape's frame, to the segment.
        Matrix m = new Matrix();
        m.setRotate(360f - rotation, getBounds().centerX(), getBounds().centerY());
        float[] pts = new float[] { x,y };
        m.mapPoints(pts);

        android.graphics.PointF start = new PointF((Float) startX.storage, (Float) startY.storage);
        android.graphics.PointF end = new PointF((Float) stopX.storage, (Float) stopY.storage);
        android.graphics.PointF tap = new PointF(pts[0], pts[1]);

        // t is the projection of the tap onto the segment as a fraction of its length, 0 at start
        // and 1 at end; for start (0,0), end (10,0) and tap (5,3), t is 0.5.
        float t = ((tap.x - start.x) * (end.x - start.x)
                + (tap.y - start.y) * (end.y - start.y))
                / ((end.x - start.x) * (end.x - start.x)
                + (end.y - start.y) * (end.y - start.y));
        // Clamps t to the segment; a zero-length line divides 0 by 0, giving NaN, which falls back
        // to the start point.
        t = t > 1 ? 1 : (t < 0 || Float.isNaN(t) ? 0 : t);

        // Offset from the tap to the nearest point on the segment; in the example it is (0,-3), so
        // d is 3 and the tap hits only when hitRadius exceeds 3.
        float dX = start.x + t * (end.x - start.x) - tap.x;
        float dY = start.y + t * (end.y - start.y) - tap.y;
        double d = Math.sqrt(dX * dX + dY * dY);
        return d < hitRadius ? true : false;
    }

    @Override
    public void setDragOrigin(float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public void loadFromJson(com.google.gson.JsonObject obj) {
        super.loadFromJson(obj);
        if(obj.has("paintColor")) {
            paint.setColor(ApiDataHelper.optInt(obj, "paintColor", 0));
        }
        if(obj.has("paintSize")) {
            paint.setStrokeWidth(ViewStringHelpers.getScaledInt(obj, "paintSize", scaleX));
        }
        if (obj.has("startX")) {
            startX = new AppIdStore(obj.get("startX").getAsFloat() * scaleX);
        }
        if (obj.has("startY")) {
            startY = new AppIdStore(obj.get("startY").getAsFloat() * scaleY);
        }
        if (obj.has("stopX")) {
            stopX = new AppIdStore(obj.get("stopX").getAsFloat() * scaleX);
        }
        if (obj.has("stopY")) {
            stopY = new AppIdStore(obj.get("stopY").getAsFloat() * scaleY);
        }
    }

    /**
     * Both endpoints shift by the distance from the previous pointer position, so the length and
     * direction stay unchanged; going from lastX 10 to x 25 adds 15 to both X values.
     */
    @Override
    public void moveBy(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        startX.storage = (Float) startX.storage + dx;
        startY.storage = (Float) startY.storage + dy;
        stopX.storage = (Float) stopX.storage + dx;
        stopY.storage = (Float) stopY.storage + dy;
        lastX = x;
        lastY = y;
    }

    @Override
    public void resizeTo(CornerType corner, float x, float y) {
        Matrix m = new Matrix();
        // Rotates about the segment midpoint, which is the same point as the centre of getBounds
        // used by contains2.
        m.setRotate(360f - rotation, ((Float) startX.storage + (Float) stopX.storage) / 2, ((Float) startY.storage + (Float) stopY.storage) / 2);
        float[] pts = new float[] { x,y };
        m.mapPoints(pts);
        // Bounds are read once before any change; each adjust method touches only one axis, so the
        // second call in a pair still sees valid edges for its axis.
        RectF bounds = getBounds();
        // A corner value not matched by these branches changes nothing.
        if(corner == CornerType.TOP_LEFT) {
            adjustLeft(bounds, pts);
            adjustTop(bounds, pts);
        } else if(corner == CornerType.TOP_RIGHT) {
            adjustRight(bounds, pts);
            adjustTop(bounds, pts);
        } else if(corner == CornerType.BOTTOM_RIGHT) {
            adjustRight(bounds, pts);
            adjustBottom(bounds, pts);
        } else if(corner == CornerType.BOTTOM_LEFT) {
            adjustLeft(bounds, pts);
            adjustBottom(bounds, pts);
        }
    }

    /**
     * Moves whichever endpoint lies on the left edge to the touch X and the other endpoint by the
     * same amount the other way, keeping the midpoint fixed. With left 10, right 50 and touch 20,
     * dX is 10, giving 20 and 40. A touch of 35 is refused, because the new right edge would be 25
     * and the left would pass it.
     */
    public void adjustLeft(RectF bounds, float[] pts) {
        // Exact comparison holds because the bounds were built from these same values; for a
        // vertical line both ends match and the start endpoint is the one moved.
        if((Float) startX.storage == bounds.left) {
            float dX = pts[0] - (Float) startX.storage;
            if(pts[0] < bounds.right - dX) {
                startX.storage = pts[0];
                stopX.storage = (Float) stopX.storage - dX;
            }
        } else {
            float dX = pts[0] - (Float) stopX.storage;
            if(pts[0] < bounds.right - dX) {
                stopX.storage = pts[0];
                startX.storage = (Float) startX.storage - dX;
            }
        }
    }

    /**
     * Same as adjustLeft on the Y axis, requiring the new top to stay above the new bottom.
     */
    public void adjustTop(RectF bounds, float[] pts) {
        if((Float) startY.storage == bounds.top) {
            float dY = pts[1] - (Float) startY.storage;
            if(pts[1] < bounds.bottom - dY) {
                startY.storage = pts[1];
                stopY.storage = (Float) stopY.storage - dY;
            }
        } else {
            float dY = pts[1] - (Float) stopY.storage;
            if(pts[1] < bounds.bottom - dY) {
                stopY.storage = pts[1];
                startY.storage = (Float) startY.storage - dY;
            }
        }
    }

    /**
     * Mirror of adjustLeft for the right edge: the new right must stay beyond the new left, which
     * moves by the opposite of dX.
     */
    public void adjustRight(RectF bounds, float[] pts) {
        if((Float) startX.storage == bounds.right) {
            float dX = pts[0] - (Float) startX.storage;
            if(pts[0] > bounds.left - dX) {
                startX.storage = pts[0];
                stopX.storage = (Float) stopX.storage - dX;
            }
        } else {
            float dX = pts[0] - (Float) stopX.storage;
            if(pts[0] > bounds.left - dX) {
                stopX.storage = pts[0];
                startX.storage = (Float) startX.storage - dX;
            }
        }
    }

    /**
     * Y-axis counterpart of adjustRight.
     */
    public void adjustBottom(RectF bounds, float[] pts) {
        if((Float) startY.storage == bounds.bottom) {
            float dY = pts[1] - (Float) startY.storage;
            if(pts[1] > bounds.top - dY) {
                startY.storage = pts[1];
                stopY.storage = (Float) stopY.storage - dY;
            }
        } else {
            float dY = pts[1] - (Float) stopY.storage;
            if(pts[1] > bounds.top - dY) {
                stopY.storage = pts[1];
                startY.storage = (Float) startY.storage - dY;
            }
        }
    }

    @Override
    public void setComplete(boolean complete) {
        this.selected = complete;
    }

    @Override
    public boolean isComplete() {
        return selected;
    }

    /**
     * percent is halved with integer division (5 gives 2) and passed with the context to N5_2.d;
     * that result is added to strokeScale times scaleX, rounded, to give the stroke width.
     */
    @Override
    public void setPercent(int percent) {
        float width = Math.round(strokeScale * scaleX) + N5_2.d(percent / 2,
                context);
        paint.setStrokeWidth(width);
        this.percent = percent;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public com.google.gson.JsonObject toJson(ArrayList<String> attribs) {
        // Each attribute is written only when isIncluded accepts its name, and coordinates are
        // divided by the scale so that loadFromJson can restore them.
        com.google.gson.JsonObject jObj = super.toJson(attribs);
        try {
            if(isIncluded("type", attribs)) {
                jObj.addProperty("type", "LINE");
            }
            // Position or size writes all four coordinates; the single-coordinate keys below may
            // write the same property again, which replaces it with an equal value.
            if(isIncluded("position", attribs) || isIncluded("size", attribs)) {
                jObj.addProperty("startX", (Float) startX.storage / scaleX);
                jObj.addProperty("startY", (Float) startY.storage / scaleY);
                jObj.addProperty("stopX", (Float) stopX.storage / scaleX);
                jObj.addProperty("stopY", (Float) stopY.storage / scaleY);
            }
            if(isIncluded("startX", attribs)) {
                jObj.addProperty("startX", (Float) startX.storage / scaleX);
            }
            if(isIncluded("startY", attribs)) {
                jObj.addProperty("startY", (Float) startY.storage / scaleY);
            }
            if(isIncluded("stopX", attribs)) {
                jObj.addProperty("stopX", (Float) stopX.storage / scaleX);
            }
            if(isIncluded("stopY", attribs)) {
                jObj.addProperty("stopY", (Float) stopY.storage / scaleY);
            }
            if(isIncluded("paintColor", attribs)) {
                jObj.addProperty("paintColor", paint.getColor());
            }
            if(isIncluded("paintSize", attribs)) {
                // Only scaleX divides the width, matching loadFromJson, which scales paintSize by
                // scaleX.
                jObj.addProperty("paintSize", paint.getStrokeWidth() / scaleX);
            }
        } catch(Exception e) {
            // Any failure is logged, and the object built so far is still returned, so callers can
            // receive only part of the requested properties.
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
        }
        return jObj;
    }

    @Override
    public RectF getBounds() {
        // Axis-aligned box of the two endpoints that ignores rotation and stroke width; a
        // horizontal or vertical line gives zero height or width.
        float lx = Math.min((Float) startX.storage, (Float) stopX.storage);
        float rx = Math.max((Float) startX.storage, (Float) stopX.storage);
        float ty = Math.min((Float) startY.storage, (Float) stopY.storage);
        float by = Math.max((Float) startY.storage, (Float) stopY.storage);
        return new RectF(lx, ty, rx, by);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the endpoints as stored, without applying rotation here.
        canvas.drawLine((Float) startX.storage, (Float) startY.storage,
                (Float) stopX.storage, (Float) stopY.storage, paint);
    }

    @Override
    public DrawingView.ShapeType getShapeType() { return DrawingView.ShapeType.LINE; }

    @Override
    public String toString() {
        return "LineShape{" +
                "startX=" + startX.storage +
                ", startY=" + startY.storage +
                ", stopX=" + stopX.storage +
                ", stopY=" + stopY.storage +
                '}';
    }
}
