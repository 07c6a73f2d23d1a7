/*
 * Circle shape kept in canvas units. JSON values are multiplied by scaleX or scaleY on load and
 * divided by them on save, so both scales and paint must be set before loadFromJson, toJson, draw
 * or setPercent run. Dragging uses setDragOrigin followed by moveBy with absolute touch positions.
 * Resizing comes from BaseShape's corner handling through resizeTo, while BaseShape skips its
 * rotation handle for this class.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.badge.AnalyticsTracker;
import app.json.ApiDataHelper;
import app.ui.ViewStringHelpers;
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class CircleShape extends BaseShape {

    public float centerX;
    public float centerY;
    /**
     * Ratio between stored JSON units and canvas units; radius and stroke width use scaleX only. A
     * zero scale makes toJson write infinite or NaN values.
     */
    public float scaleY;
    public float scaleX;
    public float radius;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Backs isComplete and setComplete.
     */
    public boolean selected = false;
    /**
     * Base stroke that setPercent multiplies by scaleX.
     */
    public double strokeScale;

    public Paint paint;

    public CircleShape(Context context, Drawable drawable) {
        super(context, drawable);
    }

    public CircleShape(Context context, Drawable drawable, JsonObject json) {
        super(context, drawable, json);
    }

    @Override
    public final DrawingView.ShapeType getShapeType() {
        return DrawingView.ShapeType.CIRCLE;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public final boolean contains2(float x, float y) {

        float dx = centerX - x;
        float dy = centerY - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    @Override
    public final void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public final void moveBy(float x, float y) {
        float dx = x - lastTouchX;
        float dy = y - lastTouchY;

        centerX += dx;
        centerY += dy;

        lastTouchX = x;
        lastTouchY = y;
    }

    @Override
    public final void setComplete(boolean complete) {
        selected = complete;
    }

    @Override
    public final void loadFromJson(JsonObject json) {
        super.loadFromJson(json);
        if (json.has("centerX")) {
            this.centerX = ViewStringHelpers.getScaledInt(json, "centerX", scaleX);
        }
        if (json.has("centerY")) {
            this.centerY = Math.round(json.get("centerY").getAsFloat() * scaleY);
        }
        if (json.has("radius")) {
            this.radius = ViewStringHelpers.getScaledInt(json, "radius", scaleX);
        }
        if (json.has("paintColor")) {
            paint.setColor(ApiDataHelper.optInt(json, "paintColor", 0));
        }
        if (json.has("paintSize")) {
            paint.setStrokeWidth(ViewStringHelpers.getScaledInt(json, "paintSize", scaleX));
        }
    }

    @Override
    public final void setDragOrigin(float x, float y) {
        lastTouchX = x;
        lastTouchY = y;
    }

    @Override
    public final JsonObject toJson(ArrayList include) {
        JsonObject json = super.toJson(include);
        try {
            if (isIncluded("type", include)) {
                json.addProperty("type", "CIRCLE");
            }
            if (isIncluded("position", include)) {
                json.addProperty("centerX", centerX / scaleX);
                json.addProperty("centerY", centerY / scaleY);
            }
            if (isIncluded("centerX", include)) {
                json.addProperty("centerX", centerX / scaleX);
            }
            if (isIncluded("centerY", include)) {
                json.addProperty("centerY", centerY / scaleY);
            }
            if (isIncluded("size", include)) {
                json.addProperty("radius", radius / scaleX);
            }
            if (isIncluded("radius", include)) {
                json.addProperty("radius", radius / scaleX);
            }
            if (isIncluded("paintColor", include)) {
                json.addProperty("paintColor", paint.getColor());
            }
            if (isIncluded("paintSize", include)) {
                json.addProperty("paintSize", (paint.getStrokeWidth() / scaleX));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(ex);
        }
        return json;
    }

    @Override
    public final RectF getBounds() {
        // Axis-aligned square around the circle, with each edge rounded to a whole number.
        return new RectF(Math.round(centerX - radius), Math.round(centerY - radius), Math.round(centerX + radius), Math.round(centerY + radius));
    }

    @Override
    public final boolean isComplete() {
        return selected;
    }

    @Override
    public final void setPercent(int percent) {
        double scale = this.scaleX;
        float stroke = Math.round(strokeScale * scale);
        float px = stroke + N5_2.d(percent / 2.0F, this.context);
        paint.setStrokeWidth(px);
        this.percent = percent;
    }

    @Override
    public final void resizeTo(CornerType corner, float x, float y) {
        RectF rect = new RectF(Math.min(centerX, x), Math.min(centerY, y), Math.max(centerX, x), Math.max(centerY, y));
        radius = Math.max(rect.width(), rect.height());
    }

    @Override
    public final String toString() {
        // Concatenating CircleShape.class inserts "class " followed by the fully qualified class
        // name.
        return "Type : " + CircleShape.class + " Centerx : " + centerX + " CenterY : " + centerY + " Radius : " + radius;
    }
}
