/*
 * Opens the map activity, ignoring the input, and turns its result into a SoliboxIntervention read
 * from the intent extra "soliboxIntervention".
 */
package fr.cytelix.solica.interventions.solibox

import android.app.Activity
import android.content.Intent
import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import androidx.activity.result.contract.ActivityResultContract
import fr.cytelix.solica.model.SoliboxIntervention

class MapActivityContract : ActivityResultContract<Any?, Any?>() {

    override fun createIntent(context: Context, input: Any?): Intent {
        return Intent(context, SoliboxInterventionsFragment.MapActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        // Any result code other than RESULT_OK, or a missing intent, yields null instead of an
        // intervention.
        return if (resultCode == Activity.RESULT_OK && intent != null) q0_2.p(intent, "soliboxIntervention", SoliboxIntervention::class.java) as SoliboxIntervention? else null
    }
}
