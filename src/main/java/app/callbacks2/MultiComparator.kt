package app.callbacks2

import android.util.Size
import androidx.camera.core.impl.c_2
import app.files.FileConstants
import app.geometry.Contour
import app.geometry.Point2D
import app.util.SortableItem
import app.util.SortableString
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import fr.cytelix.solica.interventions.InterventionPriority
import fr.cytelix.solica.model.Intervention
import java.io.File
import java.util.Date
import kotlin.math.sign
import org.opencv.imgproc.Imgproc

/**
 * Picks an ordering by kind. Every branch casts both arguments to its own type, so a mismatched
 * kind, a wrong object or a null argument makes the cast throw instead of returning a result.
 */
class MultiComparator(
    val kind: Int
) : Comparator<Any?> {

    override fun compare(  p0: Any?, p1: Any?): Int = when (kind) {

        // Orders by pixel area. The product is widened to Long so large sizes can't overflow Int,
        // and sign folds the difference to -1, 0 or 1. For example, 1920x1080 (2,073,600) against
        // 1280x720 (921,600) gives 1.
        0 -> {
            val s0 = p0 as Size
            val s1 = p1 as Size
            (s0.width.toLong() * s0.height - s1.width.toLong() * s1.height).sign
        }

        1 -> {
            val o1 = p0 as c_2
            val o2 = p1 as c_2
            o1.a.compareTo(o2.a)
        }

        2 -> {
            val a1 = p0 as ByteArray
            val a2 = p1 as ByteArray
            // A shorter array always sorts first. Only arrays of equal length are compared byte by
            // byte, and bytes are signed, so 0x80 (-128) sorts before 0x01.
            if (a1.size != a2.size) a1.size - a2.size
            else {
                var result = 0
                for (i in a1.indices) {
                    val b1 = a1[i]
                    val b2 = a2[i]
                    if (b1 != b2) {
                        result = b1 - b2
                        break
                    }
                }
                result
            }
        }

        3 -> {
            val f1 = p0 as File
            val f2 = p1 as File
            // Arguments are swapped, so the most recently modified file comes first.
            f2.lastModified().compareTo(f1.lastModified())
        }

        4 -> {
            val i1 = p0 as SortableItem<*>
            val i2 = p1 as SortableItem<*>
            val s1 = i1 as SortableString
            val s2 = i2 as SortableString
            s1.key.compareTo(s2.key)
        }

        5 -> {
            val f1 = p0 as File
            val f2 = p1 as File
            f2.name.compareTo(f1.name)
        }

        6 -> {
            val f1 = p0 as File
            val f2 = p1 as File
            // Only the first prefixLength characters count, so names with the same prefix compare
            // equal. A name shorter than prefixLength makes substring throw.
            f1.name.substring(0, FileConstants.prefixLength)
                .compareTo(f2.name.substring(0, FileConstants.prefixLength))
        }

        7 -> {
            val c1 = p0 as Contour
            val c2 = p1 as Contour
            // Values come from c2 first, so the larger value sorts first.
            val a1 = Imgproc.e(c2)
            val a2  = Imgproc.e(c1)
            a1.compareTo(a2)
        }

        8 -> {
            val a = p0 as Point2D
            val b = p1 as Point2D
            // Sorts by x + y: (1,2) = 3 comes before (4,0) = 4.
            val x1 = a.y + a.x
            val x2 = b.y + b.x
            x1.compareTo(x2)
        }

        9 -> {
            val a = p0 as Point2D
            val b = p1 as Point2D
            // Sorts by y - x: (3,1) = -2 comes before (0,5) = 5.
            val x1 = a.y - a.x
            val x2 = b.y - b.x
            x1.compareTo(x2)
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
