/*
 * Polygon outline, stored as an ordered list of PointF and drawn as an open polyline through them
 * in order. Hit testing, bounds, dragging and JSON save/load all work on that list, which needs at
 * least one point before contains2 or getBounds. JSON values are read with scaleX/scaleY applied
 * and written divided by them, so the scale fields must be set first. isRotatable reports false. A
 * "complete" flag is loaded from and saved to JSON, while isComplete reports the separate selected
 * flag set by setComplete.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.badge.AnalyticsTracker;
import app.json.ApiDataHelper;
import app.ui.ViewStringHelpers;
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

public final class PolygonShape extends BaseShape {

    /**
     * Replaced with a new list by loadFromJson; edited in place by moveBy.
     */
    public ArrayList<PointF> points;

    /**
     * Only read from and written to JSON here; isComplete does not return it.
     */
    public boolean complete;

    /**
     * Backs setComplete and isComplete.
     */
    public boolean selected;

    /**
     * Last drag position; moveBy measures each step from lastX/lastY.
     */
    public float lastX;

    public float lastY;

    public float centerX;

    public float centerY;

    public float pivotX;

    public float pivotY;

    /**
     * Factor between stored JSON values and view coordinates: a stored point x of 20 with scaleX
     * 1.5 is 30 in the view and saves back as 20.
     */
    public float scaleX;

    public float scaleY;

    /**
     * Base stroke width that setPercent multiplies by scaleX.
     */
    public double strokeScale;

    public Paint paint;

    /**
     * Hit tolerance in point units; contains2 needs a distance strictly below it.
     */
    public int touchRadius;

    /**
     * Set by loadFromJson; draw builds its own path and does not read this field.
     */
    public Path path;

    public PolygonShape(Context context, Drawable d) {
        super(context, d);
    }

    public PolygonShape(Context context, Drawable d, JsonObject json) {
        super(context, d, json);
    }


    /**
     * Builds a fresh path from points on each call. The path is never closed, so the last point is
     * not joined back to the first.
     */
    @Override
    public final void draw(Canvas canvas) {
        Path path = new Path();
        if (points.size() > 0) {
            path.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 0; i < points.size(); i++) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }


    @Override
    public final boolean contains2(float x, float y) {
        Matrix matrix = new Matrix();

        // Undoes any rotation kept in the base class by rotating the touch by 360 - rotation about
        // the bounds centre.
        matrix.setRotate(360.0f - rotation, getBounds().centerX(), getBounds().centerY());

        float mappedPoint[] = new float[]{x, y};

        matrix.mapPoints(mappedPoint);

        PointF mappedPointF = new PointF(mappedPoint[0], mappedPoint[1]);

        // Undo the rotation, then test the distance from the touch point to each segment.
        boolean anotherPOIExist = false;

        // With two or more points, the test is the distance to each segment against touchRadius. A
        // single point matches within touchRadius.
        if (points.size() > 1) {
            // Points i and i+1 form each segment; the loop keeps checking after a hit, so any
            // close segment makes the result true.
            for (int i = 0; i < points.size() - 1; i++) {
                PointF point1 = points.get(i);

                PointF point2 = points.get(i + 1);

                PointF point = new PointF(mappedPoint[0], mappedPoint[1]);

                float dx = point2.x - point1.x;
                float dy = point2.y - point1.y;

                // Clamped projection of the touch onto the segment. Example: segment (0,0)-(0,10)
                // and touch (2,12) give u=1.2, clamped to 1, so distance is measured to (0,10) and
                // equals 2. A zero-length segment yields NaN, which is taken as 0.
                float u = ((point.x - point1.x) * dx + (point.y - point1.y) * dy)
                        / (dx * dx + dy * dy);
                if (u > 1) {
                    u = 1;
                } else if (u < 0 || Float.isNaN(u)) {
                    u = 0;
                }
                // dx and dy become the offset from the touch to the clamped nearest point on the
                // segment.
                dx = (point1.x + u * dx) - point.x;
                dy = (point1.y + u * dy) - point.y;

                double dist = Math.sqrt(dx * dx + dy * dy);

                if (dist < touchRadius) {
                    anotherPOIExist = true;
                }
            }
        } else {
            // Only reached with one point; an empty list fails at get(0).
            PointF onlyPoint = points.get(0);
            anotherPOIExist = Math.hypot(mappedPointF.x - onlyPoint.x, mappedPointF.y - onlyPoint.y) < touchRadius;
        }
        return anotherPOIExist;
    }


    @Override
    public final boolean isRotatable() {
        return false;
    }


    @Override
    public final void setColor(int color) {
        paint.setColor(color);
    }


    @Override
    public final DrawingView.ShapeType getShapeType() {
        return DrawingView.ShapeType.POLYGON;
    }


    /**
     * Shifts every point by the change since the last call: after setDragOrigin(0,0), moveBy(4,-3)
     * moves every point by (4,-3).
     */
    @Override
    public final void moveBy(float x, float y) {
        float dx = x - this.lastX;
        float dy = y - this.lastY;
        int i = 0;

        while (i < this.points.size()) {
            this.points.get(i).x = this.points.get(i).x + dx;
            this.points.get(i).y = this.points.get(i).y + dy;
            i++;
        }

        this.lastX = x;
        this.lastY = y;
    }


    @Override
    public final void setComplete(boolean value) {
        this.selected = value;
    }


    /**
     * The base class loads first. Points and path are rebuilt only when "points" is present. The
     * path starts at the centre, read through getScaledInt like the points, and lines through each
     * point.
     */
    @Override
    public final void loadFromJson(JsonObject json) {
        super.loadFromJson(json);

        if (json.has("points")) {
            JsonArray pointsArray = json.getAsJsonArray("points");
            Path newPath = new Path();
            newPath.moveTo(ViewStringHelpers.getScaledInt(json, "centerX", scaleX), ViewStringHelpers.getScaledInt(json, "centerY", scaleY));
            ArrayList newPoints = new ArrayList();
            int index = 0;

            while (index < pointsArray.size()) {
                JsonObject pointJson = pointsArray.get(index).getAsJsonObject();

                newPath.lineTo(ViewStringHelpers.getScaledInt(pointJson, "PointX", scaleX), ViewStringHelpers.getScaledInt(pointJson, "PointY", scaleY));

                newPoints.add(new PointF(ViewStringHelpers.getScaledInt(pointJson, "PointX", scaleX), ViewStringHelpers.getScaledInt(pointJson, "PointY", scaleY)));
                index++;
            }

            this.points = newPoints;
            this.path = newPath;
        }

        if (json.has("paintColor")) {
            paint.setColor(ApiDataHelper.optInt(json, "paintColor", 0));
        }

        if (json.has("paintSize")) {
            // Scaled by scaleX without rounding, unlike the centre and points.
            paint.setStrokeWidth(json.get("paintSize").getAsFloat() * scaleX);
        }

        if (json.has("centerX")) {
            this.centerX = ViewStringHelpers.getScaledInt(json, "centerX", scaleX);
        }

        if (json.has("centerY")) {
            this.centerY = ViewStringHelpers.getScaledInt(json, "centerY", scaleY);
        }

        // true is passed as the fallback to optBoolean when the key exists.
        if (json.has("complete")) {
            this.complete = ApiDataHelper.optBoolean(json, "complete", true);
        }
    }


    @Override
    public final void setDragOrigin(float x, float y) {
        this.lastX = x;
        this.lastY = y;
    }


    /**
     * keys selects which properties are written through isIncluded. "position" or "size" writes
     * the centre and points. A "points" key writes the points array and the centre again, and add
     * and addProperty replace existing members. Any exception is logged and the partly filled
     * object is returned.
     */
    @Override
    public final JsonObject toJson(ArrayList keys) {
        JsonObject json = super.toJson(keys);
        try {
            if (isIncluded("type", keys)) {
                json.addProperty("type", "POLYGON");
            }

            if (isIncluded("position", keys) || isIncluded("size", keys)) {
                json.addProperty("centerX", this.centerX / scaleX);

                json.addProperty("centerY", this.centerY / scaleY);

                JsonArray pointsArray = new JsonArray();

                int pos = 0;

                while (pos < this.points.size()) {
                    PointF point = this.points.get(pos);

                    JsonObject pointJson = new JsonObject();

                    pointJson.addProperty("PointX", point.x / scaleX);

                    pointJson.addProperty("PointY", point.y / scaleY);

                    pointsArray.add(pointJson);
                    pos++;
                }

                json.add("points", pointsArray);
            }

            if (isIncluded("centerX", keys)) {
                json.addProperty("centerX", this.centerX / scaleX);
            }

            if (isIncluded("centerY", keys)) {
                json.addProperty("centerY", this.centerY / scaleY);
            }

            if (isIncluded("points", keys)) {
                JsonArray pointsArray = new JsonArray();

                int pos2 = 0;

                while (pos2 < this.points.size()) {
                    PointF point = this.points.get(pos2);

                    JsonObject pointJson = new JsonObject();

                    pointJson.addProperty("PointX", point.x / scaleX);

                    pointJson.addProperty("PointY", point.y / scaleY);

                    pointsArray.add(pointJson);
                    pos2++;
                }

                json.add("points", pointsArray);
                // The centre is written with the points because loadFromJson starts the path from
                // it.
                json.addProperty("centerX", this.centerX / scaleX);

                json.addProperty("centerY", this.centerY / scaleY);
            }

            if (isIncluded("paintColor", keys)) {
                json.addProperty("paintColor", this.paint.getColor());
            }

            if (isIncluded("paintSize", keys)) {
                // Divided by scaleX, the inverse of the scaling applied to paintSize on load.
                json.addProperty("paintSize", this.paint.getStrokeWidth() / this.scaleX);
            }

            // Writes the JSON-side complete flag, not the selected flag returned by isComplete.
            if (isIncluded("complete", keys)) {
                json.addProperty("complete", this.complete);
            }
        } catch (Exception e) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
        }

        return json;
    }


    /**
     * Axis-aligned box over all points, seeded from the first point. It needs at least one point,
     * and contains2 uses its centre as the rotation pivot.
     */
    @Override
    public final RectF getBounds() {
        float left = points.get(0).x;
        float right = points.get(0).x;
        float top = points.get(0).y;
        float bottom = points.get(0).y;

        Iterator iterator = points.iterator();

        while (iterator.hasNext()) {
            PointF point = (PointF) iterator.next();

            left = Math.min(point.x, left);
            right = Math.max(point.x, right);
            top = Math.min(point.y, top);
            bottom = Math.max(point.y, bottom);
        }

        return new RectF(left, top, right, bottom);
    }


    @Override
    public final boolean isComplete() {
        return this.selected;
    }


    /**
     * Width is round(strokeScale * scaleX) plus N5_2.d of half the percent, using integer
     * division: strokeScale 2 and scaleX 2 give 4, and percent 9 passes 4.
     */
    @Override
    public final void setPercent(int percent) {
        paint.setStrokeWidth(Math.round(strokeScale * scaleX) + N5_2.d(percent / 2, context));
        this.percent = percent;
    }
}
