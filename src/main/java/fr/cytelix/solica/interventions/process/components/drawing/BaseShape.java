/*
 * Abstract base for drawable shapes: it holds a rotation in degrees, a size level called percent
 * and a numeric id, and reads and writes those three through Gson JsonObject. handleTouch turns
 * one touch gesture into either a corner resize or a rotation-handle drag, and expects its calls
 * in order. ACTION_DOWN picks a corner or the handle, ACTION_MOVE calls resizeTo or recomputes
 * rotation, and ACTION_UP ends the drag. activeCorner, rotating and startRotation carry that state
 * between calls. Hit areas come from the subclass's getBounds, and size changes go through the
 * subclass's setPercent.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public abstract class BaseShape implements Shape {

    public final Context context;
    public Drawable drawable = null;
    /**
     * Identifier kept through JSON round trips; a shape built without JSON takes the current time
     * in milliseconds.
     */
    public long shapeId;
    /**
     * Degrees about the centre of getBounds(); a rotation drag adds 360 once when its result falls
     * below zero.
     */
    public float rotation = 0.0f;

    /**
     * True only between an ACTION_DOWN on the rotation handle and the next ACTION_UP; rotation
     * moves are ignored while false.
     */
    public boolean rotating = false;
    /**
     * Rotation captured at ACTION_DOWN; each ACTION_MOVE computes rotation from this value rather
     * than adding to the previous move.
     */
    public float startRotation = 0.0f;

    /**
     * Set on every ACTION_DOWN in the corner phase and not reset by ACTION_UP, so it keeps its
     * last value until the next press.
     */
    public CornerType activeCorner = CornerType.UNDEFINED;
    /**
     * Size level that subclasses turn into a stroke width or text size in setPercent.
     */
    public int percent = 1;

    public BaseShape(Context context, Drawable drawable) {
        this.context = context;
        shapeId = System.currentTimeMillis();
        this.drawable = drawable;
        percent = 1;
        rotation = 0.0f;
    }

    /**
     * Keys are read in the order rotation, percent, shapeId; a missing key or wrong type throws,
     * and the error is reported. The remaining fields then keep their defaults, e.g. a missing
     * percent leaves shapeId at 0. Unlike loadFromJson, this constructor does not call setPercent.
     */
    public BaseShape(Context context, Drawable d, JsonObject json) {
        this.context = context;
        try {
            this.drawable = d;
            this.rotation = json.get("rotation").getAsFloat();
            this.percent = json.get("percent").getAsInt();
            this.shapeId = json.get("shapeId").getAsLong();
        } catch (Exception ex) {
            ErrorLogger.report(AnalyticsTracker.Companion, ex);

        }
    }

    // An empty or missing list means every key is included.
    public static boolean isIncluded(String key, ArrayList include) {
        if (include == null || include.size() == 0)
            return true;
        return include.contains(key);
    }

    @Override
    public void loadFromJson(JsonObject json) {
        if (json.has("rotation")) {
            this.rotation = json.get("rotation").getAsFloat();
        }
        if (json.has("percent")) {
            this.percent = json.get("percent").getAsInt();
            this.setPercent(this.percent);
        }
        if (json.has("shapeId")) {
            this.shapeId = json.get("shapeId").getAsLong();
        }
    }

    @Override
    public JsonObject toJson(ArrayList<String> include) {
        JsonObject json = new JsonObject();
        try {
            if (isIncluded("percent", include)) {
                json.addProperty("percent", this.percent);
            }
            if (isIncluded("rotation", include)) {
                json.addProperty("rotation", this.rotation);
            }
            if (isIncluded("shapeId", include)) {
                json.addProperty("shapeId", this.shapeId);
            }
        } catch (Exception ex) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(ex);
        }
        return json;
    }

    /**
     * Returns false for PenShape and can be overridden; in handleTouch it gates only the
     * corner-resize phase, not the rotation handle.
     */
    public boolean isRotatable() {
        return !(this instanceof fr.cytelix.solica.interventions.process.components.drawing.PenShape);
    }

    /**
     * Returns true when the event was used by a corner resize or a rotation drag, and false when
     * the caller should handle it, e.g. as a move.
     */
    public final boolean handleTouch(int action, float x, float y, float scaleFactor) {
        // Coin redimensionnement
        if (isRotatable()) {
            if (action == MotionEvent.ACTION_DOWN) {
                RectF bounds = getBounds();
                Matrix m = new Matrix();
                m.setRotate(rotation, bounds.centerX(), bounds.centerY());

                // Half-size of each corner hit square. With scaleFactor 2 it is 20, so each square
                // spans 40 units centred on the corner.
                final float CORNER_SIZE = 40f / scaleFactor;

                // Squares are built around the unrotated corners and then mapped through the
                // rotation. mapRect keeps the axis-aligned box of the turned square, so at 45° an
                // 80-wide square grows to about 113 wide.
                RectF topLeft = new RectF(bounds.left - CORNER_SIZE, bounds.top - CORNER_SIZE, bounds.left + CORNER_SIZE, bounds.top + CORNER_SIZE);
                m.mapRect(topLeft);

                RectF topRight = new RectF(bounds.right - CORNER_SIZE, bounds.top - CORNER_SIZE, bounds.right + CORNER_SIZE, bounds.top + CORNER_SIZE);
                m.mapRect(topRight);

                RectF bottomLeft = new RectF(bounds.left - CORNER_SIZE, bounds.bottom - CORNER_SIZE, bounds.left + CORNER_SIZE, bounds.bottom + CORNER_SIZE);
                m.mapRect(bottomLeft);

                RectF bottomRight = new RectF(bounds.right - CORNER_SIZE, bounds.bottom - CORNER_SIZE, bounds.right + CORNER_SIZE, bounds.bottom + CORNER_SIZE);
                m.mapRect(bottomRight);

                // The first match wins in the order top-left, top-right, bottom-left,
                // bottom-right, which decides the corner when squares overlap on small shapes.
                if (topLeft.contains(x, y)) {
                    activeCorner = CornerType.TOP_LEFT;
                } else if (topRight.contains(x, y)) {
                    activeCorner = CornerType.TOP_RIGHT;
                } else if (bottomLeft.contains(x, y)) {
                    activeCorner = CornerType.BOTTOM_LEFT;
                } else if (bottomRight.contains(x, y)) {
                    activeCorner = CornerType.BOTTOM_RIGHT;
                } else {
                    activeCorner = CornerType.UNDEFINED;
                }

                // A press that misses every corner falls through to the rotation-handle test
                // below.
                if (activeCorner != CornerType.UNDEFINED) {
                    return true;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (activeCorner != CornerType.UNDEFINED) {
                    resizeTo(activeCorner, x, y);
                    return true;
                }
            }
            // This is a separate if, not an else branch, so every ACTION_UP calls onRelease, even
            // when no corner was grabbed.
            if (action == MotionEvent.ACTION_UP) {
                onRelease();
                if (activeCorner != CornerType.UNDEFINED) {
                    return true;
                }
            }
        }

        // Circles never get a rotation handle.
        if (!(this instanceof CircleShape)) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Rotation handle below the shape
                RectF bounds = getBounds();
                // The handle is a 100-wide box from 10 to 110 units below the unrotated bottom,
                // centred horizontally. With bottom 200 and centerX 150 it spans x 100 to 200 and
                // y 210 to 310.
                RectF rotationArea = new RectF();
                rotationArea.top = bounds.bottom + 10;
                rotationArea.bottom = bounds.bottom + 110;
                rotationArea.left = bounds.centerX() - 50;
                rotationArea.right = bounds.centerX() + 50;

                Matrix m2 = new Matrix();
                // Rotating the touch point by 360 minus rotation undoes the shape's rotation, so
                // the point can be tested against the unrotated handle box.
                m2.setRotate(360f - rotation, bounds.centerX(), bounds.centerY());
                float mappedPoints[] = {x, y};
                m2.mapPoints(mappedPoints);
                if (rotationArea.contains(mappedPoints[0], mappedPoints[1])) {
                    rotating = true;
                    startRotation = rotation;
                    // Starting a rotation also marks a PolygonShape as complete.
                    if (this instanceof fr.cytelix.solica.interventions.process.components.drawing.PolygonShape) {
                        ((fr.cytelix.solica.interventions.process.components.drawing.PolygonShape) this).complete = true;
                    }
                    return true;
                }
            } else if (action == MotionEvent.ACTION_MOVE && rotating) {
                RectF bounds = getBounds();
                float startR = startRotation;
                PointF center = new PointF(bounds.centerX(), bounds.centerY());
                PointF point = new PointF(x, y);
                // atan2 plus 90° makes a point straight above the centre read 0°, since y grows
                // downward. The result is then wrapped into 0 to 360.
                double a1 = Math.atan2(point.y - center.y, point.x - center.x);
                double ang = Math.toDegrees(a1 + Math.PI / 2);
                ang = ang < 0 ? ang + 360 : ang;
                // Subtracting 180 keeps rotation unchanged while the finger is straight below the
                // centre, where the handle sits. With start 0 and a finger straight to the right,
                // ang is 90, so rotation is -90 and becomes 270.
                rotation = startR + (float) ang - 180;
                if (rotation < 0.0) {
                    rotation += 360.0f;
                }
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                // Reports whether a rotation drag had been running and resets the drag state for
                // the next gesture.
                boolean rotationChanged = rotating;
                rotating = false;
                startRotation = rotation;
                return rotationChanged;
            }
        }
        return false;
    }

    /**
     * Hook called on every ACTION_UP of the corner phase; does nothing by default.
     */
    public void onRelease() {

    }

    /**
     * Implementations must also store percent, because toJson writes the field.
     */
    public abstract void setPercent(int percent);

    /**
     * Default ignores corner drags; only subclasses that override it can be resized.
     */
    public void resizeTo(CornerType corner, float x, float y) {

    }

}
