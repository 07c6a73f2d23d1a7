/*
 * Rebuilds a shape from its saved JSON form for a canvas of the given width and height. create
 * reads "type", maps it to a ShapeType and fills the matching shape's public fields directly.
 * Relative coordinates and stroke sizes are multiplied by the canvas width or height, and a new
 * Paint is built from the stored colour. Selection, lock and completion flags are also reset.
 * Every case reads some keys with get() and no default, so those keys must be present in the
 * element.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import static app.json.ApiDataHelper.optBoolean;
import static app.json.ApiDataHelper.optFloat;
import static app.json.ApiDataHelper.optInt;
import static app.json.ApiDataHelper.optString;
import static scaling.ScaleUtils.getScaledInt;

import android.content.Context;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.badge.AnalyticsTracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import common.AppIdStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ShapeFactory {
    /**
     * Returns null when "type" is null or empty, while a name that is not a ShapeType constant
     * makes valueOf throw IllegalArgumentException. width and height are the canvas size in
     * pixels.
     */
    public static BaseShape create(
            @NonNull Context context, @NonNull Drawable lockDrawable,
            @NonNull JsonObject shapeElement,
            final float width, final float height
    )
    {
        String typeString = optString(shapeElement, "type");

        if (TextUtils.isEmpty(typeString))
            return null;

        DrawingView.ShapeType type = DrawingView.ShapeType.valueOf(typeString);

        switch (type) {
            case RECTANGLE: {
                // The shape is built from shapeElement and then has every field set here,
                // including scaleX and scaleY, which its loadFromJson and toJson use later.
                RectangleShape rectShape = new RectangleShape(context, lockDrawable, shapeElement);

                rectShape.setComplete(false);
                rectShape.strokeScale = 0.01;
                rectShape.cornerPoint = new PointF(0, 0);

                rectShape.scaleY = height;
                rectShape.scaleX = width;

                Paint rectPaint = new Paint();

                rectPaint.setColor(optInt(shapeElement, "paintColor", 0));
                // paintSize is a fraction of the canvas width: 0.005 on a 1000 px canvas rounds to
                // a 5 px stroke.
                rectPaint.setStrokeWidth(
                        Math.round(shapeElement.get("paintSize").getAsFloat() * width)
                );
                rectPaint.setStyle(Paint.Style.STROKE);

                rectShape.paint = rectPaint;

                // Placement comes from the centre keys, while the four edge keys only supply width
                // and height as right − left and bottom − top.
                rectShape.centerX = getScaledInt(shapeElement, "centerX", width);
                rectShape.centerY = getScaledInt(shapeElement, "centerY", height);

                float bottom = getScaledInt(shapeElement, "bottom", height);
                float top = getScaledInt(shapeElement, "top", height);
                float left = getScaledInt(shapeElement, "left", width);
                float right = getScaledInt(shapeElement, "right", width);

                rectShape.width = right - left;
                rectShape.height = bottom - top;

                rectShape.percent = shapeElement.get("percent").getAsInt();

                return rectShape;
            }
            case CIRCLE: {
                CircleShape circleShape = new CircleShape(context, lockDrawable, shapeElement);
                // selected is cleared, so a loaded circle starts unselected like the other shapes.
                circleShape.selected = false;
                circleShape.strokeScale = 0.01;

                circleShape.centerX = getScaledInt(shapeElement, "centerX", width);
                circleShape.centerY = getScaledInt(shapeElement, "centerY", height);
                // The radius is scaled by width alone, never by height, whatever the canvas
                // proportions.
                circleShape.radius = getScaledInt(shapeElement, "radius", width);

                circleShape.scaleY = height;
                circleShape.scaleX = width;

                Paint circlePaint = new Paint();

                circlePaint.setColor(optInt(shapeElement, "paintColor", 0));
                circlePaint.setStrokeWidth(
                        Math.round(shapeElement.get("paintSize").getAsFloat() * width)
                );
                circlePaint.setStyle(Paint.Style.STROKE);

                circleShape.paint = circlePaint;

                return circleShape;
            }
            case TEXT: {
                TextShape textShape = new TextShape(context, lockDrawable, shapeElement);
                textShape.selected = false;

                // No style is set here, so the text paint keeps Paint's default fill style.
                Paint textPaint = new Paint();
                textPaint.setColor(optInt(shapeElement, "paintColor", 0));
                // paintSizeText and the centres are read as strings and parsed, so a numeric JSON
                // value also works through getAsString, while non-numeric text throws
                // NumberFormatException.
                textPaint.setTextSize(
                        Math.round(Float.parseFloat(shapeElement.get("paintSizeText").getAsString()) * width)
                );

                textShape.paint = textPaint;
                // Centres are rounded to whole pixels: centerX 0.5 on an 800 px canvas gives 400,
                // and 0.3333 gives round(266.64) = 267.
                textShape.centerX = Math.round(Float.parseFloat(shapeElement.get("centerX").getAsString()) * width);
                textShape.centerY = Math.round(Float.parseFloat(shapeElement.get("centerY").getAsString()) * height);
                textShape.text = optString(shapeElement, "text");

                textShape.scaleY = height;
                textShape.scaleX = width;

                return textShape;
            }
            case LINE: {
                LineShape lineShape = new LineShape(context, lockDrawable, shapeElement);
                lineShape.hitRadius = 30.0;
                lineShape.selected = false;
                lineShape.strokeScale = 0.01;

                Paint paintLine = new Paint();
                paintLine.setColor(optInt(shapeElement, "paintColor", 0));
                paintLine.setStrokeWidth(
                        Math.round(shapeElement.get("paintSize").getAsFloat() * width)
                );
                paintLine.setStyle(Paint.Style.STROKE);

                // Endpoints are scaled by width or height but not rounded, and each is wrapped in
                // an AppIdStore.
                lineShape.startX = new AppIdStore(shapeElement.get("startX").getAsFloat() * width);
                lineShape.startY = new AppIdStore(shapeElement.get("startY").getAsFloat() * height);
                lineShape.stopX = new AppIdStore(shapeElement.get("stopX").getAsFloat() * width);
                lineShape.stopY = new AppIdStore(shapeElement.get("stopY").getAsFloat() * height);

                lineShape.paint = paintLine;

                lineShape.scaleY = height;
                lineShape.scaleX = width;

                return lineShape;
            }
            case PEN: {
                PenShape penShape = new PenShape(context, lockDrawable, shapeElement);
                penShape.touchRadius = 40;

                penShape.points = new ArrayList<>();
                penShape.selected = false;
                penShape.strokeScale = 0.01;

                // points must be an array. Each entry's PointX and PointY are scaled and added
                // both to the drawn path and to the points list, so both hold the same points in
                // the same order.
                JsonArray points = shapeElement.getAsJsonArray("points");
                Path path = new Path();

                // The path starts at the stored centre, so the first segment runs from the centre
                // to the first point. With an empty array, the path holds only that start and the
                // list stays empty.
                path.moveTo(
                        Math.round(optFloat(shapeElement, "centerX") * width),
                        Math.round(optFloat(shapeElement, "centerY") * height)
                );

                ArrayList<PointF> pointFList = new ArrayList<>();

                for (int index = 0; index < points.size(); ++index) {
                    JsonObject point = points.get(index).getAsJsonObject();
                    path.lineTo(
                            getScaledInt(point, "PointX", width),
                            getScaledInt(point, "PointY", height)
                    );

                    pointFList.add(
                        new PointF(
                            getScaledInt(point, "PointX", width),
                            getScaledInt(point, "PointY", height)
                        )
                    );
                }

                penShape.points = pointFList;
                penShape.path = path;

                Paint pathPaint = new Paint();

                pathPaint.setColor(optInt(shapeElement, "paintColor", 0));
                pathPaint.setStrokeWidth(
                        Math.round(shapeElement.get("paintSize").getAsFloat() * width)
                );

                pathPaint.setStyle(Paint.Style.STROKE);
                pathPaint.setStrokeJoin(Paint.Join.ROUND);
                pathPaint.setStrokeCap(Paint.Cap.ROUND);
                // Round joins and caps plus a 10 px corner effect soften the joints between the
                // freehand segments.
                pathPaint.setPathEffect(new CornerPathEffect(10));
                pathPaint.setAntiAlias(true);

                penShape.paint = pathPaint;

                // Pen centres use optFloat and rounding, whereas the polygon case passes the same
                // keys through getScaledInt.
                penShape.centerX = Math.round(optFloat(shapeElement, "centerX") * width);
                penShape.centerY = Math.round(optFloat(shapeElement, "centerY") * height);

                penShape.scaleY = height;
                penShape.scaleX = width;

                return penShape;
            }
            case POLYGON: {
                PolygonShape polygonShape = new PolygonShape(context, lockDrawable, shapeElement);
                polygonShape.touchRadius = 40;

                polygonShape.points = new ArrayList<>();

                polygonShape.selected = false;
                polygonShape.strokeScale = 0.01;
                polygonShape.complete = false;

                JsonArray points = shapeElement.getAsJsonArray("points");
                Path path = new Path();

                path.moveTo(
                        getScaledInt(shapeElement, "centerX", width),
                        getScaledInt(shapeElement, "centerY", height)
                );

                ArrayList<PointF> pointFList = new ArrayList<>();

                for (int index = 0; index < points.size(); ++index) {
                    JsonObject point = points.get(index).getAsJsonObject();
                    path.lineTo(
                            getScaledInt(point, "PointX", width),
                            getScaledInt(point, "PointY", height)
                    );

                    pointFList.add(
                        new PointF(
                            getScaledInt(point, "PointX", width),
                            getScaledInt(point, "PointY", height)
                        )
                    );
                }

                polygonShape.points = pointFList;
                polygonShape.path = path;

                Paint polygonPaint = new Paint();

                polygonPaint.setColor(optInt(shapeElement, "paintColor", 0));
                polygonPaint.setStrokeWidth(
                        Math.round(shapeElement.get("paintSize").getAsFloat() * width)
                );

                polygonPaint.setStyle(Paint.Style.STROKE);
                polygonPaint.setStrokeJoin(Paint.Join.ROUND);
                polygonPaint.setStrokeCap(Paint.Cap.ROUND);
                polygonPaint.setPathEffect(new CornerPathEffect(10));
                polygonPaint.setAntiAlias(true);

                polygonShape.paint = polygonPaint;

                polygonShape.centerX = getScaledInt(shapeElement, "centerX", width);
                polygonShape.centerY = getScaledInt(shapeElement, "centerY", height);
                // This read decides the final completion state and replaces the false set earlier;
                // optBoolean is given true for the key.
                polygonShape.complete = optBoolean(shapeElement, "complete", true);

                polygonShape.scaleY = height;
                polygonShape.scaleX = width;

                return polygonShape;
            }
            case CLIPART: {
                ClipArtShape clipArt = new ClipArtShape(context, lockDrawable, shapeElement);
                clipArt.locked = false;
                clipArt.cornerPoint = new PointF(0, 0);
                // Clip art keeps the canvas size as baseWidth and baseHeight rather than scaleX
                // and scaleY.
                clipArt.baseHeight = height;
                clipArt.baseWidth = width;
                // Here paintColor is read with get(), so the key is required, unlike the optInt
                // reads in the other cases.
                int paintColor = shapeElement.get("paintColor").getAsInt();
                clipArt.paintColor = paintColor;

                clipArt.centerX = getScaledInt(shapeElement, "centerX", width);
                clipArt.centerY = getScaledInt(shapeElement, "centerY", height);

                clipArt.lastX = clipArt.centerX;
                clipArt.lastY = clipArt.centerY;

                float bottom = getScaledInt(shapeElement, "bottom", height);
                float top = getScaledInt(shapeElement, "top", height);
                float left = getScaledInt(shapeElement, "left", width);
                float right = getScaledInt(shapeElement, "right", width);

                int percent = shapeElement.get("percent").getAsInt();

                clipArt.percent = percent;

                clipArt.width = right - left;
                clipArt.height = bottom - top;

                // filepath must be present, because the bitmap is loaded from that file straight
                // away.
                clipArt.imageFile = new File(shapeElement.get("filepath").getAsString());

                try {
                    // A load failure is printed and logged to AnalyticsTracker, and the clip art
                    // is still returned.
                    clipArt.loadBitmap(false);
                } catch (Exception e) {
                    e.printStackTrace();

                    AnalyticsTracker.getInstance();

                    AnalyticsTracker.logException(e);
                }

                return clipArt;
            }
        }

        // Reached for any ShapeType value that has no case above.
        return null;
    }
}
