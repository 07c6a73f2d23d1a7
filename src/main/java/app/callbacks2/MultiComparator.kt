package app.callbacks2

import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import fr.cytelix.solica.interventions.InterventionPriority
import fr.cytelix.solica.model.Intervention
import geometry.Contour
import geometry.Imgproc
import geometry.Point2D
import java.util.Date

/**
 * Picks an ordering by kind. Every branch casts both arguments to its own type, so a mismatched
 * kind, a wrong object or a null argument makes the cast throw instead of returning a result.
 * Kinds 0 to 9 were comparators merged in from libraries and built by no app code (CameraX size
 * ordering, byte-array and file orderings, the document scanner's OpenCV contour and corner
 * ordering); the app builds 10 and 11.
 */
class MultiComparator(
    val kind: Int
) : Comparator<Any?> {

    override fun compare(  p0: Any?, p1: Any?): Int = when (kind) {

        // The document scanner's orderings (valvono.DocumentScanner): 7 puts larger contours
        // first; 8 orders corners by x + y (top-left smallest, bottom-right largest); 9 by y - x
        // (top-right smallest, bottom-left largest).
        7 -> Imgproc.contourArea(p1 as Contour).compareTo(Imgproc.contourArea(p0 as Contour))

        8 -> {
            val a = p0 as Point2D
            val b = p1 as Point2D
            (a.x + a.y).compareTo(b.x + b.y)
        }

        9 -> {
            val a = p0 as Point2D
            val b = p1 as Point2D
            (a.y - a.x).compareTo(b.y - b.x)
        }

        10 -> {
            val a = p0 as String
            val b = p1 as String
            // Case is ignored, so "abc" and "ABC" compare equal.
            a.compareTo(b, true)
        }

        11 -> {
            val n1 = p0 as Intervention
            val n2 =  p1 as Intervention
            val b1 = n1.beginAt
            val b2 = n2.beginAt
            // Interventions without a begin date are ordered after dated ones
            val order: Int? = if (b1 != null && b2 != null) null
            else if (b1 == null && b2 != null) 1
            else if (b1 != null) -1
            else 0
            // Reached only when both begin dates are non-null. Two undated interventions compare
            // equal.
            order ?: N3_2.c(n1.beginAt, n2.beginAt)
        }

        12 -> {
            val d1 =  p0 as Date
            val d2 =  p1 as Date
            d1.compareTo(d2)
        }

        else -> {
            val v1 = p0 as InterventionPriority
            val v2 = p1 as InterventionPriority
            // Every kind outside 0 to 12 lands here.
            v1.getOrder().compareTo(v2.getOrder())
        }
    }
}
