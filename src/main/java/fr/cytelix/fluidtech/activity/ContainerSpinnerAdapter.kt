/*
 * Feeds fluid containers to a subtitled spinner: each row shows the container name, or empty text
 * when it has none, and a remaining-weight subtitle when the weight is known.
 */
package fr.cytelix.fluidtech.activity

import android.content.Context
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.utils.SubtitledArrayAdapter

class ContainerSpinnerAdapter(
    context: Context,
    val containers: List<FluidContainer>
) : SubtitledArrayAdapter(context)
{
    /**
     * Returns the position of the first container with this id, or null when none matches.
     */
    fun indexOfContainer(id: Long): Int? {
        return containers.indexOfFirst { container -> id == container.id }
            .takeUnless { index -> index < 0 }
    }

    override fun getCount(): Int
        = containers.size

    override fun getItem(position: Int): Any = containers.get(position).name ?: ""

    override fun getSubtitle(position: Int): CharSequence? {
        // The plural form follows the weight rounded up, so 2.3 picks the form for 3 while 2.3 is
        // shown; a null weight gives no subtitle.
        return containers[position].remainingWeight
            ?.toDouble()
            ?.let { remainingWeight ->
                context.resources.getQuantityString(R.plurals.quantiny_container_kg, Math.ceil(remainingWeight).toInt(), remainingWeight)
            }
    }
}
