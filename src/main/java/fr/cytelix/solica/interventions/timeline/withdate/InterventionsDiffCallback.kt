/*
 * Diffs the mixed list of headers and interventions that the timeline adapter shows. An item is
 * matched only with an item of the same kind: interventions by idIntervention, and headers through
 * q0_2.j applied to Calendars set to each header's date. Any other pairing counts as different
 * items, so a row that changes kind becomes a removal plus an insertion.
 */
package fr.cytelix.solica.interventions.timeline.withdate

import androidx.recyclerview.widget.DiffUtil
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import fr.cytelix.solica.model.Intervention
import java.util.Calendar

class InterventionsDiffCallback(
    val oldList: List<Any>,
    val newList: List<Any>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        return when {
            old is Intervention && new is Intervention -> old.idIntervention == new.idIntervention
            old is DateGroupHeader && new is DateGroupHeader -> {
                val oldCalendar = Calendar.getInstance().apply { time = old.date }
                val newCalendar = Calendar.getInstance().apply { time = new.date }
                q0_2.j(oldCalendar, newCalendar)
            }
            else ->  false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return when {
            old is Intervention && new is Intervention -> InterventionDiffUtil.isSameContent(old, new)
            // A header is rebound when its child count or its expanded flag changes, so toggling a
            // group also refreshes that group's header row.
            old is DateGroupHeader && new is DateGroupHeader -> old.count == new.count && old.expanded == new.expanded
            else -> false
        }
    }

}
