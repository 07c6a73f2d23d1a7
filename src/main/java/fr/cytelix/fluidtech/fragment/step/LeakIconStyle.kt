/*
 * Styles a leak icon as a function on an IconicsDrawable, calling N5_2.A with 18 and then t0_2.q
 * with the colour given to the constructor.
 */
package fr.cytelix.fluidtech.fragment.step

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.mikepenz.iconics.IconicsDrawable

class LeakIconStyle(private val color: Int) : (IconicsDrawable) -> Unit {
    override fun invoke(icon: IconicsDrawable) {
        N5_2.A(icon, 18)

        t0_2.q(icon, color)
    }
}
