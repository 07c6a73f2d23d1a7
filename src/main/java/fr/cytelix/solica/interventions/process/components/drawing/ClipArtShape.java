/*
 * Clip-art image placed on the drawing, kept as a center point plus width and height, with its
 * edges derived from them. Moves shift the center by the distance since the last touch. Resizes
 * grow or shrink the size evenly around the center, working in the shape's unrotated frame, and
 * hit testing rotates the touch back the same way. toJson and loadFromJson exchange positions as
 * fractions of baseWidth and baseHeight. loadBitmap decodes imageFile at a reduced sample size and
 * reapplies paintColor as a tint.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.badge.AnalyticsTracker;
import app.ui.ViewStringHelpers;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

public final class ClipArtShape extends BaseShape
{
    /**
     * setColor and draw both dereference this, so loadBitmap must run before either of them.
     */
    public BitmapDrawable bitmapDrawable;
    public File imageFile;

    /**
     * Previous touch point for moveBy; it must hold the point where the drag began, or the first
     * move jumps by the distance from a stale point.
     */
    public float lastX;
    public float lastY;
    /**
     * Last resize point in the unrotated frame; resizeTo writes into this object, so it must be
     * non-null before any resize.
     */
    public PointF cornerPoint;
    public float width;
    public float height;
    public float centerX;
    public float centerY;
    public boolean locked;
    /**
     * Reference size for JSON: positions are divided by it on save and scaled back by it on load,
     * so it must be set and non-zero before either.
     */
    public float baseWidth;
    public float baseHeight;
    public int paintColor;

    public ClipArtShape(Context context, Drawable drawable)
    {
        super(context, drawable);
    }

    public ClipArtShape(Context context, Drawable drawable, JsonObject shape)
    {
        super(context, drawable, shape);
    }

    @Override
    public void moveBy(float x, float y)
    {
        // For example, a last touch of (100, 50) and a new touch of (110, 45) move the center by
        // (10, -5).
        float dx = x - lastX;
        float dy = y - lastY;
        centerX += dx;
        centerY += dy;
        lastX = x;
        lastY = y;
    }

    public float getLeft()
    {
        return centerX - (width / 2);
    }

    public float getTop()
    {
        return centerY - (height / 2);
    }

    public float getRight()
    {
        return centerX + (width / 2);
    }

    public float getBottom()
    {
        return centerY + (height / 2);
    }

    @Override
    public String toString()
    {
        return "ClipArtShape{" +
                "left=" + getLeft() +
                ", top=" + getTop() +
                ", right=" + getRight() +
                ", bottom=" + getBottom() +
                '}';
    }


    @Override
    public DrawingView.ShapeType getShapeType()
    {
        return DrawingView.ShapeType.CLIPART;
    }

    @Override
    public boolean isComplete()
    {
        return locked;
    }

    @Override
    public void setComplete(boolean locked)
    {
        this.locked = locked;
    }

    @Override
    public void setPercent(int i)
    {
        this.percent = i;
    }

    @Override
    public JsonObject toJson(ArrayList fields)
    {
        JsonObject result = super.toJson(fields);
        try
        {
            if (isIncluded("type", fields))
                result.addProperty("type", "CLIPART");
            if (isIncluded("position", fields)) {
                // With centerX 300 and baseWidth 600 this writes 0.5; the centerX and centerY
                // options below write the same keys with the same values.
                result.addProperty("centerX", centerX / baseWidth);
                result.addProperty("centerY", centerY / baseHeight);
            }
            if (isIncluded("centerX", fields))
                result.addProperty("centerX", centerX / baseWidth);
            if (isIncluded("centerY", fields))
                result.addProperty("centerY", centerY / baseHeight);
            if (isIncluded("left", fields))
                result.addProperty("left", getLeft() / baseWidth);
            if (isIncluded("top", fields))
                result.addProperty("top", getTop() / baseHeight);
            if (isIncluded("right", fields))
                result.addProperty("right", getRight() / baseWidth);
            if (isIncluded("bottom", fields))
                result.addProperty("bottom", getBottom() / baseHeight);
            if (isIncluded("filepath", fields))
                result.addProperty("filepath", imageFile.getAbsolutePath());
            if (isIncluded("paintColor", fields))
                result.addProperty("paintColor", paintColor);
        }
        catch (Exception e)
        {
            // Any exception, such as a null imageFile when filepath is requested, is logged, and
            // the properties added so far are still returned.
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
        }
        return result;
    }

    @Override
    public void loadFromJson(JsonObject shape)
    {
        super.loadFromJson(shape);
        if (shape.has("centerX"))
            centerX = ViewStringHelpers.getScaledInt(shape, "centerX", baseWidth);
        if (shape.has("centerY"))
            centerY = ViewStringHelpers.getScaledInt(shape, "centerY", baseHeight);
        // Width and height change only when all four edges are present; the center is read
        // separately, so the edges alone never move the shape.
        if (shape.has("bottom") &&
            shape.has("top") &&
            shape.has("left") &&
            shape.has("right"))
        {
            float bottom = ViewStringHelpers.getScaledInt(shape, "bottom", baseHeight);
            float top = ViewStringHelpers.getScaledInt(shape, "top", baseHeight);
            float left = ViewStringHelpers.getScaledInt(shape, "left", baseWidth);
            float right = ViewStringHelpers.getScaledInt(shape, "right", baseWidth);
            width = right - left;
            height = bottom - top;
        }
        if (shape.has("paintColor"))
        {
            paintColor = shape.get("paintColor").getAsInt();
            // setColor dereferences bitmapDrawable, so JSON that carries paintColor needs the
            // bitmap to be loaded first.
            setColor(paintColor);
        }
        if (shape.has("percent"))
            percent = shape.get("percent").getAsInt();
    }

    @Override
    public boolean contains2(float touchX, float touchY)
    {
        // Rotating by 360 minus rotation around the center undoes the shape's rotation, so the
        // touch can be tested against the plain axis-aligned bounds.
        Matrix transform = new Matrix();
        transform.setRotate(360 - rotation, centerX, centerY);
        float[] points = new float[] {touchX, touchY};
        transform.mapPoints(points);
        return getBounds().contains(points[0], points[1]);
    }

    @Override
    public RectF getBounds()
    {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public void setDragOrigin(float x, float y)
    {

    }

    @Override
    public void setColor(int color)
    {
        paintColor = color;
        PorterDuffColorFilter filter = null;
        // A value of 0 means no tint; any other color uses SRC_IN, which fills the image's opaque
        // area with that color while keeping its outline.
        if (color != 0)
        {
            filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        else
        {
            bitmapDrawable.clearColorFilter();
        }
        bitmapDrawable.setColorFilter(filter);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The edges are truncated to int on every draw, and the drawable is stretched to the
        // current width and height.
        bitmapDrawable.setBounds((int) getLeft(), (int) getTop(), (int) getRight(), (int) getBottom());
        bitmapDrawable.draw(canvas);
    }

    @Override
    public void resizeTo(CornerType corner, float x, float y)
    {
        Matrix reverseTransform = new Matrix();
        reverseTransform.setRotate(360 - rotation, centerX, centerY);
        float[] points = new float[] {x, y};
        reverseTransform.mapPoints(points);

        cornerPoint.x = points[0];
        cornerPoint.y = points[1];

        if (corner == CornerType.TOP_LEFT)
        {
            width = ViewStringHelpers.lerp(getLeft(), points[0], 2f, width);
            height = ViewStringHelpers.lerp(getTop(), points[1], 2f, height);
        }
        else if (corner == CornerType.TOP_RIGHT)
        {
            width = width + (cornerPoint.x - getRight()) * 2f;
            height = ViewStringHelpers.lerp(getTop(), points[1], 2f, height);
        }
        else if (corner == CornerType.BOTTOM_LEFT)
        {
            width = ViewStringHelpers.lerp(getLeft(), points[0], 2f, width);
            height = height + (cornerPoint.y - getBottom()) * 2f;
        }
        else if (corner == CornerType.BOTTOM_RIGHT)
        {
            // The center stays fixed, so moving an edge by d changes the size by 2d: with width
            // 100 and centerX 200 the right edge is at 250, and dragging to 260 gives width 120.
            width = width + (cornerPoint.x - getRight()) * 2f;
            height = height + (cornerPoint.y - getBottom()) * 2f;
        }
        // Keeps the size at least 1 even when a corner is dragged past the opposite edge.
        width = Math.max(width, 1f);
        height = Math.max(height, 1f);
    }

    public void loadBitmap(boolean resize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        final int MAX_SIZE = 150;
        int minRight = MAX_SIZE, minBottom = MAX_SIZE;
        // An image no larger than 150 in both dimensions decodes at full size and keeps its width
        // and height, even when resize is true.
        if (options.outHeight > minBottom || options.outWidth > minRight)
        {
            // For 1200 x 800 the halves are 600 and 400, and the factor goes 1, 2, 4, stopping
            // when 400 / 4 = 100 falls below 150; the file then decodes at about 300 x 200.
            final int halfHeight = options.outHeight / 2;
            final int halfWidth = options.outWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half dimensions at least the requested size.
            while ((halfHeight / inSampleSize) >= minBottom
                    && (halfWidth / inSampleSize) >= minRight)
            {
                inSampleSize *= 2;
            }
            if (resize)
            {
                // The size on the canvas becomes half of the file's dimensions, 600 x 400 in that
                // example, whatever the sample size is.
                width = halfWidth;
                height = halfHeight;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        bitmapDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options));
        // The new drawable has no color filter, so the stored tint is applied again here.
        setColor(paintColor);
    }
}
