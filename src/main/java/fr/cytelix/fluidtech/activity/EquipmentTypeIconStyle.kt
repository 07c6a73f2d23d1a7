/*
 * Applies three calls to an IconicsDrawable, the first with a theme colour resolved from the
 * adapter's context and the other two with the fixed values 48 and 12.
 */
package fr.cytelix.fluidtech.activity

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.mikepenz.iconics.IconicsDrawable
import fr.cytelix.solica.utils.Tools

internal class EquipmentTypeIconStyle(private val adapter: EquipmentTypeAdapter) : (IconicsDrawable) -> Unit {
    override fun invoke(p1: IconicsDrawable) {
        t0_2.q(p1, Tools.getThemeColor(adapter.context, fr.cytelix.solica.R.attr.attr_equipment_detail_fragment))
        N5_2.A(p1, 48)
        N5_2.z(p1, 12)
    }
}
