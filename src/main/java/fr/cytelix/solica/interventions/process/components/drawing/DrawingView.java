/*
 * Holds an ordered list of annotation shapes and draws them over a base color and an optional
 * background bitmap, with zoom and pan. Touch input runs through onTouchEvent: a press selects the
 * topmost hit shape or creates one for the current shapeType, a move drags or extends it, and a
 * release records a ShapeChange through addOperation. The history list and historyPointer are
 * shared by every recording path and by loadFromJson, which rebuilds both from either saved
 * format. onDraw clamps the pan and refreshes clipBounds, and toCanvasX/toCanvasY use those bounds
 * to map touches, so touch mapping follows the last drawn frame. Many paths use hostFragment, so
 * setFragment must be called before touch or tool changes.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import app.badge.AnalyticsTracker;
import binding.DrawingToolbarBinding;
import gesture.ScaleListener;
import app.json.ApiDataHelper;
import common.AppIdStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.cytelix.solica.model.ClipArt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A view for drawing/annotating an image
 */
public class DrawingView extends View {
    /**
     * Paint color given to new shapes and applied by FILL releases; set through setColor.
     */
    public int color;
    public DrawingFragment hostFragment;
    public float canvasWidth;
    public float canvasHeight;
    /**
     * Raw list whose elements are cast to BaseShape; index order is z-order, since onDraw paints
     * from index 0 upward and the hit test takes the last match as topmost.
     */
    public ArrayList shapes;
    /**
     * Entries at or after historyPointer are dropped whenever addOperation inserts a new one.
     */
    public final ArrayList<ShapeChange> history;
    /**
     * Count of entries counted as applied; getLastOperation reads the entry at historyPointer - 1.
     */
    public int historyPointer = 0;
    /**
     * Maps a pointer id to the shape picked on ACTION_DOWN; cleared at the start of each press and
     * on release.
     */
    public final SparseArray<BaseShape> pointerShapes;

    public int baseColor = Color.WHITE;

    /**
     * Decides what a press creates; FILL creates nothing and recolors the touched shape on
     * release.
     */
    public ShapeType shapeType = ShapeType.PEN;
    /**
     * When true, presses only select and drag existing shapes and no new shape is created.
     */
    public boolean dragAndDropEnabled = false;
    /**
     * When false, every event goes to the default View handling and no shape logic runs.
     */
    public boolean touchEnabled = false;
    /**
     * While true, any touch only commits the pending text through the fragment and is consumed.
     */
    public boolean drawingText = false;
    public BaseShape selectedShape;

    public Bitmap backgroundImage = null;

    /**
     * Zoom factor and pivot applied by onDraw with canvas.scale before the pan translation.
     */
    public float zoomScale = 1.0f;
    public float zoomPivotX;
    public float zoomPivotY;
    /**
     * Pan offsets in screen pixels; onDraw converts them to canvas units and may overwrite them
     * while clamping.
     */
    public float panX = 0f;
    public float panY = 0f;
    /**
     * Last screen position of the first pointer, used to turn each move into an incremental pan
     * delta.
     */
    public float touchDownX = 0f;
    public float touchDownY = 0f;
    /**
     * Visible region in canvas coordinates after zoom and pan, refreshed on every onDraw.
     */
    public final Rect clipBounds = new Rect();
    /**
     * While true, presses and moves are consumed without touching shapes; handle and normal
     * releases set it back to false.
     */
    public boolean gestureActive = false;
    /**
     * Checked on release so that drag mode records no move entry for a shape created in the same
     * gesture, whose creation entry already holds its state.
     */
    public boolean modified = false;// a shape was created during the current gesture

    /**
     * Canvas coordinates of the press that opened the text input in TEXT mode.
     */
    public float textDownX, textDownY;
    public Drawable shapeDrawable = null;

    /**
     * Fed every event while touch is enabled, before the text commit and the shape logic, so pinch
     * tracking goes on even when those return early.
     */
    public final ScaleGestureDetector scaleDetector;

    /**
     * Creates the collections and the scale detector; canvasWidth and canvasHeight stay 0 until
     * setWidth/setHeight, and sizes of new and loaded shapes are derived from them.
     */
    public DrawingView(Context context, AttributeSet attrs){
        super(context, attrs);
        shapes = new ArrayList();
        history = new ArrayList<>();
        pointerShapes = new SparseArray<>();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        // default paint color resource
        color = ContextCompat.getColor(getContext(), 2131099725);
        // drag handle drawn under selected shapes
        shapeDrawable = ContextCompat.getDrawable(context, 2131230996);
    }

    /**
     * Touch creation covers CIRCLE, RECTANGLE, POLYGON and the pen-based LINE, PEN and
     * MEASUREMENT; TEXT opens a text input, FILL recolors, and CLIPART creates nothing on a press.
     */
    public enum ShapeType{
        TEXT, CIRCLE, RECTANGLE, LINE, PEN,
        FILL, MEASUREMENT, POLYGON, CLIPART
    }

    /**
     * Returns the newest applied entry or null; for example, with historyPointer 3 and three
     * entries it returns index 2, and with pointer 0 or a pointer past the end it returns null.
     */
    private ShapeChange getLastOperation(){
        int historyIndex = historyPointer - 1;
        if( historyPointer > 0 && historyIndex < history.size() ){
            return history.get(historyIndex);
        }
        return null;
    }

