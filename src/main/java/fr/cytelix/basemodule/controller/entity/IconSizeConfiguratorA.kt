/*
 * Usable wherever an (IconicsDrawable) -> Unit is expected; passes each drawable to two helper
 * calls with the fixed values 24 and 4.
 */
package fr.cytelix.basemodule.controller.entity

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.mikepenz.iconics.IconicsDrawable

internal object IconSizeConfiguratorA : (IconicsDrawable) -> Unit {
    override fun invoke(drawable: IconicsDrawable) {
        N5_2.A(drawable, 24)
        N5_2.z(drawable, 4)
    }
}
