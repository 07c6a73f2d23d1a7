/*
 * Rectangle annotation kept as a centre plus width and height in view pixels, with edges derived
 * from these on every call. Moving therefore changes only the centre, and resizing only the size.
 * The base-class rotation is undone on the pointer before hit-testing and resizing. scaleX and
 * scaleY are the reference sizes that turn pixels into the relative values toJson writes, and
 * loading passes them back in. A drag needs setDragOrigin before moveBy, and resizeTo needs
 * cornerPoint to be non-null.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import static app.json.ApiDataHelper.optInt;
import static scaling.ScaleUtils.getScaledInt;
import static scaling.ScaleUtils.lerp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.badge.AnalyticsTracker;
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class RectangleShape extends BaseShape {
    public boolean complete;
    public float centerX;
    public float centerY;
    public float width;
    public float height;
    /**
     * Reference sizes for converting between pixels and stored values; toJson divides positions,
     * edges and stroke width by them.
     */
    public float scaleX;
    public float scaleY;
    /**
     * Last pointer position, from setDragOrigin or moveBy, used to turn absolute positions into
     * deltas.
     */
    public float lastX;
    public float lastY;

    public PointF cornerPoint;
    public Paint paint;
    public double strokeScale;

    public RectangleShape(@NonNull Context context, @NonNull Drawable lockDrawable) {
        super(context, lockDrawable);
    }

    public RectangleShape(@NonNull Context context, @NonNull Drawable lockDrawable, @NonNull JsonObject shapeElement) {
        super(context, lockDrawable, shapeElement);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getLeft(), getTop(), getRight(), getBottom(), paint);
    }

    @Override
    public boolean contains2(float x, float y) {
        // Rotating the touch point by 360 − rotation about the centre undoes the shape's rotation,
        // so a plain bounds test suffices. With centre (100,100), size 40×10 and rotation 90, the
        // point (100,115) maps to (115,100), which lies inside 80..120 by 95..105.
        Matrix matrix = new Matrix();

        matrix.setRotate(360f - rotation, centerX, centerY);

        float[] typePoint = new float[] {x, y};
        matrix.mapPoints(typePoint);

        return getBounds().contains(typePoint[0], typePoint[1]);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public DrawingView.ShapeType getShapeType() {
        return DrawingView.ShapeType.RECTANGLE;
    }

    @Override
    public void moveBy(float x, float y) {
        // x and y are absolute pointer positions, and only the step since the last call moves the
        // centre. With origin (10,10), moveBy(15,12) shifts the centre by (5,2) and records
        // (15,12).
        float dx = x - lastX;
        float dy = y - lastY;

        this.centerX += dx;
        this.centerY += dy;

        lastX = x;
        lastY = y;
    }

    @Override
    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public float getLeft() {
        return centerX - (width / 2f);
    }

    public float getRight() {
        return centerX + (width / 2f);
    }

    public float getTop() {
        return centerY - (height / 2f);
    }

    public float getBottom() {
        return centerY + (height / 2f);
    }

    @Override
    public void loadFromJson(@NonNull JsonObject jsonObject) {
        super.loadFromJson(jsonObject);

        // Only keys present are applied, so a partial object updates just those fields; paint must
        // already exist for the colour and size keys.
        if (jsonObject.has("paintColor"))
            paint.setColor(optInt(jsonObject, "paintColor", 0));
        if (jsonObject.has("paintSize"))
            paint.setStrokeWidth(getScaledInt(jsonObject, "paintSize", scaleX));
        if (jsonObject.has("centerX"))
            centerX = getScaledInt(jsonObject, "centerX", scaleX);
        if (jsonObject.has("centerY"))
            centerY = getScaledInt(jsonObject, "centerY", scaleY);

        // Size changes only when all four edges are present, and the edges give only width and
        // height; placement comes from centerX and centerY alone.
        if (    jsonObject.has("bottom")
                &&  jsonObject.has("top")
                &&  jsonObject.has("left")
                &&  jsonObject.has("right")
        ) {
            float bottom = getScaledInt(jsonObject, "bottom", scaleY);
            float top = getScaledInt(jsonObject, "top", scaleY);
            float left = getScaledInt(jsonObject, "left", scaleX);
            float right = getScaledInt(jsonObject, "right", scaleX);

            width = right - left;
            height = bottom - top;
        }

        if (jsonObject.has("percent"))
            percent = jsonObject.get("percent").getAsInt();
    }

    @Override
    public void setDragOrigin(float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public JsonObject toJson(@NonNull ArrayList<String> includes) {
        JsonObject rootObject = super.toJson(includes);

        // A failure while adding properties is logged, and the object built so far is still
        // returned.
        try {
            if (isIncluded("type", includes))
                rootObject.addProperty("type", "RECTANGLE");

            float scaleY = this.scaleY;
            float scaleX = this.scaleX;

            // The grouped keys "position" and "size" write the same properties as their single
            // keys, so asking for both just rewrites equal values.
            if (isIncluded("position", includes)) {
                rootObject.addProperty("centerX", centerX / scaleX);
                rootObject.addProperty("centerY", centerY / scaleY);
            }
            if (isIncluded("centerX", includes))
                rootObject.addProperty("centerX", centerX / scaleX);
            if (isIncluded("centerY", includes))
                rootObject.addProperty("centerY", centerY / scaleY);
            if (isIncluded("size", includes)) {
                rootObject.addProperty("left", getLeft() / scaleX);
                rootObject.addProperty("top", getTop() / scaleY);
                rootObject.addProperty("right", getRight() / scaleX);
                rootObject.addProperty("bottom", getBottom() / scaleY);
            }
            if (isIncluded("left", includes))
                rootObject.addProperty("left", getLeft() / scaleX);
            if (isIncluded("top", includes))
                rootObject.addProperty("top", getTop() / scaleY);
            if (isIncluded("right", includes))
                rootObject.addProperty("right", getRight() / scaleX);
            if (isIncluded("bottom", includes))
                rootObject.addProperty("bottom", getBottom() / scaleY);
            if (isIncluded("paintColor", includes))
                rootObject.addProperty("paintColor", paint.getColor());
            if (isIncluded("paintSize", includes))
                rootObject.addProperty("paintSize", paint.getStrokeWidth() / scaleX);
        } catch (Exception e) {
            AnalyticsTracker.getInstance();

            AnalyticsTracker.logException(e);
        }

        return rootObject;
    }

    @Override
    public RectF getBounds() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public void setPercent(int percent) {
        // Stroke width is round(strokeScale × scaleX) plus N5_2.d of half the percent, with
        // integer halving. For example, 0.01 × 1000 gives a base of 10, and percent 25 passes 12.
        paint.setStrokeWidth(Math.round(strokeScale * scaleX) + N5_2.d(percent / 2, context));
        this.percent = percent;
    }

    @Override
    public void resizeTo(CornerType cornerType, float x, float y) {
        Matrix matrix = new Matrix();

        // The pointer is unrotated as in contains2, so the corner logic works in the shape's own
        // axes.
        matrix.setRotate(360f - rotation, centerX, centerY);

        float[] typePoint = new float[] {x, y};
        matrix.mapPoints(typePoint);

        cornerPoint.x = typePoint[0];
        cornerPoint.y = typePoint[1];

        // The centre stays fixed, so moving an edge by d changes the size by 2d. With right at 120
        // and width 40, dragging the right corner to 130 gives width 60 and right 130. Left and
        // top corners go through lerp with the same factor 2.
        if (cornerType == CornerType.TOP_LEFT) {
            width = lerp(getLeft(), typePoint[0], 2f, width);
            height = lerp(getTop(), typePoint[1], 2f, height);
        } else if (cornerType == CornerType.TOP_RIGHT) {
            width += (typePoint[0] - getRight()) * 2f;
            height = lerp(getTop(), typePoint[1], 2f, height);
        } else if (cornerType == CornerType.BOTTOM_LEFT) {
            width = lerp(getLeft(), typePoint[0], 2f, width);
            height += (typePoint[1] - getBottom()) * 2f;
        } else if (cornerType == CornerType.BOTTOM_RIGHT) {
            width += (typePoint[0] - getRight()) * 2f;
            height += (typePoint[1] - getBottom()) * 2f;
        }

        // Dragging past the centre would give a negative size: right at 120, width 40, dragged to
        // 90 gives −20, clamped here to 1 px.
        width = Math.max(width, 1f);
        height = Math.max(height, 1f);
    }

    @NonNull
    @Override
    public String toString() {
        return "RectangleShape{" +
                "left=" + getLeft() +
                ", top=" + getTop() +
                ", right=" + getRight() +
                ", bottom=" + getBottom() +
                '}';
    }
}