    /**
     * Drops every entry after the pointer, inserts the new one and advances the pointer; with five
     * entries and pointer 3, entries 3 and 4 go, the new one lands at index 3 and the pointer
     * becomes 4. historyPointer must not exceed history.size(), or subList throws.
     */
    public final void addOperation(ShapeChange shapeChange){
        if( historyPointer < 0 ){
            historyPointer = 0;
        }
        //clear possible redoes
        List<ShapeChange> toRemove = history.subList(historyPointer, history.size());
        // Clearing the subList view removes those entries from history itself.
        toRemove.clear();

        history.add(historyPointer, shapeChange);
        historyPointer++;
    }

    /**
     * Appends shapes and history entries to the lists already held; any exception during loading
     * is logged, the pointer is reset to 0 and shapes is replaced by an empty list.
     */
    public final void loadFromJson(JsonObject model){
        try {
            // Only version 2 takes the newer loader; every other value, including a missing key
            // read with the default 1, takes the legacy path.
            int version = ApiDataHelper.optInt(model, "version", 1);
            if( version == 2 ){
                loadShapesV2(model);
            } else {
                loadShapesLegacy(model);
            }
        } catch (Exception e){
            e.printStackTrace();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
            historyPointer = 0;
            shapes = new ArrayList();
        }
        // Runs on success and on failure, so the view redraws either way.
        invalidate();
    }

    /**
     * Clears the complete flag on every shape; onDraw draws a selection frame and a resize handle
     * only for shapes with this flag set.
     */
    public final void deselectAll(){
        for(BaseShape shape : (ArrayList<BaseShape>)shapes){
            shape.setComplete(false);
        }
    }

    /**
     * Places a clip-art shape centred on the canvas with base size equal to the whole canvas,
     * records a creation entry, puts it on top of the z-order and leaves it as the only selected
     * shape. A failed bitmap load is logged, and the shape is still added.
     */
    public final void addClipArt(ClipArt clipArt){
        Context context = getContext();
        ClipArtShape newShape = new ClipArtShape(context, shapeDrawable);
        newShape.locked = false;
        newShape.cornerPoint = new PointF(0.0F, 0.0F);
        newShape.baseHeight = canvasHeight;
        newShape.baseWidth = canvasWidth;
        // Centre and last-touch point both start at the canvas middle; for a 1000 by 800 canvas
        // that is (500, 400).
        newShape.centerX = canvasWidth / 2.0F;
        newShape.centerY = canvasHeight / 2.0F;
        newShape.lastX = canvasWidth / 2.0F;
        newShape.lastY = canvasHeight / 2.0F;
        newShape.percent = 1;
        newShape.imageFile = ClipArt.clipArtFile(context, clipArt);
        try {
            newShape.loadBitmap(true);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
        }

        selectedShape = newShape;
        long shapeId = newShape.shapeId;
        // A null key list is passed, and the result is stored as the entry's new value, with null
        // as the old value of a creation.
        String newValue = newShape.toJson(null).toString();
        ShapeChange operation = new ShapeChange(
                shapeId,
                "creation",
                null,
                newValue
        );
        addOperation(operation);
        modified = true;
        shapes.add(selectedShape);

        // Switches to the select tool first, then clears every frame, so only the new clip art
        // ends up marked complete.
        performToolClick();
        deselectAll();
        selectedShape.setComplete(true);
        invalidate();
    }

    /**
     * Simulates a tap on the toolbar's select tool; needs hostFragment and its binding to be set.
     */
    public final void performToolClick(){
        ((DrawingToolbarBinding) hostFragment.binding.toolbar).selectTool.performClick();
    }

    /**
     * Builds shapes through ShapeFactory with the current canvas size, so setWidth and setHeight
     * must come first. historyPointer is taken from the model, and a missing "shapes" or "history"
     * array throws, which loadFromJson catches.
     */
    public final void loadShapesV2(JsonObject model){
        historyPointer = ApiDataHelper.optInt(model, "historyPointer", 0);
        JsonArray shapesArray = model.getAsJsonArray("shapes");
        for(int i = 0; i < shapesArray.size(); i++){
            JsonObject shape = shapesArray.get(i).getAsJsonObject();
            shapes.add(ShapeFactory.create(getContext(), shapeDrawable,shape, canvasWidth, canvasHeight));
        }
        JsonArray historyArray = model.getAsJsonArray("history");
        for(int i = 0; i < historyArray.size(); i++){
            JsonObject changeObj = historyArray.get(i).getAsJsonObject();
            ShapeChange shapeChange = new ShapeChange();
            // shapeId and type are required; a missing key gives a null element and a
            // NullPointerException, which loadFromJson catches.
            shapeChange.shapeId = changeObj.get("shapeId").getAsLong();
            shapeChange.type = changeObj.get("type").getAsString();
            // toString on a Gson element gives its JSON text, so an object is stored as serialized
            // JSON and an absent key is stored as null.
            String oldValues = changeObj.has("oldValues") ? changeObj.get("oldValues").toString() : null;
            shapeChange.oldValues = oldValues;
            String newValues = changeObj.has("newValues") ? changeObj.get("newValues").toString() : null;
            shapeChange.newValues = newValues;
            history.add(shapeChange);
        }
    }

