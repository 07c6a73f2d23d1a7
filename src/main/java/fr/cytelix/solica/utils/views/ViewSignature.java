/*
 * RelativeLayout that shows a signature either as editable strokes on a SignaturePad or as an
 * image file loaded with Glide into an ImageView underneath it. Draw is the stroke model: a width,
 * a height and lists of points, with JSON conversion, rescaling into a target size and rendering
 * to a cropped bitmap. Signature wraps either a Draw or a File; setSignature fills the matching
 * child and updateVisibility then shows only that child. The pad writes each finished stroke back
 * as a new Draw signature and calls changeListener, and onSizeChanged rescales a draw signature
 * whenever the layout size changes.
 */
package fr.cytelix.solica.utils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import fr.cytelix.solica.R;

public class ViewSignature extends RelativeLayout {

    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    public CompletionCallback changeListener;
    public final ImageView imageView;
    public final SignaturePad drawView;
    /**
     * Current signature, where null means an empty pad; it is replaced by setSignature and by
     * SignaturePad.finishStroke.
     */
    public Signature signature = null;

    public static class Draw implements Serializable {

        /**
         * Builds new outer and inner lists, passing each point through the mapper and casting its
         * result to DrawView.Point.
         */
        public static ArrayList<List<DrawView.Point>> mapPoints(
                List<List<DrawView.Point>> lines, function.Mapper mapper
        ) {
            ArrayList<List<DrawView.Point>> mapped = new ArrayList<>();
            for (List<DrawView.Point> line : lines) {
                List<DrawView.Point> l2 = new ArrayList<>();
                for (DrawView.Point point : line) {
                    l2.add((DrawView.Point) mapper.apply(point));
                }
                mapped.add(l2);
            }
            return mapped;
        }

        /**
         * Returns null instead of throwing for a missing or non-positive w or h, a missing or
         * JSON-null pts, an empty pts array, no non-empty lines, or any parse error, which is
         * printed.
         */
        public static Draw fromJson(JsonObject json) {
            int w, h;
            try {
                JsonArray pts = null;
                // getAsInt truncates, so a width written by toJson as 250.5 is read back as 250.
                w = json.get("w").getAsInt();
                h = json.get("h").getAsInt();
                try {
                    JsonElement hPts = json.get("pts");
                    // A JSON-null pts is treated like a missing one; a non-array pts throws inside
                    // the inner try and also leaves pts null.
                    if (hPts instanceof JsonNull) {
                        hPts = null;
                    }
                    if (hPts != null) {
                        pts = hPts.getAsJsonArray();
                    }
                } catch (Exception ignored) {
                }
                if (w <= 0 || h <= 0 || pts == null) {
                    return null;
                }
                if (pts.size() == 0) {
                    return null;
                }
                List<List<DrawView.Point>> lines = new ArrayList<>();
                for (JsonElement element : pts) {
                    JsonArray lineElement = element.getAsJsonArray();
                    List<DrawView.Point> line = new ArrayList<>();
                    for (int i = 0; i < lineElement.size(); i++) {
                        JsonObject point = lineElement.get(i).getAsJsonObject();
                        int x = point.get("x").getAsInt();
                        int y = point.get("y").getAsInt();
                        line.add(new DrawView.Point(x, y));
                    }
                    // Lines without points are dropped, so only lines with points count toward the
                    // result.
                    if (line.size() > 0) {
                        lines.add(line);
                    }
                }
                if (lines.size() == 0) {
                    return null;
                }
                return new Draw(w, h, lines);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Crops the drawing to its bounding box, caps the height at 200 pixels, adds room for the
         * stroke and draws it in black on an ARGB_8888 bitmap. At least one point is needed: with
         * none the computed size stays negative and Bitmap.createBitmap rejects it.
         */
        public static Bitmap toBitmap(Context context, Draw draw) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);

            Draw finalDraw;
            {
                double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
                double maxX = 0D, maxY = 0D;
                for (List<DrawView.Point> line : draw.lines) {
                    for (DrawView.Point pt : line) {
                        minX = Math.min(pt.getX(), minX);
                        maxX = Math.max(pt.getX(), maxX);
                        minY = Math.min(pt.getY(), minY);
                        maxY = Math.max(pt.getY(), maxY);
                    }
                }
                // Points are rebased with the bounding-box minimum as offset, and the new size is
                // the box extent.
                List<List<DrawView.Point>> lines = mapPoints(
                        draw.lines, new PointOffsetMapper(minX, minY)
                );
                Draw rebasedDraw = new Draw(maxX - minX, maxY - minY, lines);
                finalDraw = rebasedDraw;
                // Example: a 600 by 400 box gives amount 0.5 and a 300 by 200 drawing.
                if (rebasedDraw.height > 200) {
                    // scale down to reasonable height
                    double amount = 200D / rebasedDraw.height;
                    Draw scaledDraw = new Draw(
                            rebasedDraw.width * amount, 200D,
                            mapPoints(rebasedDraw.lines, new PointArithmeticMapper(amount, 1))
                    );
                    finalDraw = scaledDraw;
                }
            }

            // enlarge the bitmap by the stroke width and shift points by half of it
            double fixedStroke = 2.5D / context.getResources().getDisplayMetrics().density;
            // The width is 2.5 divided by the display density, e.g. 1.25 pixels at density 2, so a
            // 300 by 200 drawing becomes a 302 by 202 bitmap after Math.ceil of 301.25 and 201.25.
            paint.setStrokeWidth((float) fixedStroke);
            double cpsWidth = finalDraw.width + fixedStroke;
            double cpsHeight = finalDraw.height + fixedStroke;
            finalDraw = new Draw(
                    cpsWidth, cpsHeight,
                    mapPoints(finalDraw.lines, new PointArithmeticMapper(fixedStroke / 2D, 0))
            );

            Bitmap bitmap = Bitmap.createBitmap(
                    (int) Math.ceil(cpsWidth), (int) Math.ceil(cpsHeight),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);

            // Each line gets its own path started with moveTo, so separate strokes are not joined.
            for (List<DrawView.Point> line : finalDraw.lines) {
                Path p = new Path();
                for (int i = 0; i < line.size(); i++) {
                    DrawView.Point pt = line.get(i);
                    if (i == 0) {
                        p.moveTo((float) pt.getX(), (float) pt.getY());
                    } else {
                        p.lineTo((float) pt.getX(), (float) pt.getY());
                    }
                }
                canvas.drawPath(p, paint);
            }
            return bitmap;
        }

