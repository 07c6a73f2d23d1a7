/*
 * Tells DiffUtil how two InterventionInfo lists differ. Rows count as the same item when their
 * interventionId matches, and InterventionDiffUtil.isSameContent decides whether a matched row has
 * changed content.
 */
package fr.cytelix.solica.interventions.timeline.withdate

import androidx.recyclerview.widget.DiffUtil
import fr.cytelix.solica.model.InterventionInfo

class InterventionInfoDiffCallback(
    val oldList: List<InterventionInfo>,
    val newList: List<InterventionInfo>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].interventionId == newList[newItemPosition].interventionId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        InterventionDiffUtil.isSameContent(oldList[oldItemPosition], newList[newItemPosition])

}
