/*
 * Applied to a child icon drawable, it passes the drawable to N5_2.A with 16, then to t0_2.q with
 * a color resource resolved through the adapter's context.
 */
package fr.cytelix.solica.interventions.aled

import androidx.core.content.ContextCompat
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.mikepenz.iconics.IconicsDrawable

internal class ChildIconPrimaryTint(private val adapter: TicketsAdapter) : (IconicsDrawable) -> Unit {
    override fun invoke(drawable: IconicsDrawable) {
        N5_2.A(drawable, 16)
        t0_2.q(drawable, ContextCompat.getColor(adapter.context, 2131099899))
    }
}
