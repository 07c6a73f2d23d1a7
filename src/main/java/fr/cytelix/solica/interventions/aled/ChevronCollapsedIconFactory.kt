/*
 * Builds the chevron-right icon drawable from the holder's item-view context and runs
 * ChevronCollapsedIconSizer on it before returning it.
 */
package fr.cytelix.solica.interventions.aled

import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

internal class ChevronCollapsedIconFactory(private val holder: TicketViewHolder) : () -> IconicsDrawable {
    override fun invoke(): IconicsDrawable {
        return IconicsDrawable(holder.itemView.context, CommunityMaterial.Icon.cmd_chevron_right).also {
            it.apply(ChevronCollapsedIconSizer)
        }
    }
}
