/*
 * Packs many unrelated orderings into one Comparator, chosen by the kind given at construction.
 * Each branch casts both operands to the type its kind expects, so a comparator may only be used
 * on elements of that type, or the cast throws. Kinds 0 and 4 both go through compareViews, which
 * branches on kind again, and any kind outside 0 to 19 falls to the string ordering.
 */
package sorting

import android.view.View
import androidx.core.view.ViewCompat
import app.adapter2.AdapterItem
import app.adapter2.TypesAdapter
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import fr.cytelix.alia.activity.DurationByType
import fr.cytelix.alia.activity.TimeTrackingByType
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.loka.model.CustomField
import fr.cytelix.solica.interventions.process.components.pdf.PagePoint
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.users.AppModule
import pages.PageItem
import widget.ChildLayoutParams
import widget.PositionedItem
import java.lang.reflect.Constructor
import java.time.Duration
import java.time.LocalDate

class SortComparator(private val kind: Int) : Comparator<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {
            0 -> compareViews(o1 as View, o2 as View)
            // Ascending by rank: a lower rank sorts first.
            1 -> (o1 as AdapterItem).rank - (o2 as AdapterItem).rank
            2 -> {
                val first = o1 as TypesAdapter
                val second = o2 as TypesAdapter
                // Entries without a RecyclerView go last, immediate ones first
                if ((first.recyclerView == null) != (second.recyclerView == null)) {
                    if (first.recyclerView == null) 1 else -1
                } else if (first.immediate != second.immediate) {
                    if (first.immediate) -1 else 1
                } else {
                    // Higher priority comes first: with priorities 3 and 5, 5 - 3 = 2 puts the
                    // first entry after the second. Ties fall to the smaller distance first.
                    val byPriority = second.priority - first.priority
                    if (byPriority != 0) byPriority else first.distance - second.distance
                }
            }
            // Ascending by position.
            3 -> (o1 as PositionedItem).position - (o2 as PositionedItem).position
            4 -> compareViews(o1 as View, o2 as View)
            5 -> N3_2.c(((o1 as Pair<*, *>).first as com.alamkanak.weekview.i_2).a.top, ((o2 as Pair<*, *>).first as com.alamkanak.weekview.i_2).a.top)
            // Natural order of the operands themselves.
            6 -> (o1 as Comparable<Any?>).compareTo(o2 as Comparable<*>?)
            // Kinds 7, 9, 10, 11 and 19 pass the second operand's value first, the reverse of the
            // argument order used by kinds 5, 8 and 12 to 18.
            7 -> N3_2.c((o2 as Pair<*, *>).second as Int, (o1 as Pair<*, *>).second as Int)
            8 -> N3_2.c((o1 as AliaTimeTrackingType).type?.order, (o2 as AliaTimeTrackingType).type?.order)
            9 -> N3_2.c((o2 as DurationByType).duration, (o1 as DurationByType).duration)
            10 -> N3_2.c((o2 as Pair<*, *>).second as Duration, (o1 as Pair<*, *>).second as Duration)
            11 -> N3_2.c((o2 as TimeTrackingByType).nb, (o1 as TimeTrackingByType).nb)
            12 -> N3_2.c((o1 as Pair<*, *>).first as LocalDate, (o2 as Pair<*, *>).first as LocalDate)
            13 -> N3_2.c((o1 as Pair<*, *>).second as Duration, (o2 as Pair<*, *>).second as Duration)
            14 -> N3_2.c((o1 as Entity.EntityType).code, (o2 as Entity.EntityType).code)
            15 -> N3_2.c((o1 as Entity.EntityType).code, (o2 as Entity.EntityType).code)
            // Selected pages map to 0 and unselected ones to -1 before the values are passed on.
            16 -> N3_2.c(if (((o1 as PageItem) as PagePoint).selected) 0 else -1, if (((o2 as PageItem) as PagePoint).selected) 0 else -1)
            17 -> N3_2.c(((o1 as android.util.Pair<*, *>).second as CustomField).position, ((o2 as android.util.Pair<*, *>).second as CustomField).position)
            18 -> N3_2.c((o1 as AppModule).order, (o2 as AppModule).order)
            19 -> N3_2.c((o2 as Constructor<*>).parameterTypes.size, (o1 as Constructor<*>).parameterTypes.size)
            else -> {
                // Compares the strings from their fifth character on, shorter first on a tie
                val a = o1 as String
                val b = o2 as String
                val limit = minOf(a.length, b.length)
                // Indices 0 to 3 are skipped: "abcdX" against "zzzzA" returns 1 because 'X'
                // follows 'A'.
                for (i in 4 until limit) {
                    val charA = a[i]
                    val charB = b[i]
                    if (charA != charB) {
                        return if (charA < charB) -1 else 1
                    }
                }
                // Strings shorter than five characters never enter the loop, so they compare by
                // length alone: "ab" and "cd" give 0.
                val lengthA = a.length
                val lengthB = b.length
                if (lengthA != lengthB) {
                    return if (lengthA < lengthB) -1 else 1
                }
                0
            }
        }
    }

    private fun compareViews(v1: View, v2: View): Int {
        when (kind) {
            0 -> {
                // Higher views come first
                val z1 = ViewCompat.getZ(v1)
                val z2 = ViewCompat.getZ(v2)

                when {
                    // A larger Z sorts first, so a view at Z 8 comes before one at Z 2; equal
                    // values return 0.
                    z1 > z2 -> return -1
                    z1 < z2 -> return 1
                }

                return 0
            }
            else -> {
                val params1 = v1.layoutParams as ChildLayoutParams
                val params2 = v2.layoutParams as ChildLayoutParams
                // Kind 4: decor views sort after all others, and the rest by ascending position.
                if (params1.isDecor != params2.isDecor) {
                    return if (params1.isDecor) 1 else -1
                }
                return params1.position - params2.position
            }
        }
    }
}
