/*
 * Applied to a child icon drawable, it passes the drawable to N5_2.A with 16, then to t0_2.q with
 * the theme's textColorSecondary resolved from the adapter's context.
 */
package fr.cytelix.solica.interventions.aled

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.mikepenz.iconics.IconicsDrawable
import fr.cytelix.solica.utils.Tools

internal class ChildIconSecondaryTint(private val adapter: TicketsAdapter) : (IconicsDrawable) -> Unit {
    override fun invoke(drawable: IconicsDrawable) {
        N5_2.A(drawable, 16)
        t0_2.q(drawable, Tools.getThemeColor(adapter.context, android.R.attr.textColorSecondary))
    }
}
