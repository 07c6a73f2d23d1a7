/*
 * Makes the same three calls as OptionsMenuIconStyle1 in the same order, with the colour given at
 * construction as the last argument.
 */
package fr.cytelix.alia.fragment

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.mikepenz.iconics.IconicsDrawable

class OptionsMenuIconStyle2 (private val colorOnPrimary: Int) : (IconicsDrawable) -> Unit {
    override fun invoke(p1: IconicsDrawable) {
        N5_2.A(p1, 28)
        N5_2.z(p1, 4)
        t0_2.q(p1, colorOnPrimary)
    }
}