        final double width;
        final double height;
        final List<List<DrawView.Point>> lines;

        public Draw(double width, double height, List<List<DrawView.Point>> lines) {
            this.width = width;
            this.height = height;
            this.lines = lines;
        }

        /**
         * Fits the drawing into destWidth by destHeight, centred. A zero size or an unchanged size
         * returns this, which happens in setSignature before layout, while getWidth is 0.
         */
        public final Draw scaledTo(int destWidth, int destHeight) {
            if (destWidth == 0 || destHeight == 0 || destWidth == width && destHeight == height) {
                return this;
            }

            // Drawings that already fit are centred without enlarging: 100 by 50 into 300 by 200
            // gives offsets of 100 and 75.
            if (destWidth >= width && destHeight >= height) {
                double amount = 1D;
                double preOfsX = (destWidth - amount * width) / 2D;
                double preOfsY = (destHeight - amount * height) / 2D;
                return new Draw(
                        destWidth, destHeight,
                        mapPoints(lines, new ScaleAndOffsetMapper(amount, preOfsX, preOfsY))
                );
            }

            // Otherwise a single factor keeps the aspect ratio: 400 by 200 into 200 by 200 gives
            // factor 0.5, a 200 by 100 drawing and offsets of 0 and 50.
            double amount = Math.min((double) destWidth / width, (double) destHeight / height);
            double scaledWidth = width * amount;
            double scaledHeight = height * amount;
            double ofsX = (destWidth - scaledWidth) / 2D;
            double ofsY = (destHeight - scaledHeight) / 2D;
            return new Draw(
                    destWidth, destHeight,
                    mapPoints(lines, new ScaleAndOffsetMapper(amount, ofsX, ofsY))
            );
        }

        /**
         * Writes w, h and pts in the form fromJson reads. Lines with fewer than two points are
         * left out, so a drawing made only of such lines gets an empty pts, and fromJson returns
         * null for it.
         */
        public final JsonObject toJson() {
            JsonArray lines = new JsonArray();
            for (List<DrawView.Point> line : this.lines) {
                JsonArray lineElement = new JsonArray();
                for (DrawView.Point point : line) {
                    JsonObject pointElement = new JsonObject();
                    pointElement.addProperty("x", point.getX());
                    pointElement.addProperty("y", point.getY());
                    lineElement.add(pointElement);
                }
                if (lineElement.size() < 2) {
                    continue;
                }
                lines.add(lineElement);
            }

            JsonObject drawElement = new JsonObject();
            drawElement.addProperty("w", width);
            drawElement.addProperty("h", height);
            drawElement.add("pts", lines);
            return drawElement;
        }
    }

