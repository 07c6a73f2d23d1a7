/*
 * Text label shape: centerX is the horizontal middle of the text and centerY its baseline. draw
 * measures the text and caches textHalfWidth, which contains2 uses for hit tests. A hit also
 * records the touch point that moveBy starts from, since setDragOrigin does nothing here. Corner
 * resizing is turned off through isRotatable, but BaseShape's rotation handle still applies. Text
 * size comes from setPercent or from paintSizeText in JSON, and coordinates are scaled by scaleX
 * and scaleY.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.badge.AnalyticsTracker;
import app.json.ApiDataHelper;
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class TextShape extends BaseShape {

    public float centerX;
    public float centerY;
    public float lastTouchX;
    public float lastTouchY;
    public boolean selected = false;
    public Paint paint;
    public String text;
    public float scaleY;
    public float scaleX;

    /**
     * Updated only in draw; it stays 0 until the first draw, so earlier hit tests start at
     * centerX.
     */
    public float textHalfWidth;

    public TextShape(Context context, Drawable drawable) {
        super(context, drawable);
    }

    public TextShape(Context context, Drawable drawable, JsonObject json) {
        super(context, drawable, json);
    }

    @Override
    public final DrawingView.ShapeType getShapeType() {
        return DrawingView.ShapeType.TEXT;
    }

    @Override
    public final void draw(Canvas canvas) {
        textHalfWidth = paint.measureText(text) / 2;
        // drawText takes the left edge and the baseline. With an 80-wide text at centerX 200,
        // drawing starts at 160.
        canvas.drawText(text, (centerX - textHalfWidth), centerY, paint);
    }

    @Override
    public final boolean contains2(float x, float y) {
        Matrix m2 = new Matrix();
        m2.setRotate(360f - rotation, getBounds().centerX(), getBounds().centerY());
        float mappedPoints[] = {x, y};
        m2.mapPoints(mappedPoints);
        if (mappedPoints[0] > (centerX - textHalfWidth) && mappedPoints[0] < (centerX - textHalfWidth) + (paint.measureText(text)) && mappedPoints[1] > centerY - paint.getTextSize() && mappedPoints[1] < centerY) {
            lastTouchX = x;
            lastTouchY = y;
            return true;
        }
        return false;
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
        if (json.has("paintColor")) {
            paint.setColor(ApiDataHelper.optInt(json, "paintColor", 0));
        }
        if (json.has("paintSizeText")) {
            paint.setTextSize(Math.round(Float.parseFloat(json.get("paintSizeText").getAsString()) * scaleX));
        }
        if (json.has("centerX")) {
            this.centerX = Math.round(Float.parseFloat(json.get("centerX").getAsString()) * scaleX);
        }
        if (json.has("centerY")) {
            this.centerY = Math.round(Float.parseFloat(json.get("centerY").getAsString()) * scaleY);
        }
        if (json.has("text")) {
            String parsed = null;
            try {
                JsonElement ret = json.get("text");
                if (ret != null && ret instanceof JsonNull) {
                    ret = null;
                }
                if (ret != null) {
                    parsed = ret.getAsString();
                }
            } catch (Exception ignore) {
            }
            this.text = parsed;
        }
    }

    @Override
    public final JsonObject toJson(ArrayList include) {
        JsonObject json = super.toJson(include);
        try {
            if (isIncluded("type", include)) {
                json.addProperty("type", "TEXT");
            }
            if (isIncluded("position", include) || isIncluded("size", include)) {
                json.addProperty("centerX", centerX / scaleX);
                json.addProperty("centerY", centerY / scaleY);
            }
            if (isIncluded("centerX", include)) {
                json.addProperty("centerX", centerX / scaleX);
            }
            if (isIncluded("centerY", include)) {
                json.addProperty("centerY", centerY / scaleY);
            }
            if (isIncluded("text", include)) {
                json.addProperty("text", text);
            }
            if (isIncluded("paintColor", include)) {
                json.addProperty("paintColor", paint.getColor());
            }
            if (isIncluded("paintSizeText", include)) {
                json.addProperty("paintSizeText", (paint.getTextSize() / scaleX));
            }
        } catch (Exception ex) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(ex);
        }
        return json;
    }

    @Override
    public final RectF getBounds() {
        Rect bounds = new Rect();
        String txt = text;
        paint.getTextBounds(text, 0, txt.length(), bounds);
        return new RectF(centerX - (bounds.width() / 2), centerY - bounds.height(), centerX + (bounds.width() / 2), centerY);
    }

    @Override
    public final boolean isComplete() {
        return selected;
    }

    @Override
    public final void setDragOrigin(float x, float y) {
    }

    @Override
    public final void setPercent(int percent) {
        float dps = 12.0f + ((float) (percent * 2));
        float px = N5_2.d(dps, context);
        paint.setTextSize(px);
        this.percent = percent;
    }

}
