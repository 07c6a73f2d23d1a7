/*
 * Mixes several unrelated helpers behind many interfaces: a bitmap pool that always allocates
 * fresh bitmaps and recycles returned ones, empty callbacks, card padding, a wait on a timeout
 * queue, a tinted color-wheel icon, and document-edge code. detectCornerQuad cleans up an image,
 * finds contours and returns the first ranked one that simplifies to four corners, or rebuilds a
 * fourth corner from a five-vertex shape. orderCorners puts corners into slots by comparator
 * extremes. correctPerspective sorts four given corners itself and warps that region into an
 * upright bitmap. The only shared state is the static TimeoutNode queue, guarded by its class
 * monitor.
 */
package valvono

import adapters.TypesAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.VectorDrawable
import android.util.Log
import androidx.camera.video.internal.encoder.EncodeException
import androidx.cardview.widget.CardView
import geometry.Quadrilateral
import callbacks.CallbackData
import app.callbacks2.MultiComparator
import app.callback.CameraConfig
import cardholders.CardHolder
import cards.CardDrawable
import cards.CardMath
import colorpicker.ColorPickerHost
import com.google.android.gms.internal.mlkit_vision_barcode.B0_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2
import com.google.firebase.sessions.u_2
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import events.EventCallback
import fr.cytelix.solica.utils.views.SignatureClearCallback
import geometry.Contour
import geometry.MatType
import geometry.Point2D
import geometry.PointList
import geometry.ScalarValue
import geometry.Size2D
import geometry.Utils
import geometry.Core
import geometry.Mat
import geometry.Imgproc
import photos.PhotoTaskHandle
import app.common.SharedHolder
import shared.SharedObserver
import streams.TimeoutNode
import java.lang.reflect.Method
import java.security.MessageDigest
import java.util.Collections
import kotlin.math.min

/**
 * Declares no fields of its own, so the instance methods shown keep no state between calls.
 */