    /**
     * Legacy models carry no usable history, so each shape gets default rotation 0, percent 1 and
     * a fresh id, and the history is rebuilt as one creation entry per shape.
     */
    public final void loadShapesLegacy(JsonObject model){
        historyPointer = ApiDataHelper.optInt(model, "historyPointer", 0);
        JsonArray shapesArray = model.getAsJsonArray("shapes");
        for(int i = 0; i< shapesArray.size(); i++){
            JsonObject shapeObj = shapesArray.get(i).getAsJsonObject();
            // addProperty writes into the caller's JsonObject, replacing any existing rotation,
            // percent or shapeId values.
            shapeObj.addProperty("rotation", 0);
            shapeObj.addProperty("percent", 1);
            // The id comes from the clock at load time, offset by the shape index, not from the saved data.
            shapeObj.addProperty("shapeId", System.currentTimeMillis() + i);
            BaseShape shape = ShapeFactory.create(getContext(), shapeDrawable,shapeObj, canvasWidth, canvasHeight);
            shapes.add(shape);
        }
        // Walks the whole shapes list, so any shapes held before loading also get a creation entry
        // with a null old value.
        for(Shape shape : (ArrayList<Shape>)shapes){
            ShapeChange shapeChange = new ShapeChange(
                    ((BaseShape)shape).shapeId,
                    "creation", null,
                    shape.toJson(new ArrayList<>()).toString() );
            history.add(shapeChange);
        }
        // The rebuilt history holds one entry per shape, so a saved pointer past it points at its end.
        historyPointer = Math.min(historyPointer, history.size());
    }

    public int getColor() {
        return color;
    }


    /**
     * Steps run in this order: zoom, read the clip, clamp the pan, translate, read the clip again,
     * fill with the base color, draw the background, then draw each shape with its selection
     * overlay.
     */
    @Override
    public final void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.save();
        canvas.scale(zoomScale,zoomScale, zoomPivotX, zoomPivotY);
        // After the scale, the clip holds the zoomed visible region in canvas units; at zoom 2 on
        // a 1000 pixel tall view its height is 500.
        canvas.getClipBounds(clipBounds);

        // Top edge the view would show after panning, in canvas units. Example: view height 1000,
        // clip top 250, height 500, panY 600 gives 250 - 300 = -50, so panY is clamped to 1000 *
        // 250 / 500 = 500, which maps to a 250-unit shift and puts the top exactly at 0.
        float newTop = clipBounds.top - panY * clipBounds.height() / getHeight();
        if( newTop < 0 ){
            // The right-hand side is integer arithmetic, so the clamped pan is truncated to whole
            // pixels.
            panY = getHeight() * clipBounds.top / clipBounds.height();
        } else if( (clipBounds.bottom + ((-1 *panY) * clipBounds.height()) / getHeight()) > getHeight() ){
            panY = getHeight() * (getHeight() - clipBounds.bottom) / (clipBounds.height() * -1);
        }
        // Same clamp applied horizontally, with the left edge kept at or above 0 and the right
        // edge kept at or below the view width.
        float newLeft = clipBounds.left - panX * clipBounds.width() / getWidth();
        if( newLeft < 0 ){
            panX = getWidth() * clipBounds.left / clipBounds.width();
        } else if( (clipBounds.right + ((-1 * panX) * clipBounds.width())/getWidth()) > getWidth() ){
            panX = getWidth() * (getWidth() - clipBounds.right) / (clipBounds.width() * -1);
        }
        // Screen-pixel pan is converted to canvas units by the clip-to-view ratio, which at zoom 2
        // halves it.
        canvas.translate(panX * clipBounds.width() / getWidth(), panY * clipBounds.height()/ getHeight());
        // Read again so clipBounds reflects the translation and toCanvasX/toCanvasY map touches
        // onto what is now shown.
        canvas.getClipBounds(clipBounds);

        // Fills the visible area with baseColor before anything else, so each frame starts from a
        // flat background.
        canvas.drawColor(baseColor);

        if( backgroundImage != null ){
            Matrix matrix = new Matrix();
            // An identity matrix draws the bitmap at canvas origin at its own pixel size, under
            // every shape.
            canvas.drawBitmap(backgroundImage, matrix, null);
        }

