/*
 * Turns map clusters into marker icons and wires marker events for a clustered map. The
 * constructor assembles one reusable icon template: a text view inside the icon holder's rotation
 * layout, over a translucent ring with a coloured oval inset into it. getClusterIcon rounds each
 * cluster size down to a bucket, recolours the shared oval for that bucket, draws the template to
 * a bitmap and caches it per bucket, so the template and the oval paint are shared state rewritten
 * on every cache miss. bindCallbacks attaches click, long-click and info-window handlers to the
 * item and cluster marker collections, and findNearest picks the closest point within the
 * clustering algorithm's maximum distance.
 */
package app.timeline.cluster;

import rendering.RenderLock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.maps.android.ui.RotationLayout;

import clustericons.ClusterIconHolder;
import clustericons.ClusterIconView;
import projection.ClusterProjection;
import T2.a_2;
import T2.h_2;
import T2.i_2;
import fr.cytelix.solica.interventions.solibox.InterventionCallback;
import fr.cytelix.solica.interventions.timeline.maps.MapCallbacks;
import geometry.Point;
import clustermodel.Cluster;
import clustermodel.ClusterClickHandler;
import clustermodel.ClusterMap;
import clustermodel.ClusterMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClusterRenderer implements ClusterItem {
    /**
     * Ascending size thresholds; a cluster larger than the first is labelled by the largest
     * threshold it reaches.
     */
    public static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};
    /**
     * Inner oval whose paint colour is reset for each new icon before drawing.
     */
    public final ShapeDrawable ovalDrawable;
    public Set renderedClusters;
    public final ClusterIconHolder iconFactory;
    public final ClusterProjection mapData;
    public final ClusterMap map;
    public ClusterClickHandler clusterManager;
    public MapCallbacks mapCallbacks;
    public InterventionCallback interventionCallback;
    public float zoomLevel;
    public final boolean animate;
    public final long animationDuration;
    public static final DecelerateInterpolator INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Single worker thread, so tasks submitted to it run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Backed by a ConcurrentHashMap, so it can be read and changed from several threads.
     */
    public Set activeMarkers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final SparseArray iconCache = new SparseArray();
    public final RenderLock pendingLock = new RenderLock(1);

    public int minimumClusterSize = 4;
    public final RenderLock updateLock = new RenderLock(1);
    public final DirectionsPoint refreshTask = new DirectionsPoint(this);

    public void onClusterItemRendered(ClusterMarker item, h_2 marker) {
    }

    public ClusterRenderer(Context context, ClusterProjection projection, ClusterMap map) {
        this.mapData = projection;
        this.animate = true;
        this.animationDuration = 300L;

        // Pixel sizes below scale with screen density: 12 units of padding become 36 pixels at
        // density 3.0.
        final float density = context.getResources().getDisplayMetrics().density;
        this.iconFactory = new ClusterIconHolder(context);
        ClusterIconView multiTextView = new ClusterIconView(context, null);
        multiTextView.offsetX = 0;
        multiTextView.offsetY = 0;
        multiTextView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        multiTextView.setId(2131361907);
        int padding = (int) (12.0F * density);
        multiTextView.setPadding(padding, padding, padding, padding);

        RotationLayout rotationLayout = this.iconFactory.rotationLayout;
        // Cleared first so the new text view is the only child of the rotation layout.
        rotationLayout.removeAllViews();
        rotationLayout.addView(multiTextView);
        View viewById = rotationLayout.findViewById(2131361907);
        // If the view found under that id is not a TextView, textView stays null and later text
        // and style updates are skipped.
        TextView textView = viewById instanceof TextView ? (TextView) viewById : null;
        this.iconFactory.textView = textView;
        if (textView != null) {
            textView.setTextAppearance(context, 2131886853);
        }

        OvalShape oval = new OvalShape();
        this.ovalDrawable = new ShapeDrawable(oval);

        OvalShape backgroundOval = new OvalShape();
        ShapeDrawable smallOval = new ShapeDrawable(backgroundOval);
        smallOval.getPaint().setColor(-2130706433);

        // Translucent outer ring with the coloured oval inset on top of it
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{smallOval, this.ovalDrawable});
        int inset = (int) (3.0F * density);
        // Insets layer 1, the coloured oval, by 3 density units on every side so the outer ring
        // shows around it.
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);
        this.iconFactory.setBackground(layerDrawable);
        this.map = map;
    }

    public final a_2 getClusterIcon(Cluster cluster) {
        int num = cluster.getSize();
        // Round the size down to its bucket so icons can be shared through the cache
        if (num > BUCKETS[0]) {
            int j = 0;
            while (j < BUCKETS.length - 1 && num >= BUCKETS[j + 1]) {
                ++j;
            }

            num = BUCKETS[j];
        }

        a_2 iconDescriptor = (a_2) this.iconCache.get(num);
        if (iconDescriptor == null) {
            Paint paint = this.ovalDrawable.getPaint();
            // Hue goes from 220 for small clusters down to 0 at 300 items and more
            float hue = 300.0F - Math.min((float) num, 300.0F);
            // Example: size 5 gives hue 295 and 295*295/90000*220 ≈ 213; bucket 50 gives about
            // 153; bucket 500 is capped at 300 and gives 0.
            paint.setColor(Color.HSVToColor(new float[]{hue * hue / 90000.0F * 220.0F, 1.0F, 0.6F}));

            if (this.iconFactory.textView != null) {
                this.iconFactory.textView.setTextAppearance(this.iconFactory.context, 2131886853);
            }

            // Sizes below 10 show the exact number; bucketed sizes, including exactly 10, get a
            // trailing plus, such as "50+".
            String text = num < BUCKETS[0] ? String.valueOf(num) : num + "+";
            ViewGroup container = this.iconFactory.container;
            if (this.iconFactory.textView != null) {
                this.iconFactory.textView.setText(text);
            }

            // Unspecified measure specs let the template take its natural size, which then sets
            // the bitmap size.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            container.measure(measureSpec, measureSpec);
            int measuredWidth = container.getMeasuredWidth();
            int measuredHeight = container.getMeasuredHeight();
            container.layout(0, 0, measuredWidth, measuredHeight);
            Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0);
            Canvas canvas = new Canvas(bitmap);
            container.draw(canvas);
            iconDescriptor = t0_2.i(bitmap);
            // Stored under the bucket, so later clusters in the same bucket reuse this icon
            // without redrawing.
            this.iconCache.put(num, iconDescriptor);
        }

        return iconDescriptor;
    }

    public final void bindCallbacks() {
        // Item markers use the same handler class for click and long click; the info-window
        // adapter is told apart by its second argument, 0 here and 1 for clusters.
        this.map.itemMarkers.clickListener = new MapMarkerClickHandler(this);
        this.map.itemMarkers.longClickListener = new MapMarkerClickHandler(this);
        this.map.itemMarkers.infoWindowAdapter = new MarkerInfoWindowAdapter(this, 0);
        this.map.clusterMarkers.clickListener = new MarkerClickForwarder(this);
        this.map.clusterMarkers.longClickListener = new MarkerClickForwarder(this);
        this.map.clusterMarkers.infoWindowAdapter = new MarkerInfoWindowAdapter(this, 1);
    }

    // Closest point to markerPoint within the clustering distance, or null
    public static Point findNearest(app.timeline.cluster.ClusterRenderer ClusterRenderer, ArrayList cursorPointArrayList, Point markerPoint) {
        Point closestPoint = null;

        // A null or empty list returns null without reading the algorithm.
        if (cursorPointArrayList != null && !cursorPointArrayList.isEmpty()) {
            int spatialRadius = ClusterRenderer.map.algorithm.baseAlgorithm.getMaxDistance();
            // Starts at the squared max distance, so only points strictly closer qualify, and
            // comparing squares avoids a square root. Example: max distance 100 gives 10000, and a
            // point at dx 60, dy 70 (squared distance 8500) is accepted.
            double closestDist = (double) (spatialRadius * spatialRadius);

            for (Point point : (ArrayList<Point>) cursorPointArrayList) {
                double deltaX = point.x - markerPoint.x;
                double deltaY = point.y - markerPoint.y;
                double dist = deltaX * deltaX + deltaY * deltaY;
                if (dist < closestDist) {
                    closestDist = dist;
                    closestPoint = point;
                }
            }

        }
        return closestPoint;
    }

    public void applyTitleSnippet(ClusterMarker markerData, i_2 options) {
        // With both title and snippet present they go to x and y; with only one present it goes to
        // x; with neither, options is left unchanged.
        if (markerData.getTitle() != null && markerData.getSnippet() != null) {
            options.x = markerData.getTitle();
            options.y = markerData.getSnippet();
        } else if (markerData.getTitle() != null) {
            options.x = markerData.getTitle();
        } else if (markerData.getSnippet() != null) {
            options.x = markerData.getSnippet();
        }

    }
}