    /**
     * Holds either a Draw or a File and is built only through the two factories; the shown code
     * checks hasDraw before the file.
     */
    public static class Signature implements Serializable {

        public static Signature fromDraw(Draw draw) {
            Signature signature = new Signature();
            signature.draw = draw;
            return signature;
        }

        public static Signature fromFile(File file) {
            Signature signature = new Signature();
            signature.file = file;
            return signature;
        }

        private Signature() {
        }

        Draw draw;
        File file;

        /**
         * Throws when there is no Draw; callers in this class check hasDraw first.
         */
        public final Draw getDraw() {
            if (draw == null) {
                throw new NullPointerException("draw is null");
            }
            return draw;
        }

        public final boolean hasDraw() {
            return draw != null;
        }

        /**
         * A file always counts as content, a draw counts only if its outer line list is non-empty,
         * and a signature with neither is blank.
         */
        public final boolean isBlank() {
            if (file != null) {
                return false;
            }
            if (draw != null) {
                return draw.lines.isEmpty();
            }
            return true;
        }
    }

    public ViewSignature(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.color.signature_background);

        // The image view is added first and the pad second, so the pad sits on top.
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView);

        SignaturePad pad = new SignaturePad(getContext());
        // lines must be non-null before the first draw, because getPath iterates it on every
        // onDraw.
        pad.lines = new ArrayList<>();
        pad.currentStroke = null;
        pad.drawingEnabled = true;
        (pad.paint = new Paint()).setAntiAlias(true);
        pad.paint.setColor(Color.BLACK);
        pad.paint.setStyle(Paint.Style.STROKE);
        pad.paint.setStrokeJoin(Paint.Join.ROUND);
        pad.paint.setStrokeWidth(2.5F);
        drawView = pad;
        drawView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(drawView);

        // SignatureResultCallback wraps this view, and SignaturePad.finishStroke casts the
        // listener back to reach it.
        drawView.setOnChangedListener(new SignatureResultCallback(this));

        updateVisibility();
    }

    public final void updateVisibility() {
        // A Signature with neither a draw nor a file leaves visibility unchanged.
        if (signature == null || signature.hasDraw()) {
            imageView.setVisibility(GONE);
            drawView.setVisibility(VISIBLE);
        } else if (signature.file != null) {
            imageView.setVisibility(VISIBLE);
            drawView.setVisibility(GONE);
        }
    }

    public Signature getSignature() {
        return signature;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rescales from the stored draw each time, so repeated size changes do not compound, and
        // the pad receives the scaled lines.
        if (signature != null) {
            if (signature.hasDraw()) {
                drawView.setLines(signature.getDraw().scaledTo(w, h).lines);
            }
        }
    }

    public void setDrawingEnabled(boolean enabled) {
        drawView.setDrawingEnabled(enabled);
    }

    public void setOnChangedListener(CompletionCallback changeListener) {
        this.changeListener = changeListener;
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
        if (signature != null && signature.hasDraw()) {
            // Before layout getWidth is 0, so the lines stay unscaled until onSizeChanged rescales
            // them.
            drawView.setLines(signature.getDraw().scaledTo(getWidth(), getHeight()).lines);
            imageView.setImageDrawable(null);
        } else if (signature != null && signature.file != null) {
            // The pad is emptied and redrawn, so it holds no strokes while the file is shown.
            drawView.lines.clear();
            drawView.invalidate();
            // Glide loads the file asynchronously and fit-centred, caching both source and
            // transformed results on disk.
            RequestManager requestManager = Glide.with(getContext());
            File file = signature.file;
            if (file == null) {
                throw new NullPointerException("file is null");
            }
            ((RequestBuilder) ((RequestBuilder) requestManager
                    .load(file)
                    .fitCenter())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                    .into(imageView);
        } else {
            imageView.setImageDrawable(null);
            drawView.lines.clear();
            drawView.invalidate();
        }
        // Visibility is updated last, once the children hold the new content.
        updateVisibility();
    }

}