open class DocumentScanner : BitmapPoolAdapter, androidx.datastore.core.a_2, PhotoTaskHandle, CameraConfig,
    SharedObserver, u_2, EventCallback, SignatureClearCallback, TypesAdapter {

    constructor(mode: Int, newConfig: Configuration)

    constructor(values: IntArray?, animator: ValueAnimator?)

    constructor()

    /**
     * Every call allocates a new bitmap and nothing is taken from a pool, so get and getDirty
     * behave the same.
     */
    override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Recycles instead of storing, so a bitmap passed here must not be drawn or read afterwards.
     */
    override fun put(bitmap: Bitmap) {
        bitmap.recycle()
    }

    /**
     * This and the other overrides with empty bodies ignore their arguments, null included.
     */
    override fun onData(data: CallbackData?) {}

    override fun onUpdate(holder: SharedHolder?) {}

    override fun updateKey(keyBytes: ByteArray?, value: Any?, digest: MessageDigest?) {}

    override fun onEncodeError(e: EncodeException?) {}

    override fun getDirty(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun clearMemory() {}

    override fun onStart() {}

    override fun trimMemory(level: Int) {}

    override fun onStop() {}

    override fun onCleared() {}

    /**
     * The method argument is ignored and numbering is 1-based: index 0 gives "parameter #1".
     */
    fun describeParameter(method: Method?, index: Int): String {
        return "parameter #" + (index + 1)
    }

    @Throws(Throwable::class)
    fun invokeDefaultMethod(method: Method?, declaringClass: Class<*>?, proxy: Any?, args: Array<Any?>?): Any? {
        throw AssertionError()
    }

    fun isDefaultMethod(method: Method?): Boolean {
        return false
    }

    /**
     * Writes the message, then, only when an exception is given, its stack trace as a second entry
     * with the same tag and priority.
     */
    fun logError(tag: String?, msg: String, e: Throwable?) {
        Log.println(6, tag, msg)
        if (e != null) {
            Log.println(6, tag, Log.getStackTraceString(e))
        }
    }

    /**
     * Copies the radius and the holder's padding flags into its CardDrawable, then sets the holder
     * padding; throws if the drawable is null or the view is not a CardView.
     */
    fun setCornerRadius(
        cardHolder: CardHolder,
        t: Float
    ) {
        val states = getCardDrawable(cardHolder)
        val compatPadding: Boolean = (cardHolder.view as CardView).useCompatPadding
        val preventOverlap: Boolean = cardHolder.preventCornerOverlap()

        // The drawable is touched only when a value differs, so repeated calls with the same
        // settings skip updateRect and invalidateSelf and cause no redraw.
        if (t != states!!.radius || states.useCompatPadding != compatPadding || states.preventCornerOverlap != preventOverlap
        ) {
            states.radius = t
            states.useCompatPadding = compatPadding
            states.preventCornerOverlap = preventOverlap
            states.updateRect(null)
            states.invalidateSelf()
        }

        // Without compat padding the holder gets zero padding on all sides and the shadow size is
        // never read.
        if (!(cardHolder.view as CardView).useCompatPadding) {
            cardHolder.setPadding(0, 0, 0, 0)
            return
        }

        val d: CardDrawable = cardHolder.drawable as CardDrawable
        // Read after the update above, so this is the radius t just set.
        val maxR: Float = d.radius
        val edgePadding: Float = d.shadowSize
        // Rounds up, so a computed padding of 3.2 becomes 4 and the content never gets less room
        // than CardMath asks for.
        val hPad: Int =
            kotlin.math.ceil(CardMath.horizontalPadding(maxR, edgePadding, cardHolder.preventCornerOverlap()).toDouble()).toInt()
        val vPad: Int =
            kotlin.math.ceil(CardMath.verticalPadding(maxR, edgePadding, cardHolder.preventCornerOverlap()).toDouble()).toInt()

        cardHolder.setPadding(hPad, vPad, hPad, vPad)
    }

    companion object {

        // Waits on the TimeoutNode class monitor, which the caller holds.
        @JvmStatic
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        fun awaitTimeout(): TimeoutNode? {
            // head is a sentinel; only the node after it is examined, and head itself is returned
            // solely to signal that the queue stayed idle.
            val node = TimeoutNode.head!!.next
            if (node == null) {
                val startNanos = System.nanoTime()
                (TimeoutNode::class.java as java.lang.Object).wait(TimeoutNode.idleTimeoutMillis)
                // Returns head only if the queue is still empty and the full idle time has passed;
                // an early wake, such as a notify after a node was added, yields null so the
                // caller loops.
                return if (TimeoutNode.head!!.next == null &&
                    System.nanoTime() - startNanos >= TimeoutNode.idleTimeoutNanos
                ) TimeoutNode.head else null
            }
            // The remaining wait is split for Object.wait: 2,500,000 ns gives 2 ms plus 500,000
            // ns.
            val waitNanos = node.timeoutAt - System.nanoTime()
            if (waitNanos > 0L) {
                val waitMillis = waitNanos / 1000000L
                (TimeoutNode::class.java as java.lang.Object).wait(
                    waitMillis,
                    (waitNanos - 1000000L * waitMillis).toInt()
                )
                // Returns null even after waiting, because the first node may have changed
                // meanwhile; the caller must call again to recheck.
                return null
            }
            // Unlinks the due node and clears its next so it no longer refers into the queue.
            TimeoutNode.head!!.next = node.next
            node.next = null
            return node
        }

        @JvmStatic
        fun buildColorWheelBitmap(
            context: Context,
            colors: Array<Int?>,
            extraDrawer: ColorPickerHost
        ): Bitmap? {
            // The value 48 goes through N5_2.e and the result is used as both width and height of
            // the icon bitmap.
            val iconSize = N5_2.e(context, 48)

            val icon = ContextCompat.getDrawable(context, 2131230939)

            // Returns null when the drawable is missing or is not a VectorDrawable.
            val vector = icon as? VectorDrawable ?: return null

            val bitmap: Bitmap =
                t6_2.A(vector, iconSize, iconSize, null)

            val canvas = Canvas(bitmap)

            // Four colors give 90° slices; an empty array leaves the icon unpainted because the
            // loop never runs.
            val sweep = 360f / colors.size
            val rect = RectF(
                0f,
                0f,
                bitmap.width.toFloat(),
                bitmap.height.toFloat()
            )

            colors.forEachIndexed { index, color ->
                val paint  = Paint()
                paint.style = Paint.Style.FILL
                paint.color = color!!
                // SRC_IN paints only where the icon is already opaque, so the slices take the
                // icon's shape instead of a full disc.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                // Android measures angles clockwise from three o'clock, so slice 0 starts at the
                // bottom; with four colors it spans 90° to 180°, slice 1 spans 180° to 270°, and
                // so on.
                canvas.drawArc(rect, 90f + index * sweep, sweep, true, paint)
            }

            // The raw values 14, 9, 34 and 29 go through N5_2.e before forming the rectangle
            // handed to the host.
            val padding = Rect(
                /* left   = */ N5_2.e(context, (7 * 2f).toInt()),
                /* top    = */ N5_2.e(context, (9f).toInt()),
                /* right  = */ N5_2.e(context, (17 * 2f).toInt()),
                /* bottom = */ N5_2.e(context, (14.50f * 2f).toInt())
            )

            // The host draws after the slices, so its output sits on top of them.
            extraDrawer.onDraw(canvas, padding)
            return bitmap
        }

        @JvmStatic
        fun correctPerspective(
            source: Bitmap,
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float,
            x3: Float,
            y3: Float,
            x4: Float,
            y4: Float
        ): Bitmap {

            // 1. Input corners (in arbitrary order)
            val inputCorners = PointList(1).apply {
                setPoints(
                    Point2D(x1.toDouble(), y1.toDouble()),
                    Point2D(x2.toDouble(), y2.toDouble()),
                    Point2D(x3.toDouble(), y3.toDouble()),
                    Point2D(x4.toDouble(), y4.toDouble())
                )
            }

            // 2. Convert bitmap to Mat
            val sourceMat = Z3_2.n(source)

            // 3. Separate top and bottom corners
            @Suppress("UNCHECKED_CAST")
            val cornerList = inputCorners.toPointList() as List<Point2D>
            // The two corners with the smallest y count as top and the other two as bottom, so
            // each side always holds exactly two points, even for strongly skewed shapes.
            val avgY = cornerList.sumOf { it.y } / cornerList.size

            @Suppress("UNCHECKED_CAST")
            val splitList = inputCorners.toPointList() as List<Point2D>
            // Example: (10,5), (100,8), (5,110), (95,120) give top (10,5),(100,8) and bottom
            // (5,110),(95,120); sortedBy is stable, so equal y keeps input order.
            val topPoints = splitList.sortedBy { it.y }.take(2)
            val bottomPoints = splitList.sortedBy { it.y }.drop(2)

            // 4. Order corners to fixed quad
            val tlRaw = topPoints[0]
            val trRaw = topPoints[1]
            val blRaw = bottomPoints[0]
            val brRaw = bottomPoints[1]

            // left holds the top pair and right the bottom pair; in each pair the smaller x
            // becomes the left corner, and on equal x the first point stays left.
            val left = listOf(tlRaw, trRaw)
            val right = listOf(blRaw, brRaw)

            val tl = if (left[0].x > left[1].x) left[1] else left[0]
            val tr = if (left[0].x > left[1].x) left[0] else left[1]
            val bl = if (right[0].x > right[1].x) right[1] else right[0]
            val br = if (right[0].x > right[1].x) right[0] else right[1]


            val orderedCorners = PointList(1).apply {
                setPoints(tl, tr, br, bl) // strictly TL, TR, BR, BL
            }

            // 5. Compute target width and height
            val points = orderedCorners.toPointArray()
            // widthA and heightA come from the top (TL,TR) and bottom (BR,BL) edges and are
            // averaged into maxWidth; widthB and heightB come from the right and left edges and
            // are averaged into maxHeight.
            val widthA = B0_2.a(points[0], points[1])
            val widthB = B0_2.a(points[1], points[2])
            val heightA = B0_2.a(points[2], points[3])
            val heightB = B0_2.a(points[3], points[0])

            val maxWidth = (widthA + heightA) / 2

            val maxHeight = (widthB + heightB) / 2

            val targetSize = Size2D().apply {
                width = maxWidth
                height = maxHeight
            }
            // 6. Create a destination Mat
            val dstMat = Mat.zeros(
                targetSize,
                sourceMat.type()
            )


            // These must follow the same TL, TR, BR, BL order as orderedCorners so that each
            // source corner pairs with the matching output corner. cols() serves as the width and rows()
            // as the height, as in createBitmap below.
            val dsrcMat = arrayOf(
                Point2D(0.0, 0.0),
                Point2D(dstMat.cols().toDouble(), 0.0),
                Point2D(dstMat.cols().toDouble(), dstMat.rows().toDouble()),
                Point2D(0.0, dstMat.rows().toDouble())
            )
            val outputCorners = PointList(1).apply {
                setPoints(*dsrcMat)
            }


            // 7. Create perspective transformation matrix
            val transformMatrix: Mat = Imgproc.getPerspectiveTransform(
                orderedCorners,
                outputCorners
            )

            // 8. Apply perspective warp
            Imgproc.warpPerspective(
                sourceMat,
                dstMat,
                transformMatrix,
                targetSize
            )

            // 9. Convert back to Bitmap
            val resultBitmap = Bitmap.createBitmap(
                dstMat.cols(),
                dstMat.rows(),
                Bitmap.Config.ARGB_8888
            )

            Utils.matToBitmap(dstMat, resultBitmap)
            return resultBitmap
        }

        @JvmStatic
        fun getCardDrawable(cardHolder: CardHolder): CardDrawable? {
            return cardHolder.drawable as CardDrawable?
        }

        @JvmStatic
        fun detectCornerQuad(input: Mat): Quadrilateral? {
            // Blur, normalize and threshold write back into input, so the caller's Mat is changed.
            val edges = Mat()
            Imgproc.blur(input, input, Size2D(5.0, 5.0))
            // Both normalize calls stretch the current minimum and maximum to 0 and 255, so the
            // fixed thresholds that follow act on a full range whatever the original contrast.
            Core.normalize(input, input, 0.0, 255.0, Core.NORM_MINMAX)

            Imgproc.threshold(input, input, 150.0, 255.0, 2)
            Core.normalize(input, input, 0.0, 255.0, Core.NORM_MINMAX)

            Imgproc.Canny(input, edges, 200.0, 75.0)
            Imgproc.threshold(edges, edges, 155.0, 255.0, 3)

            // MORPH_CLOSE with a 10x10 kernel joins small gaps between edge pieces so an outline
            // can form one contour.
            Imgproc.morphologyEx(
                edges, edges, Imgproc.MORPH_CLOSE,
                Mat(Size2D(10.0, 10.0), MatType.KERNEL, ScalarValue(255.0)),
                Point2D(-1.0, -1.0)
            )

            val hierarchy = Mat()
            val contours = mutableListOf<Contour>()
            // RETR_LIST returns every contour without nesting, so inner shapes are ranked too.
            Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE)

            val polyContours = mutableListOf<Contour>()
            val tempPoints = PointList(0)

            // Replace every contour by its convex hull
            for (contour in contours) {
                // tempPoints is reused each pass and receives hull indices into the contour, which
                // the loop below maps back to points.
                Imgproc.convexHull(contour, tempPoints)
                @Suppress("UNCHECKED_CAST")
                val hullIndices = tempPoints.toPointList() as List<Int>
                val hullPoints = ArrayList<Point2D>()
                val points = contour.points().asList()
                for (index in hullIndices) {
                    hullPoints.add(points[index])
                }
                val hull = Contour()
                val hullArray = hullPoints.toTypedArray()
                // An empty hull still adds an empty Contour, which later can only fall into the
                // else branch.
                if (hullArray.isNotEmpty()) {
                    val length = hullArray.size
                    if (length > 0) {
                        // Coordinates are truncated to Int when stored, so fractional positions
                        // are lost.
                        hull.create(length, 1, MatType.makeType(4, 2))
                    }
                    val coordinates = IntArray(length * 2)
                    for (i in 0 until length) {
                        val point = hullArray[i]
                        coordinates[i * 2] = point.x.toInt()
                        coordinates[i * 2 + 1] = point.y.toInt()
                    }
                    hull.put(0, 0, coordinates)
                }
                polyContours.add(hull)
            }

            // Source contours and scratch Mats are freed here; polyContours are freed on each
            // return path below.
            contours.forEach { it.release() }
            edges.release()
            tempPoints.release()
            hierarchy.release()

            // Only the first 10 contours after sorting with MultiComparator(7) are examined; later
            // ones are never tried.
            val ranked = if (polyContours.isNotEmpty()) {
                polyContours.sortWith(MultiComparator(7))
                polyContours.subList(0, min(polyContours.size, 10))
            } else null

            var finalQuad: Quadrilateral? = null
            ranked?.forEach { contour ->
                val pointsArray = contour.points()
                val contourPoints = PointList(*pointsArray)

                val arcLength = Imgproc.arcLength(contourPoints, true)
                val approx = PointList(1)
                // Tolerance is 2% of the closed perimeter, e.g. a 400-pixel outline may be
                // simplified within 8 pixels.
                Imgproc.approxPolyDP(contourPoints, approx, arcLength * 0.02, true)
                val approxPoints = approx.toPointArray()
                contourPoints.release()

                when {
                    // approx is not released here because it becomes the quad's polygon.
                    approx.rows() == 4 -> {
                        finalQuad = Quadrilateral().apply {
                            this.polygon = approx
                            this.corners = orderCorners(approxPoints)
                        }
                        polyContours.forEach { it.release() }
                        return finalQuad
                    }

                    approx.rows() == 5 -> {
                        // A five-vertex outline is treated as a quad with one corner cut off; the
                        // closest pair of vertices is taken as the cut and replaced by one corner.
                        var maxDist = 0.0
                        var minDist = Int.MAX_VALUE.toDouble()
                        var minPoint1: Point2D? = null
                        var minPoint2: Point2D? = null
                        var maxPoint1: Point2D? = null
                        var maxPoint2: Point2D? = null

                        // Find extreme edges
                        for (i in 0..3) {
                            for (j in i + 1..4) {
                                val dx = approxPoints[i].x - approxPoints[j].x
                                val dy = approxPoints[i].y - approxPoints[j].y
                                val dist = Math.sqrt(Math.pow(dy, 2.0) + Math.pow(dx, 2.0))

                                if (dist < minDist) {
                                    minDist = dist
                                    minPoint1 = approxPoints[i]
                                    minPoint2 = approxPoints[j]
                                }
                                if (dist > maxDist) {
                                    maxDist = dist
                                    maxPoint1 = approxPoints[i]
                                    maxPoint2 = approxPoints[j]
                                }
                            }
                        }

                        val allPoints = approxPoints.asList()
                        val extremePoints = listOf(minPoint1, minPoint2, maxPoint1, maxPoint2)
                        // The two pairs cover at most four of the five vertices, so at least one
                        // remains; if the pairs share a vertex, several remain and the first is
                        // used.
                        val remainingPoints = allPoints.filterNot { it in extremePoints }

                        val startPoint = remainingPoints[0]
                        val topLeft = minPoint1
                        val bottomRight = maxPoint1

                        val xStart = startPoint.x
                        val xRef = topLeft!!.x
                        val yStart = startPoint.y
                        val yRef = topLeft.y

                        // Replace the closest pair by the corner they cut off
                        val inferredCorner = when {
                            // Example: short pair (0,10),(10,0) and start (100,100) lie to the
                            // right and below both, so the corner becomes (0,0), the smaller x and
                            // smaller y of the pair.
                            xStart > xRef && xStart > minPoint2!!.x && yStart > yRef && yStart > minPoint2.y ->
                                Point2D(
                                    minOf(xRef, minPoint2.x),
                                    minOf(yRef, minPoint2.y)
                                )

                            xStart < xRef && xStart < minPoint2!!.x && yStart > yRef && yStart > minPoint2.y ->
                                Point2D(
                                    maxOf(xRef, minPoint2.x),
                                    minOf(yRef, minPoint2.y)
                                )

                            xStart < xRef && xStart < minPoint2!!.x && yStart < yRef && yStart < minPoint2.y ->
                                Point2D(
                                    maxOf(xRef, minPoint2.x),
                                    maxOf(yRef, minPoint2.y)
                                )

                            xStart > xRef && xStart > minPoint2!!.x && yStart < yRef && yStart < minPoint2.y ->
                                Point2D(
                                    minOf(xRef, minPoint2.x),
                                    maxOf(yRef, minPoint2.y)
                                )

                            else -> Point2D(0.0, 0.0)
                        }

                        // Combines the start vertex, the long pair and the inferred corner, then
                        // slots them by orderCorners.
                        val orderedPoints = orderCorners(
                            arrayOf(startPoint, bottomRight!!, maxPoint2!!, inferredCorner)
                        )

                        val approxFinal = PointList(1).apply { setPoints(*orderedPoints) }
                        finalQuad = Quadrilateral().apply {
                            this.polygon = approxFinal
                            this.corners = orderedPoints
                        }
                        // approx is freed because approxFinal replaces it as the polygon.
                        approx.release()
                        polyContours.forEach { it.release() }
                        return finalQuad
                    }

                    else -> approx.release()
                }
            }

            // Reached only when no ranked contour simplifies to four or five vertices, so null is
            // returned.
            polyContours.forEach { it.release() }
            return finalQuad
        }

        @JvmStatic
        fun orderCorners(points: Array<Point2D>): Array<Point2D> {
            val pointsList = ArrayList(points.asList())
            val ordered = arrayOfNulls<Point2D>(4)
            val firstComparator = MultiComparator(8)
            val secondComparator = MultiComparator(9)

            // Slots 0 and 2 take the minimum and maximum under comparator 8, slots 1 and 3 under
            // comparator 9; one point extreme under both can fill two slots, more than four inputs
            // still give four, and empty input throws.
            ordered[0] = Collections.min(pointsList, firstComparator)
            ordered[2] = Collections.max(pointsList, firstComparator)
            ordered[1] = Collections.min(pointsList, secondComparator)
            ordered[3] = Collections.max(pointsList, secondComparator)

            // Every slot was assigned above, so the non-null assertions hold.
            return Array(4) { ordered[it]!! }
        }
    }
}