        if( shapes.size() > 0 ){
            for(int i = 0; i < shapes.size(); i++){
                BaseShape shape = (BaseShape)shapes.get(i);
                float scale = zoomScale;
                canvas.save();
                RectF shapeBounds = shape.getBounds();
                // Each shape is rotated about the centre of its bounds; the save and restore
                // around it keep the rotation from reaching the next shape.
                canvas.rotate(shape.rotation, shapeBounds.centerX(), shapeBounds.centerY());
                shape.draw(canvas);
                if( shape.isComplete() ){
                    // dashed selection frame, kept at constant screen size
                    RectF selection = shape.getBounds();
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    // Dividing by the zoom keeps the frame the same on screen; at zoom 2 the
                    // stroke is 2.5 canvas units, which shows as 5 pixels.
                    float strokeWidth = 5.0F / scale;
                    paint.setStrokeWidth(strokeWidth);
                    float handleRadius = 40.0F / scale;
                    // Dash pattern of 20 on and 40 off, both divided by zoom; the 40 also serves
                    // as the radius of the corner handles.
                    paint.setPathEffect(new DashPathEffect(new float[]{20.0F / scale, handleRadius}, 0.0F));
                    canvas.drawRect(selection, paint);
                    if( shape.isRotatable() ){
                        // Replaces the dash effect before the four corner circles are drawn on a
                        // rotatable shape.
                        paint.setPathEffect(new PathEffect());
                        paint.setStrokeWidth(strokeWidth);
                        canvas.drawCircle(selection.left, selection.top, handleRadius, paint);
                        canvas.drawCircle(selection.left, selection.bottom, handleRadius, paint);
                        canvas.drawCircle(selection.right, selection.top, handleRadius, paint);
                        canvas.drawCircle(selection.right, selection.bottom, handleRadius, paint);
                    }
                }
                canvas.restore();
                // Drawn after the restore, so the resize handle is not rotated with the shape, and
                // circles get none. It is 100 by 100 canvas units placed 10 below the bounds;
                // bounds with centerX 300 and bottom 400 give (250, 410, 350, 510).
                if( shape.isComplete() && ! (shape instanceof CircleShape) ){
                    RectF rectF = shape.getBounds();
                    //draw resize drawable at the bottom center

                    int left = (int) rectF.centerX() - 50;
                    int top = (int) rectF.bottom + 10;
                    int right = (int) rectF.centerX() + 50;
                    int bottom = (int) rectF.bottom + 110;

                    shape.drawable.setBounds(left, top, right, bottom);
                    shape.drawable.draw(canvas);
                }
            }
        }
        // Matches the save taken before the zoom, undoing the scale and translation.
        canvas.restore();
    }

    /**
     * Runs each gesture through press, move and release and records undo entries along the way.
     * Any event with touch enabled marks the fragment for saving, and every branch reads canvas
     * coordinates through the clip bounds of the last frame.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if( !touchEnabled ){
            return super.onTouchEvent(event);
        }
        boolean handled = false;
        scaleDetector.onTouchEvent(event);
        // The scale detector has already seen this event, so only the shape logic is skipped.
        if( drawingText ){
            hostFragment.commitDrawingText();
            return true;
        }

        final int pointerIndex = event.getActionIndex();
        // Set on every event that reaches here, even when nothing ends up changing.
        hostFragment.shouldSave = true;
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A press during an active gesture or pinch is consumed without selecting or
                // creating anything.
                if( gestureActive || scaleDetector.isInProgress() ){
                    handled = true;
                    return super.onTouchEvent(event) || true;
                }
                // Resets the state of each gesture so that mappings and the created flag from the
                // previous one do not leak into this one.
                pointerShapes.clear();
                modified = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                float x = toCanvasX(event.getX());
                float y = toCanvasY(event.getY());
                // The selected shape's handles take priority; a true result means the press is on
                // a handle, and the state snapshot taken here becomes the old value of the
                // modification entry recorded on release.
                if (selectedShape != null && selectedShape.handleTouch(event.getActionMasked(), x, y, zoomScale)) {
                    handled = true;
                    // store the shape state from before the handle gesture
                    handleStartState = selectedShape.toJson(
                            new ArrayList<String>(){
                               {
                                   add("position");
                                   add("rotation");
                                   add("size");
                               }
                            }).toString();
                    invalidate();
                } else {
                    // A polygon still in the shapes list with the POLYGON tool active and drag
                    // mode off is being built, so the press keeps it selected and skips selection
                    // and creation; otherwise that polygon is marked complete.
                    BaseShape fillShape = null;
                    boolean shapeToSelect = true;
                    if (selectedShape instanceof PolygonShape && shapes.contains(selectedShape)) {
                        if (shapeType == ShapeType.POLYGON && !dragAndDropEnabled) {
                            fillShape = selectedShape;
                            shapeToSelect = false;
                        } else {
                            ((PolygonShape) selectedShape).complete = true;
                        }
                    }
                    if( shapeToSelect ){
                        // Collects every shape that contains the canvas point; since later shapes
                        // are drawn over earlier ones, the last candidate is the topmost.
                        ArrayList<BaseShape> candidates = new ArrayList<>();
                        selectedShape = null;
                        if (shapes.size() > 0) {
                            for (int i = 0; i < shapes.size(); i++) {
                                if (((BaseShape) shapes.get(i)).contains2(x, y)) {
                                    candidates.add((BaseShape) shapes.get(i));
                                }
                            }
                        }
                        if (candidates.size() > 1) {
                            //get shape on top, ie has biggest z
                            selectedShape = candidates.get(candidates.size() - 1);
                        } else if (candidates.size() > 0) {
                            selectedShape = candidates.get(0);
                        }
                        //create new shape
                        if (!dragAndDropEnabled && shapeType != ShapeType.FILL) {
                            // TEXT stores the press point and opens the text field with the soft
                            // keyboard; drawingText makes the next touch commit the text.
                            if (shapeType == ShapeType.TEXT) {
                                textDownX = x;
                                textDownY = y;
                                DrawingFragment fragment = hostFragment;
                                fragment.binding.drawingView.setDrawingText(true);
                                fragment.binding.textInput.setVisibility(View.VISIBLE);
                                fragment.binding.textLayout.setVisibility(View.VISIBLE);
                                fragment.binding.textInput.setFocusableInTouchMode(true);
                                fragment.binding.textInput.requestFocus();
                                // The fragment's callback must be a DrawingActivity, or the cast
                                // throws.
                                fragment.inputMethodManager = (InputMethodManager) ((DrawingActivity) fragment.callback)
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                fragment.inputMethodManager.showSoftInput(fragment.binding.textInput, 0);
                            } else {
                                Context context = getContext();
                                BaseShape newShape;
                                // Sizes come from the canvas width: on a 1000-wide canvas the
                                // stroke is 10 and a new circle has radius 100, centred on the
                                // press.
                                switch (shapeType) {
                                    case CIRCLE: {
                                        CircleShape circle = new CircleShape(context, shapeDrawable);
                                        newShape = circle;
                                        circle.selected = false;
                                        circle.strokeScale = 0.01;
                                        Paint paint = new Paint();
                                        paint.setColor(color);
                                        paint.setStyle(Paint.Style.STROKE);
                                        double width = canvasWidth;
                                        paint.setStrokeWidth(Math.round(0.01 * width));
                                        circle.centerX = x;
                                        circle.centerY = y;
                                        circle.radius = Math.round(width * 0.1);
                                        circle.paint = paint;
                                        circle.scaleY = canvasHeight;
                                        circle.scaleX = canvasWidth;
                                        break;
                                    }
                                    // A new rectangle is centred on the press and sized from the
                                    // canvas; on 1000 by 800 it is 111 wide and 64 tall.
                                    case RECTANGLE: {
                                        RectangleShape rectangle = new RectangleShape(context, shapeDrawable);
                                        newShape = rectangle;
                                        rectangle.complete = false;
                                        rectangle.strokeScale = 0.01;
                                        rectangle.cornerPoint = new PointF(0.0F, 0.0F);
                                        rectangle.scaleY = canvasHeight;
                                        rectangle.scaleX = canvasWidth;
                                        Paint paint = new Paint();
                                        paint.setColor(color);
                                        paint.setStyle(Paint.Style.STROKE);
                                        double width = canvasWidth;
                                        paint.setStrokeWidth(Math.round(0.01 * width));
                                        rectangle.paint = paint;
                                        rectangle.centerX = x;
                                        rectangle.centerY = y;
                                        rectangle.width = (float) (width * 0.111);
                                        rectangle.height = (float) (canvasHeight * 0.08);
                                        newShape.percent = 1;
                                        break;
                                    }
                                    // LINE and MEASUREMENT also start as a freehand pen stroke
                                    // from the press point; a LINE stroke is swapped for a
                                    // straight LineShape on release.
                                    case LINE:
                                    case PEN:
                                    case MEASUREMENT: {
                                        PenShape pen = new PenShape(context, shapeDrawable);
                                        newShape = pen;
                                        // Touch tolerance in canvas units for hitting the stroke.
                                        pen.touchRadius = 40;
                                        pen.points = new ArrayList<>();
                                        pen.selected = false;
                                        pen.strokeScale = 0.01;
                                        Path path = new Path();
                                        path.moveTo(x, y);
                                        pen.path = path;
                                        Paint paint = new Paint();
                                        paint.setStrokeWidth(Math.round(canvasWidth * 0.01));
                                        paint.setColor(color);
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setStrokeJoin(Paint.Join.ROUND);
                                        paint.setStrokeCap(Paint.Cap.ROUND);
                                        // Rounds sharp turns between recorded points with a corner
                                        // radius of 10.
                                        paint.setPathEffect(new CornerPathEffect(10.0F));
                                        paint.setAntiAlias(true);
                                        pen.paint = paint;
                                        pen.centerY = y;
                                        pen.centerX = x;
                                        pen.scaleY = canvasHeight;
                                        pen.scaleX = canvasWidth;
                                        pen.points.add(new PointF(x, y));
                                        break;
                                    }
                                    // The first vertex sits at the press point; the pivot follows
                                    // the latest vertex, and complete stays false until the
                                    // outline is closed on a release.
                                    case POLYGON: {
                                        PolygonShape polygon = new PolygonShape(context, shapeDrawable);
                                        polygon.touchRadius = 40;
                                        polygon.points = new ArrayList<>();
                                        polygon.selected = false;
                                        polygon.strokeScale = 0.01;
                                        polygon.complete = false;
                                        polygon.pivotX = x;
                                        polygon.pivotY = y;
                                        Path path = new Path();
                                        path.moveTo(polygon.pivotX, polygon.pivotY);
                                        polygon.path = path;
                                        Paint paint = new Paint();
                                        paint.setStrokeWidth(Math.round(canvasWidth * 0.01));
                                        paint.setColor(color);
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setStrokeJoin(Paint.Join.ROUND);
                                        paint.setStrokeCap(Paint.Cap.ROUND);
                                        paint.setPathEffect(new CornerPathEffect(10.0F));
                                        paint.setAntiAlias(true);
                                        polygon.paint = paint;
                                        polygon.scaleY = canvasHeight;
                                        polygon.scaleX = canvasWidth;
                                        polygon.points.add(new PointF(polygon.pivotX, polygon.pivotY));
                                        newShape = polygon;
                                        break;
                                    }
                                    // CLIPART and any value without a case create nothing, leaving
                                    // selectedShape null and skipping the creation entry.
                                    default:
                                        newShape = null;
                                        break;
                                }
                                selectedShape = newShape;
                                // Circles, rectangles and measurements are finished at creation,
                                // so the toolbar switches to the select tool; pen, line and
                                // polygon keep their tool so drawing can go on.
                                if( shapeType != ShapeType.POLYGON && shapeType != ShapeType.PEN && shapeType != ShapeType.LINE){
                                    performToolClick();
                                    deselectAll();
                                    if (selectedShape != null) {
                                        selectedShape.setComplete(true);
                                    }
                                }
                            }

                            // Records the full JSON of the new shape as a creation entry, then
                            // puts the shape on top of the z-order.
                            if (shapeType != ShapeType.TEXT && selectedShape != null) {
                                long shapeId = selectedShape.shapeId;
                                String newValue = selectedShape.toJson(null).toString();
                                ShapeChange operation = new ShapeChange(
                                        shapeId,
                                        "creation",
                                        null,
                                        newValue
                                );
                                addOperation(operation);
                                shapes.add(selectedShape);
                                // Tells the release logic that this gesture created a shape, so
                                // drag mode records no extra move entry.
                                modified = true;
                                }
                            }
                        }
                    // Restores the polygon under construction when selection was skipped.
                    selectedShape = fillShape != null ? fillShape : selectedShape;
                    // The seek bar shows the selected shape's percent offset by one, so percent 1
                    // sets progress 0; it is hidden for clip art or when nothing is selected.
                    if (selectedShape != null && !(selectedShape instanceof ClipArtShape)) {
                        DrawingFragment fragment = hostFragment;
                        int percent = selectedShape.percent;
                        fragment.binding.zoomSeekBar.setProgress(percent - 1);
                        fragment.binding.zoomSeekBar.setVisibility(View.VISIBLE);
                    } else {
                        hostFragment.binding.zoomSeekBar.setVisibility(View.GONE);
                    }

                    // Clears every frame; only drag mode and FILL mark the selection complete
                    // again straight away.
                    deselectAll();

                    if (selectedShape != null) {
                        // Only drag and FILL selections show their frame during the press itself.
                        if( dragAndDropEnabled || shapeType == ShapeType.FILL ){

                            selectedShape.setComplete( true );
                        }
                        // Snapshots position, rotation and size as the old value for a drag entry,
                        // then anchors the drag at the press point.
                        if (shapeType != ShapeType.FILL || dragAndDropEnabled) {
                            previousState = selectedShape.toJson(new ArrayList<String>() {{
                                add("position");
                                add("rotation");
                                add("size");
                            }}).toString();
                            selectedShape.setDragOrigin(x, y);
                            selectedShape.moveBy(x, y);
                        }

                        // Only the first pointer of the press is mapped to the shape.
                        pointerShapes.put(event.getPointerId(0), selectedShape);
                    }

                    // True in every case except TEXT with drag mode off, where the text input
                    // handles what follows.
                    if (dragAndDropEnabled || shapeType != ShapeType.TEXT) {
                        invalidate();
                        handled = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = toCanvasX(event.getX());
                y = toCanvasY(event.getY());
                // Moves during a gesture or pinch are consumed and change nothing.
                if( gestureActive || scaleDetector.isInProgress() ){
                    handled = true;
                } else {
                    // A handle drag takes priority over moving or extending shapes.
                    if (selectedShape != null && selectedShape.handleTouch(event.getActionMasked(), x, y, zoomScale)) {
                        invalidate();
                        handled = true;
                    } else {
                        // Each pointer with a mapped shape is processed in turn; a later pointer
                        // without one is skipped, while a first pointer without one leaves
                        // selectedShape null, which lets the pan below run.
                        int pointerCount = event.getPointerCount();
                        for (int i = 0; i < pointerCount; i++) {
                            BaseShape pointerShape = pointerShapes.get(event.getPointerId(i));
                            if (pointerShape == null && i > 0) {
                                continue;
                            }
                            selectedShape = pointerShape;
                            if (null != selectedShape &&
                                    (shapeType != ShapeType.FILL || dragAndDropEnabled)) {
                                // Non-pen shapes are moved, except a polygon outside drag mode; a
                                // pen is moved in drag mode and otherwise grows by one point and
                                // one path segment at the current position.
                                if( selectedShape.getShapeType() != ShapeType.PEN ){
                                    if (dragAndDropEnabled ||
                                            selectedShape.getShapeType() != ShapeType.POLYGON) {
                                        selectedShape.moveBy(x, y);
                                    }
                                } else if( dragAndDropEnabled ){
                                    selectedShape.moveBy(x, y);
                                } else {
                                    ((PenShape) selectedShape).pivotX = x;
                                    ((PenShape) selectedShape).pivotY = y;

                                    ((PenShape) selectedShape).points.add(new PointF(x, y));
                                    ((PenShape) selectedShape).path.lineTo(x, y);
                                }
                            }
                        }
                    handled = true;
                    // With no shape under the first pointer, the finger's screen movement is added
                    // to the pan; moving from x 100 to 130 adds 30, which onDraw converts and
                    // clamps.
                    if (!gestureActive && selectedShape == null) {
                        panX = event.getX() - touchDownX + panX;
                        panY = event.getY() - touchDownY + panY;
                    }
                    // Updating the reference keeps each pan delta incremental rather than measured
                    // from the press.
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                x = toCanvasX(event.getX());
                y = toCanvasY(event.getY());

                // Ending a handle gesture records a modification from the snapshot taken on the
                // press to the current position, rotation and size.
                if (selectedShape != null && selectedShape.handleTouch(event.getActionMasked(), x, y, zoomScale)) {
                    long shapeId = selectedShape.shapeId;
                    String oldValue = handleStartState;
                    String newValue = selectedShape.toJson(
                            new ArrayList<String>() {{
                                add("position");
                                add("rotation");
                                add("size");
                            }
                    }).toString();
                    ShapeChange operation = new ShapeChange(
                            shapeId,
                            "modification",
                            oldValue,
                            newValue
                    );
                    addOperation(operation);
                    invalidate();
                    handleStartState = null;
                    gestureActive = false;
                } else {
                    y = (int) y;
                    // For ACTION_UP the action index is 0, so this looks up the shape mapped on
                    // the press.
                    int id = event.getPointerId(pointerIndex);
                    BaseShape touchedShape = pointerShapes.get(id);

                    // FILL records the shape's paintColor before and after recoloring as a
                    // modification entry.
                    if (ShapeType.FILL == shapeType && touchedShape != null &&
                            !dragAndDropEnabled) {
                        String oldValue = touchedShape.toJson(new ArrayList<String>(){
                            {
                                add("paintColor");
                            }
                        }).toString();
                        touchedShape.setColor(color);
                        long shapeId = touchedShape.shapeId;
                        String newValue = touchedShape.toJson(new ArrayList<String>(){
                            {
                                add("paintColor");
                            }
                        }).toString();
                        ShapeChange operation = new ShapeChange(
                                shapeId,
                                "modification",
                                oldValue,
                                newValue
                        );
                        addOperation(operation);
                    }
                    // LINE swaps the freehand stroke for a straight LineShape running from the
                    // pen's centre, set to the press point, to the release point.
                    if( ShapeType.LINE == shapeType && touchedShape != null && !dragAndDropEnabled ){
                        Paint selectedPaint = new Paint();
                        selectedPaint.setColor(color);

                        if( this.selectedShape.getShapeType() == ShapeType.PEN ){
                            PenShape lastShape = (PenShape) this.selectedShape;
                            final LineShape shape = new LineShape(getContext(), shapeDrawable);
                            shape.hitRadius = 30.0;
                            shape.selected = false;
                            shape.strokeScale = 0.01;
                            selectedPaint.setStrokeWidth(Math.round(canvasWidth * 0.01));
                            shape.paint = selectedPaint;
                            // Start and end points are wrapped in AppIdStore values built from the
                            // pen's centre and the release point.
                            shape.startY = new AppIdStore(Float.valueOf(lastShape.centerY));
                            shape.startX = new AppIdStore(Float.valueOf(lastShape.centerX));
                            shape.stopX = new AppIdStore(Float.valueOf(x));
                            shape.stopY = new AppIdStore(Float.valueOf(y));
                            shape.scaleY = canvasHeight;
                            shape.scaleX = canvasWidth;
                            // Replacing the stroke at the same index keeps the line at the
                            // stroke's place in the z-order.
                            int lineIndex = shapes.indexOf(touchedShape);
                            shapes.set(lineIndex, shape);
                            // The creation entry recorded on the press is rewritten with the
                            // line's JSON and id, so history holds one entry for the line rather
                            // than one for the stroke.
                            ShapeChange operation = getLastOperation();
                            // update the creation entry instead of adding a new one
                            if( operation != null ){
                                operation.newValues = shape.toJson(null).toString();
                                operation.shapeId = shape.shapeId;
                                selectedShape = shape;
                            } else {
                                return true;
                            }
                        }
                    }
                    // POLYGON adds a vertex at each release, or closes the outline when there are
                    // at least two points and the release is within touchRadius of the first; with
                    // radius 40 and first vertex (100, 100), a release at (120, 130) is 36 away
                    // and closes it.
                    if (ShapeType.POLYGON == shapeType && touchedShape != null && !dragAndDropEnabled) {
                        Paint selectedPaint = new Paint();
                        selectedPaint.setColor(color);

                        PolygonShape shape = (PolygonShape) selectedShape;

                        // Snapshots complete and points before the change, for the modification
                        // entry.
                        String oldValue = shape.toJson(new ArrayList<String>(){
                            {
                                add("complete");
                                add("points");
                            }
                        }).toString();
                        if( ! shape.complete ){
                            ((PolygonShape) selectedShape).pivotX = x;
                            ((PolygonShape) selectedShape).pivotY = y;
                            // closes the polygon when released near its first point
                            if (((PolygonShape) selectedShape).points.size() > 1 && Math.hypot(x - ((PolygonShape) selectedShape).points.get(0).x, y - ((PolygonShape) selectedShape).points.get(0).y) < ((PolygonShape) selectedShape).touchRadius) {
                                ((PolygonShape) selectedShape).points.add(new PointF(((PolygonShape) selectedShape).points.get(0).x, ((PolygonShape) selectedShape).points.get(0).y));
                                ((PolygonShape) selectedShape).path.lineTo(((PolygonShape) selectedShape).points.get(0).x, ((PolygonShape) selectedShape).points.get(0).y);
                                ((PolygonShape) selectedShape).complete = true;
                            } else {
                                ((PolygonShape) selectedShape).points.add(new PointF(x, y));
                                ((PolygonShape) selectedShape).path.lineTo(x, y);
                            }
                        }
                        long shapeId = shape.shapeId;
                        String newValue = selectedShape.toJson(new ArrayList<String>(){
                            {
                                add("complete");
                                add("points");
                            }
                        }).toString();
                        ShapeChange operation = new ShapeChange(
                                shapeId,
                                "modification",
                                oldValue,
                                newValue
                        );
                        addOperation(operation);
                        // Once the outline is closed, the tool switches to select and the polygon
                        // becomes the only selected shape.
                        if( shape.complete ){
                            performToolClick();
                            deselectAll();
                            selectedShape.setComplete(true);
                        }
                        int lineIndex = shapes.indexOf(touchedShape);
                        shapes.set(lineIndex, shape);
                    }
                    // PEN rewrites the press's creation entry with the finished stroke, so one
                    // entry covers the whole stroke.
                    if( ShapeType.PEN == shapeType && touchedShape != null && !dragAndDropEnabled ){
                        ShapeChange operation = getLastOperation();
                        // update the creation entry instead of adding a new one
                        if( operation != null ){
                            operation.newValues = touchedShape.toJson(null).toString();
                        } else {
                            return true;
                        }
                    }

                    if (selectedShape != null) {
                        // In drag mode, a gesture that created nothing records a move from the
                        // press snapshot to the current position, rotation and size.
                        if( dragAndDropEnabled && !modified ){
                            long shapeId = selectedShape.shapeId;
                            String oldValue = previousState;
                            String newValue = selectedShape.toJson(new ArrayList<String>(){{
                                add("position");
                                add("rotation");
                                add("size");
                            }}).toString();
                            ShapeChange operation = new ShapeChange(
                                    shapeId,
                                    "modification",
                                    oldValue,
                                    newValue
                            );
                            addOperation(operation);
                        }
                        // Marks the shape complete so onDraw shows its frame and handle.
                        selectedShape.setComplete(true);
                    }
                    // Resets the state of each gesture once a normal release has been processed.
                    modified = false;
                    pointerShapes.clear();
                    gestureActive = false;
                    invalidate();
                }
                handled = true;
                break;

            // Cancel is consumed and leaves gesture state as it is; the next press resets it.
            case MotionEvent.ACTION_CANCEL:
                handled = true;
                break;

            default:
                // do nothing
                break;
        }

        return super.onTouchEvent(event) || handled;
    }

    /**
     * Maps a screen x into canvas units using the last drawn clip; with clip left 250 and width
     * 500 on a 1000-wide view, screen x 400 maps to 450.
     */
    public final float toCanvasX(float screenX){
        return clipBounds.left + (screenX/getWidth()) * clipBounds.width();
    }

    /**
     * Vertical counterpart of toCanvasX, scaled by the clip height over the view height.
     */
    public final float toCanvasY(float screenY){
        return clipBounds.top + (screenY/getHeight()) * clipBounds.height();
    }

    /**
     * Does not invalidate, so the new image appears on the next redraw.
     */
    public void setBackgroundImage( Bitmap image ){
        this.backgroundImage = image;
    }

    /**
     * Redraws at once, since the base color fills each frame.
     */
    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        invalidate();
    }

    /**
     * Used for the size of new and loaded shapes; changing it does not resize shapes already
     * present.
     */
    public void setHeight( float height ){
        this.canvasHeight = height;
    }
    public void setWidth( float width ){
        this.canvasWidth = width;
    }

    public void setFragment( DrawingFragment fragment ){
        this.hostFragment = fragment;
    }
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Snapshot of position, rotation and size taken when a press hits a handle, read and cleared
     * on the matching release.
     */
    public String handleStartState;
    /**
     * Only an actual change deselects all shapes and hides the seek bar; needs hostFragment to be
     * set.
     */
    public void setShapeType( ShapeType type ){
        if( shapeType != type ){
            shapeType = type;
            deselectAll();
            hostFragment.binding.zoomSeekBar.setVisibility(View.GONE);
        }
    }

    public void setDrawingText(boolean on) {
        drawingText = on;
    }

    public void setDragAndDrop(boolean enabled) {
        dragAndDropEnabled = enabled;
    }

    /**
     * Snapshot taken on a press that selects a shape, used as the old value of the drag entry
     * recorded on release.
     */
    public String previousState;
    public String scratchText;

    /**
     * Renders the view at its current size, so zoom, pan and selection frames appear as on screen,
     * into an ARGB_8888 bitmap and writes it to the file at quality 100. Returns the absolute
     * path, or null when the file is null, cannot be created, or writing throws an IOException.
     */
    public final String saveBitmap(Bitmap.CompressFormat format, File toSave){
        try {
            if (toSave == null) {
                AnalyticsTracker.getInstance();
                AnalyticsTracker.logMessage("DrawingView-saveBitmap: file toSave bitmap is null");
                return null;
            } else {
                Bitmap canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(canvasBitmap);
                draw(canvas);
                // An existing file is reused, and FileOutputStream overwrites its content.
                if( !toSave.exists() && !toSave.createNewFile() ){
                    AnalyticsTracker.getInstance();
                    AnalyticsTracker.logMessage("DrawingView-saveBitmap: cannot create file");
                    return null;
                }
                FileOutputStream fileOutputStream = new FileOutputStream(toSave);
                // The quality value applies to lossy formats such as JPEG; PNG ignores it.
                canvasBitmap.compress(format, 100, fileOutputStream);
                fileOutputStream.close();
                return toSave.getAbsolutePath();
            }
        } catch (IOException e){
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
            e.printStackTrace();
            return null;
        }
    }
}
