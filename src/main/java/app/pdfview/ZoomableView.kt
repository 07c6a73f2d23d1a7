/*
 * Pans and zooms a rendered PDF page, draws cross markers on it and turns taps into new markers or
 * a confirmation dialog. Position is kept as a scale plus an origin in unscaled page units. Scroll
 * and pinch gestures update these, the clamp helpers keep them inside minScale..maxScale and the
 * page bounds, and onDraw renders the page through a matrix built from them. The code expects to
 * be a PdfPageView whose listeners are ListenerBinder objects leading to a PdfViewLayout, and it
 * reaches marker data by casting that layout's callbacks to AnnotatePdfView. Both gesture
 * detectors must be created before touches arrive, because onTouchEvent passes every event to
 * each.
 */
package app.pdfview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import dialogs.AlertDialogBuilder
import app.utils.rectOf

import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.drawpdf.views.AnnotatePdfView
import fr.cytelix.drawpdf.views.PdfPageView
import fr.cytelix.solica.interventions.process.components.pdf.ComponentHolder
import fr.cytelix.solica.interventions.process.components.pdf.PagePoint

import java.util.Calendar

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

abstract class ZoomableView(context: Context?, attrs: AttributeSet?) : View(context, attrs),
    GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
    ScaleGestureDetector.OnScaleGestureListener {
    var onSingleTapListener: ViewTapCallback? = null
    /**
     * Zoom from page units to pixels; it starts at 0 until setMinScale's clamp lifts it to the
     * minimum.
     */
    var scale = 0f
    /**
     * Top-left of the visible area in unscaled page units; onDraw multiplies it by scale to get
     * pixels.
     */
    var originX = 0f
    var originY = 0f
    @JvmField
    var minScale = 0f
    @JvmField
    var maxScale = 0f
    /**
     * Page extent in page units used by clampOrigin; a negative value disables the right or bottom
     * bound.
     */
    var viewportWidth = 0f
    var viewportHeight = 0f
    lateinit var gestureDetector: GestureDetector
    lateinit var scaleGestureDetector: ScaleGestureDetector

    /**
     * Order matters: an inverted range is resolved first by raising maxScale, so the later checks
     * always work on a valid range. For example, min 3 and max 2 makes max 3, and a scale of 5 is
     * then pulled down to 3.
     */
    private fun clampScale() {
        if (minScale > maxScale) {
            maxScale = minScale
        }
        if (scale > maxScale) {
            scale = maxScale
        }
        if (scale < minScale) {
            scale = minScale
        }
    }

    /**
     * The locals are the visible span in page units, while the fields of the same name are the
     * page extent. The origin is first pushed back so the visible right or bottom edge stays on
     * the page, then floored at 0, so a page narrower than the view stays pinned at 0. For
     * example, 1080 px at scale 2 shows 540 units; on a 612-unit page, originX 100 becomes 72.
     */
    private fun clampOrigin() {
        val viewportWidth = width / scale
        val viewportHeight = height / scale
        if (this.viewportWidth >= 0 && originX + viewportWidth > this.viewportWidth) {
            originX = this.viewportWidth - viewportWidth
        }
        if (this.viewportHeight >= 0 && originY + viewportHeight > this.viewportHeight) {
            originY = this.viewportHeight - viewportHeight
        }
        if (originX < 0) {
            originX = 0f
        }
        if (originY < 0) {
            originY = 0f
        }
    }

    /**
     * Each bound re-clamps the scale at once. updateScaleLimits sets the minimum first, so the
     * maximum is briefly lifted to it and scale lands on the minimum before the real maximum
     * arrives.
     */
    fun setMaxScale(maxScale: Float) {
        this.maxScale = maxScale
        clampScale()
        invalidate()
    }

    fun setMinScale(minScale: Float) {
        this.minScale = minScale
        clampScale()
        invalidate()
    }

    /**
     * Double taps are consumed but change nothing.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onDraw(canvas: Canvas) {
        val canvasWidth: Int = getWidth()
        val canvasHeight: Int = getHeight()
        val viewportWidth: Int = ceil((canvasWidth / scale).toDouble()).toInt()
        val viewportHeight: Int = ceil((canvasHeight / scale).toDouble()).toInt()
        // The origin is converted to pixels for the translation.
        val originX: Float = originX * scale
        val originY: Float = originY * scale
        // Nothing is drawn until a page is set, and the cast lets only a PdfPageView draw.
        var page: PdfRenderer.Page = (this as PdfPageView).page ?: return
        // A canvas-sized bitmap is allocated on every draw, and the page is rendered into it.
        val bitmap: Bitmap = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        val scale: Float = (this as PdfPageView).scale
        val matrix: Matrix = Matrix()
        matrix.setScale(scale, scale)
        // postTranslate applies after scaling, so the offset is in pixels; at scale 2 with originX
        // 100, the page shifts 200 px left.
        matrix.postTranslate(-originX, -originY)
        page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        canvas.drawBitmap(bitmap, 0F, 0F, null)
        // Markers are drawn only when a draw listener is set; the binder's listener is the layout,
        // which holds the real callback.
        val onDrawPageListenerRef = (this as PdfPageView).onDrawPageListener ?: return
        val pdfViewLayout = (onDrawPageListenerRef as ListenerBinder).listener
        val page2: PdfRenderer.Page = pdfViewLayout.currentPage ?: return
        val drawListener: DrawPageListener = pdfViewLayout.onDrawPageListener ?: return
        val pageIndex: Int = page2.getIndex()
        val pdfPageView: PdfPageView = pdfViewLayout.pageView
        // Full page size in pixels at the current zoom; rectOf uses it with the pixel origin to
        // place each marker.
        val pageWidth: Int = (pdfPageView.viewportWidth * pdfPageView.scale).toInt()
        val pageHeight: Int = (pdfPageView.viewportHeight * pdfPageView.scale).toInt()
        val annotationsRef = drawListener as AnnotatePdfView
        val annotations: List<PagePoint> = annotationsRef.getAnnotationsForPage(pageIndex)
        val paint: Paint = Paint()
        paint.setStyle(Paint.Style.FILL_AND_STROKE)
        // The stroke is 4 dp in pixels, e.g. 12 px at density 3.
        paint.setStrokeWidth(4 * annotationsRef.getContext().getResources().getDisplayMetrics().density)
        paint.setAntiAlias(true)
        annotations.forEach { annotation ->
            paint.setColor(if ((annotation as PagePoint).flagged) -0x1000000 else -0x8f8f90)
            val rect: Rect = rectOf(
                annotation,
                pageWidth,
                pageHeight,
                originX.toInt(),
                originY.toInt(),
                annotationsRef.getContext()
            )
            // The two diagonals of the rect form an X marker.
            canvas.drawLine(
                rect.left.toFloat(),
                rect.top.toFloat(),
                rect.right.toFloat(),
                rect.bottom.toFloat(),
                paint
            )
            canvas.drawLine(
                rect.right.toFloat(),
                rect.top.toFloat(),
                rect.left.toFloat(),
                rect.bottom.toFloat(),
                paint
            )
        }
    }

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {}
    /**
     * Reads back the Bundle written by onSaveInstanceState. Any other Parcelable falls back to the
     * empty base state and leaves zoom and position untouched.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable) {
        if (parcelable is Bundle) {
            val bundle = parcelable
            super.onRestoreInstanceState(bundle.getParcelable("superState"))
            scale = bundle.getFloat("scale")
            originX = bundle.getFloat("originX")
            originY = bundle.getFloat("originY")
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    /**
     * Stores the base view state under superState beside the zoom and origin, so the visible area
     * can be restored when the view is recreated.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putFloat("scale", scale)
        bundle.putFloat("originX", originX)
        bundle.putFloat("originY", originY)
        return bundle
    }

    /**
     * Keeps the pinch focus fixed on screen. The origin first moves to the page point under the
     * focus, then the scale changes, then the origin moves back by the focus distance at the new
     * scale. For example, scale 2, originX 100 and focusX 200 px give page point 200; at the new
     * scale 4, originX becomes 200 - 50 = 150, and pixel 200 still shows page point 200.
     */
    override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
        // Returning false for tiny factors lets the detector keep accumulating the change instead
        // of applying it.
        if (scaleGestureDetector.scaleFactor < 0.01) return false
        val focusX = scaleGestureDetector.focusX
        val focusY = scaleGestureDetector.focusY
        originX += focusX / scale
        originY += focusY / scale
        var newScale = scale * scaleGestureDetector.scaleFactor
        newScale = min(max(newScale, minScale), maxScale)
        scale = newScale
        originX -= focusX / newScale
        originY -= focusY / newScale
        invalidate()
        return true
    }

    override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
        return true
    }

    /**
     * Applies the last factor and the limits once more, and only now clamps the origin, because
     * onScale leaves it unclamped during the pinch.
     */
    override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector) {
        var newScale = scale * scaleGestureDetector.scaleFactor
        newScale = min(max(newScale, minScale), maxScale)
        scale = newScale
        clampOrigin()
        invalidate()
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // distanceX is the pixel movement since the last event, positive when the finger drags
        // left. Dividing by scale converts it to page units, so 50 px at scale 2 moves the origin
        // 25 units.
        originX += distanceX / scale
        originY += distanceY / scale
        clampOrigin()
        invalidate()
        return true
    }

    override fun onShowPress(e: MotionEvent) {}
    /**
     * Converts the tap to page units and then to pixels measured from the page's top-left corner.
     * For example, x 300 at scale 2 with originX 100 gives 250 units, which is 500 px on the page.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        val e = onSingleTapListener
        var x = event.x
        val scale = scale
        val originX = originX
        val adjustedX = x / scale + originX
        x = event.y
        val originY = originY
        val adjustedY = x / scale + originY
        // Without a tap listener the tap is only consumed. The layout's callback must also be an
        // AnnotatePdfView that allows drawing; otherwise nothing happens.
        if (e != null) {
            val scaledAdjustedX = adjustedX * scale
            val scaledAdjustedY = adjustedY * scale
            val pdfViewLayout = (e as ListenerBinder).listener
            val tapListener: PageTapCallback = pdfViewLayout.onSingleTapListener ?: return true
            val pi = pdfViewLayout.currentPage?.index ?: return true
            val pdfPageView: PdfPageView = pdfViewLayout.pageView
            val pageWidth: Int = (pdfPageView.viewportWidth * pdfPageView.scale).toInt()
            val pageHeight: Int = (pdfPageView.viewportHeight * pdfPageView.scale).toInt()
            val annotationsRef = tapListener as AnnotatePdfView
            if (!annotationsRef.canDraw) return true
            val tapped: MutableList<PagePoint> = ArrayList<PagePoint>()
            // The points are checked from last to first, so the first flagged hit picked below is
            // the most recently added one.
            for (item in annotationsRef.getAnnotationsForPage(pi).reversed()) {
                val rect: Rect = rectOf(
                    item,
                    pageWidth,
                    pageHeight,
                    0,
                    0,
                    annotationsRef.getContext()
                )
                // Rects are built with origin 0 because the tap point is already relative to the
                // page, not the screen.
                if (rect.contains(scaledAdjustedX.toInt(), scaledAdjustedY.toInt())) tapped.add(item)
            }
            // A tap on a main point opens a dialog, a tap on an empty spot adds a new point.
            if (tapped.isNotEmpty()) {
                val changedListener = annotationsRef.onAnnotationsChangedListener ?: return true
                var ptf: PagePoint? = null
                for (t in tapped) {
                    if (t is PagePoint && t.flagged) {
                        ptf = t
                        break
                    }
                }

                // A tap that hits only unflagged points does nothing and adds no new point.
                if (ptf == null) return true
                val fragment = (changedListener as ComponentHolder).target
                val builder = AlertDialogBuilder(fragment.requireContext(), 2131886586)
                builder.setTitle(2131821010)
                builder.setMessage(2131821009)
                // The confirm button hands the fragment and the tapped point to
                // ClickActionHandler; the cancel button only closes the dialog.
                builder.setPositiveButton(2131822039, ClickActionHandler(23, fragment, ptf))
                builder.setNegativeButton(2131820833, null)
                builder.show()
                return true
            }
            // The point is stored as a fraction of the page size, so 500 px on a 1000 px wide page
            // gives 0.5 at any zoom.
            val relativeX = (scaledAdjustedX / pageWidth).toDouble()
            val relativeY = (scaledAdjustedY / pageHeight).toDouble()
            val onAnnotationsChangedListener = annotationsRef.onAnnotationsChangedListener
            if (onAnnotationsChangedListener == null) return true
            // Seconds since the epoch, truncated to Int.
            val now: Int = (Calendar.getInstance().getTimeInMillis() / 1000).toInt()
            val holder: ComponentHolder = onAnnotationsChangedListener as ComponentHolder
            val binding = holder.target.binding
            // The new flagged point's label is one more than the number of points on the
            // AnnotatePdfView at the fragment binding's appBar.
            annotationsRef.annotations.add(
                PagePoint(
                    relativeX, relativeY, pi, now,
                    ((binding.appBar as AnnotatePdfView).annotations.size + 1).toString(), true
                )
            )
            annotationsRef.invalidate()
        }
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Each event goes first to the scale detector, then to the gesture detector, then to the base
     * View. All three calls run before their results are combined, so none of them misses an
     * event, and the event counts as handled if any one reports it.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val scaleGestureDetected: Boolean = scaleGestureDetector.onTouchEvent(ev)
        val gestureDetected: Boolean = gestureDetector.onTouchEvent(ev)
        val superTouchEvent: Boolean = super.onTouchEvent(ev)
        return scaleGestureDetected or gestureDetected or superTouchEvent
    }
}
