package fr.cytelix.solica.interventions.solibox

import android.content.Intent
import androidx.activity.h_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.u0_2
import fr.cytelix.solica.model.SoliboxIntervention

/**
 * Opens the map screen and hands back the intervention picked there.
 */
class MapActivityContract : u0_2() {

    override fun a(context: h_2, input: Any?): Intent {
        return Intent(context, SoliboxInterventionsFragment.MapActivity::class.java)
    }

    override fun c(intent: Intent?, resultCode: Int): Any? {
        // -1 is Activity.RESULT_OK. Any other code, or a missing intent, gives null.
        return if (resultCode == -1 && intent != null) q0_2.p(intent, "soliboxIntervention", SoliboxIntervention::class.java) as SoliboxIntervention? else null
    }
}
