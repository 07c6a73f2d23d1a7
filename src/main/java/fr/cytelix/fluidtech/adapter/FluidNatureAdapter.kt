/*
 * Lists fluid natures by name in an ArrayAdapter and filters them through a NatureFilter created
 * lazily on the first getFilter call.
 */
package fr.cytelix.fluidtech.adapter

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import fr.cytelix.fluidtech.model.FluidNature

class FluidNatureAdapter(
    context: Context,
    natures: ArrayList<FluidNature>
) : ArrayAdapter<String>(context, 2131558741) {
    var natures: List<FluidNature> = natures
    /**
     * Keeps the list passed to the constructor, while getCount and getItem read natures.
     */
    val originalNatures: List<FluidNature> = natures
    private val theFilter: Filter by lazy { NatureFilter(this) }

    override fun getCount(): Int = natures.size
    override fun getItem(position: Int): String {
        // A nature without a name shows as an empty string.
        return natures[position].name ?: ""
    }

    fun findPositionByName(name: String): Int? {
        val position = natures.indexOfFirst { it.name == name }
        // indexOfFirst gives -1 when no name matches, and that case becomes null.
        return position.takeIf { it >= 0 }
    }

    override fun getFilter(): Filter = theFilter
}
