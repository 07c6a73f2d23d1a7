/*
 * Builds, each time it is invoked, an alert-circle icon drawable for a fullscreen video holder,
 * using the holder's item view context.
 */
package fr.cytelix.solica.interventions.process.components.video

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.basemodule.view.TintedIconDrawable
import androidx.core.content.ContextCompat
import fr.cytelix.solica.R

internal class FallbackIconInitializer(private val holder: FullscreenVideoViewHolder) : Function0<TintedIconDrawable> {
    override fun invoke(): TintedIconDrawable {
        return TintedIconDrawable(
            holder.itemView.context,
            CommunityMaterial.Icon.cmd_alert_circle
        ).also {
            // The tint is applied after construction, with the white_70 color resolved from that
            // same context.
            it.setTintColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.white_70
                )
            )
        }
    }
}
