/*
 * A reusable drawable callback that passes each IconicsDrawable to N5_2.A with 12.
 */
package fr.cytelix.fluidtech.adapter

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.mikepenz.iconics.IconicsDrawable

internal object DetectorIconSize : (IconicsDrawable) -> Unit
{
    override fun invoke(iconicsDrawable: IconicsDrawable) {
        N5_2.A(iconicsDrawable, 12)
    }
}
