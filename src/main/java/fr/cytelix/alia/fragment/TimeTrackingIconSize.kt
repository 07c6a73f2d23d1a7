/*
 * A function object that passes each IconicsDrawable it receives to N5_2.A with 16.
 */
package fr.cytelix.alia.fragment

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.mikepenz.iconics.IconicsDrawable

internal object TimeTrackingIconSize : (IconicsDrawable) -> Unit {
    override fun invoke(icon: IconicsDrawable) {
        N5_2.A(icon, 16)
    }
}
