/*
 * Freehand pen stroke, stored as an ordered list of PointF in view coordinates and drawn as
 * connected segments with its own Paint. Hit testing, bounds, dragging and JSON save/load all use
 * that one points list, so it needs at least one point before contains2 or getBounds runs.
 * loadFromJson reads coordinates with scaleX/scaleY applied and toJson divides by them, so the
 * scale fields must be set before either runs. Dragging needs setDragOrigin before moveBy, because
 * moveBy shifts by the distance from the last recorded position.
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

public final class PenShape extends BaseShape {

    /**
     * Set by loadFromJson; draw builds its own path from points and does not read this one.
     */
    public Path path;

    /**
     * Stroke paint used by draw; setColor, setPercent and loadFromJson change its color and width.
     */
    public Paint paint;

    /**
     * Hit tolerance in point units; contains2 needs a distance strictly below it.
     */
    public int touchRadius;

    /**
     * Raw list, cast to PointF wherever it is read; loadFromJson replaces it with a new list.
     */
    public ArrayList points;

    public float centerX;

    public float centerY;

    /**
     * Last drag position; moveBy measures each step from lastX/lastY.
     */
    public float lastX;

    public float lastY;

    public float pivotX;

    public float pivotY;

    /**
     * Factor between stored JSON values and view coordinates: centerX 50 with scaleX 2 loads as
     * 100 and saves back as 50.
     */
    public float scaleX;

    public float scaleY;

    /**
     * Base stroke width that setPercent multiplies by scaleX.
     */
    public double strokeScale;

    /**
     * Backs both setComplete and isComplete.
     */
    public boolean selected;

    public PenShape(Context context, Drawable d) {
        super(context, d);
    }

    public PenShape(Context context, Drawable d, JsonObject json) {
        super(context, d, json);
    }


    /**
     * Rebuilds a path from points on each call, so point edits show on the next draw; the first
     * point gets both moveTo and lineTo, and an empty list draws an empty path.
     */
    @Override
    public final void draw(Canvas canvas) {
        Path path = new Path();

        if (points.size() > 0) {
            path.moveTo(((PointF) points.get(0)).x, ((PointF) points.get(0)).y);

            for (int i = 0; i < points.size(); i++) {
                path.lineTo(((PointF) points.get(i)).x, ((PointF) points.get(i)).y);
            }
        }
        canvas.drawPath(path, paint);
    }


    @Override
    public final boolean contains2(float x, float y) {
        Matrix matrix = new Matrix();

        // Rotating by 360 - rotation about the bounds centre maps the touch back into the
        // unrotated frame the points live in; rotation 30 turns the touch by 330, which is the
        // same as -30.
        matrix.setRotate(360.0f - rotation, getBounds().centerX(), getBounds().centerY());

        float mappedPoint[] = new float[]{x, y};

        matrix.mapPoints(mappedPoint);

        PointF mappedPointF = new PointF(mappedPoint[0], mappedPoint[1]);

        // Undo the rotation, then test the distance from the touch point to each segment.
        boolean anotherPOIExist = false;

        // With two or more points, it is a hit if the touch lies within touchRadius of any
        // segment. With one point, the touch must lie within touchRadius of that point.
        if (points.size() > 1) {
            // Points i and i+1 form each segment; the loop does not stop at a hit, and the result
            // is true if any segment is close enough.
            for (int i = 0; i < points.size() - 1; i++) {
                PointF point1 = (PointF) points.get(i);

                PointF point2 = (PointF) points.get(i + 1);

                PointF point = new PointF(mappedPoint[0], mappedPoint[1]);

                float dx = point2.x - point1.x;
                float dy = point2.y - point1.y;

                // u is the touch's projection onto the segment as a fraction of its length. It is
                // clamped to 0..1 so the nearest point stays on the segment. Example: segment
                // (0,0)-(10,0) and touch (4,3) give u=0.4 and distance 3. A zero-length segment
                // gives NaN, which is taken as 0.
                float u = ((point.x - point1.x) * dx + (point.y - point1.y) * dy)
                        / (dx * dx + dy * dy);
                if (u > 1) {
                    u = 1;
                } else if (u < 0 || Float.isNaN(u)) {
                    u = 0;
                }
                // dx and dy now hold the offset from the touch to the nearest point on the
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
            PointF onlyPoint = (PointF) points.get(0);
            anotherPOIExist = Math.hypot(mappedPointF.x - onlyPoint.x, mappedPointF.y - onlyPoint.y) < touchRadius;
        }
        return anotherPOIExist;
    }


    @Override
    public final void setColor(int color) {
        paint.setColor(color);
    }


    @Override
    public final DrawingView.ShapeType getShapeType() {
        return DrawingView.ShapeType.PEN;
    }


    /**
     * Shifts every point by the change since the last call. After setDragOrigin(10,10),
     * moveBy(15,12) moves all points by (5,2), and repeating moveBy(15,12) then moves them by
     * (0,0).
     */
    @Override
    public final void moveBy(float x, float y) {
        float dx = x - this.lastX;
        float dy = y - this.lastY;
        int i = 0;

        while (i < this.points.size()) {
            ((PointF) this.points.get(i)).x = ((PointF) this.points.get(i)).x + dx;
            ((PointF) this.points.get(i)).y = ((PointF) this.points.get(i)).y + dy;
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
     * The base class loads first. Points and path are rebuilt only when "points" is present,
     * otherwise the current ones stay. The new path starts at the scaled centre and then draws a
     * line to each point.
     */
    @Override
    public final void loadFromJson(JsonObject json) {
        super.loadFromJson(json);

        if (json.has("points")) {
            JsonArray pointsArray = json.getAsJsonArray("points");
            Path newPath = new Path();
            // The centre is scaled and rounded to a whole value: centerX 10.4 with scaleX 2
            // becomes 21.
            newPath.moveTo(Math.round(ApiDataHelper.optFloatOrZero(json, "centerX") * scaleX), Math.round(ApiDataHelper.optFloatOrZero(json, "centerY") * scaleY));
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
            this.paint.setColor(ApiDataHelper.optInt(json, "paintColor", 0));
        }

        if (json.has("paintSize")) {
            // paintSize is scaled by scaleX alone, matching toJson, which divides width by scaleX.
            this.paint.setStrokeWidth(ViewStringHelpers.getScaledInt(json, "paintSize", scaleX));
        }

        if (json.has("centerX")) {
            this.centerX = Math.round(ApiDataHelper.optFloatOrZero(json, "centerX") * scaleX);
        }

        if (json.has("centerY")) {
            this.centerY = Math.round(ApiDataHelper.optFloatOrZero(json, "centerY") * scaleY);
        }
    }


    @Override
    public final void setDragOrigin(float x, float y) {
        this.lastX = x;
        this.lastY = y;
    }


    /**
     * keys chooses which properties are written, checked through isIncluded. Either "position" or
     * "size" writes the centre and points. A "points" key builds the same array again, and add
     * replaces the earlier member. Any exception is printed and logged, and the object is returned
     * with whatever it holds so far.
     */
    @Override
    public final JsonObject toJson(ArrayList keys) {
        JsonObject json = super.toJson(keys);
        try {
            if (isIncluded("type", keys)) {
                json.addProperty("type", "PEN");
            }

            if (isIncluded("position", keys) || isIncluded("size", keys)) {
                json.addProperty("centerX", this.centerX / scaleX);
                json.addProperty("centerY", this.centerY / scaleY);

                JsonArray pointsArray = new JsonArray();

                int index = 0;

                while (index < this.points.size()) {
                    PointF point = (PointF) this.points.get(index);

                    JsonObject json2 = new JsonObject();
                    json2.addProperty("PointX", point.x / scaleX);
                    json2.addProperty("PointY", point.y / scaleY);

                    pointsArray.add(json2);
                    index++;
                }

                json.add("points", pointsArray);
            }

            // Written on its own so a save can carry the centre without the points array.
            if (isIncluded("centerX", keys)) {
                json.addProperty("centerX", this.centerX / scaleX);
            }

            if (isIncluded("centerY", keys)) {
                json.addProperty("centerY", this.centerY / scaleY);
            }

            if (isIncluded("points", keys)) {
                JsonArray pointsArray = new JsonArray();

                int index = 0;

                while (index < this.points.size()) {
                    PointF point = ((PointF) this.points.get(index));

                    JsonObject pointJson = new JsonObject();

                    pointJson.addProperty("PointX", point.x / scaleX);
                    pointJson.addProperty("PointY", point.y / scaleY);

                    pointsArray.add(pointJson);
                    index++;
                }

                json.add("points", pointsArray);
            }

            if (isIncluded("paintColor", keys)) {
                json.addProperty("paintColor", this.paint.getColor());
            }

            if (isIncluded("paintSize", keys)) {
                // Divided by scaleX, the inverse of how loadFromJson scales paintSize.
                json.addProperty("paintSize", this.paint.getStrokeWidth() / this.scaleX);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
        }

        return json;
    }


    /**
     * Axis-aligned box over all points, seeded from the first point, so a one-point stroke gives a
     * zero-size rect at that point. Needs at least one point.
     */
    @Override
    public final RectF getBounds() {
        float left = ((PointF) points.get(0)).x;
        float right = ((PointF) points.get(0)).x;
        float top = ((PointF) points.get(0)).y;
        float bottom = ((PointF) points.get(0)).y;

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
     * division: strokeScale 3 and scaleX 1.5 give round(4.5) = 5, and percent 7 passes 3.
     */
    @Override
    public final void setPercent(int percent) {
        this.paint.setStrokeWidth(Math.round(this.strokeScale * this.scaleX) + N5_2.d(percent / 2, this.context));
        this.percent = percent;
    }
}
