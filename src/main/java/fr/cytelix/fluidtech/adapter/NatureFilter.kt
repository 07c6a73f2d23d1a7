package fr.cytelix.fluidtech.adapter

import android.widget.Filter
import fr.cytelix.fluidtech.model.FluidNature

/**
 * The filter of a FluidNatureAdapter: keeps the natures of its original list whose name contains
 * the typed text, ignoring case; an empty text keeps them all.
 */
open class NatureFilter(private val adapter: FluidNatureAdapter) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val text = constraint?.toString()?.trim().orEmpty()
        val kept = if (text.isEmpty()) {
            adapter.originalNatures
        } else {
            adapter.originalNatures.filter { it.name?.contains(text, ignoreCase = true) == true }
        }
        return FilterResults().apply {
            values = kept
            count = kept.size
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        adapter.natures = (results?.values as? List<FluidNature>) ?: adapter.originalNatures
        if ((results?.count ?: 0) > 0) adapter.notifyDataSetChanged() else adapter.notifyDataSetInvalidated()
    }
}
