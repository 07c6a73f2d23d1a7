/*
 * Supplies labels for a dropdown from a list of mixed model objects, and the numeric kind decides
 * how each label is read. getItem returns the label text instead of the object. getCount reads
 * items directly, so the base adapter's own list, never filled here, is not used. Callers look up
 * the object in items by position.
 */
package fr.cytelix.alia.activity

import android.content.Context
import android.widget.ArrayAdapter
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.fluidtech.model.ContainerFrom
import fr.cytelix.fluidtech.model.ContentType
import fr.cytelix.fluidtech.model.FluidProvider
import fr.cytelix.loka.model.Equipment
import fr.cytelix.solica.model.Type

// kind: 0 time tracking types, 1 container origins, 2 content types, 3 providers, 4 equipments, else types
class DropdownAdapter(
    context: Context,
    var items: List<Any>,
    val kind: Int
) : ArrayAdapter<Any>(context, 2131558741) {

    /**
     * Starts empty with kind 5, which falls to the else branch and reads Type labels.
     */
    constructor(context: Context) : this(context, mutableListOf<Any>(), 5)

    fun getLabel(i: Int): String? {
        return when (kind) {
            0 -> (items[i] as AliaTimeTrackingType).label
            1 -> {
                val from = items[i] as ContainerFrom
                // Maps ContainerFrom by ordinal to one of three string resources; a fourth
                // constant would throw.
                when (from.ordinal) {
                    0 -> context.getString(2131821375)
                    1 -> context.getString(2131821374)
                    2 -> context.getString(2131821376)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            2 -> (items[i] as ContentType).getLabel(context)
            3 -> (items[i] as FluidProvider).name ?: ""
            4 -> (items[i] as Equipment).name ?: ""
            else -> (items[i] as Type).label
        }
    }

    override fun getItem(position: Int): Any? {
        return getLabel(position)
    }

    override fun getCount(): Int {
        return when (kind) {
            0 -> items.size
            1 -> items.size
            2 -> items.size
            3 -> items.size
            4 -> items.size
            else -> items.size
        }
    }
}
