/*
 * Styles a torch button icon by setting its color to the white_100 resource, then passing it to
 * N5_2.A with 24 and to N5_2.z with 4.
 */
package fr.cytelix.solica.interventions.process.components.video

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.colorRes
import fr.cytelix.solica.R

internal object TorchIconStyle: (IconicsDrawable) -> Unit {
    override fun invoke(icon: IconicsDrawable) {
        icon.colorRes = R.color.white_100
        N5_2.A(icon, 24)
        N5_2.z(icon, 4)
    }
}
