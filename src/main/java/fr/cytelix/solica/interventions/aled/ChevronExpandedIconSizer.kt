/*
 * Passes each IconicsDrawable it receives to N5_2.A together with the value 12, returning nothing.
 */
package fr.cytelix.solica.interventions.aled

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.mikepenz.iconics.IconicsDrawable

internal object ChevronExpandedIconSizer : (IconicsDrawable) -> Unit {
    override fun invoke(drawable: IconicsDrawable) {
        N5_2.A(drawable, 12)
    }
}
