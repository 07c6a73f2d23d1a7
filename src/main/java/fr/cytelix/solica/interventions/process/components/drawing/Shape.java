/*
 * Contract for annotation shapes: drawing on a canvas, hit-testing through contains2, dragging
 * with setDragOrigin then moveBy, recolouring, completion state, bounds, and JSON save and load
 * filtered by include keys.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public interface Shape {
    void draw(Canvas canvas);

    boolean contains2(float x, float y);

    void setColor(int color);

    DrawingView.ShapeType getShapeType();

    void moveBy(float x, float y);

    void setComplete(boolean complete);

    void loadFromJson(@NonNull JsonObject jsonObject);

    void setDragOrigin(float x, float y);

    JsonObject toJson(@NonNull ArrayList<String> includes);

    RectF getBounds();

    boolean isComplete();
}
