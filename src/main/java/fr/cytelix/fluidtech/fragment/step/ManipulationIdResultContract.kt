/*
 * Activity-result contract that opens ManipulationFormActivity for a manipulation id and returns
 * the manipulation type sent back, or null.
 */
package fr.cytelix.fluidtech.fragment.step

import android.app.Activity
import android.content.Intent
import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import androidx.activity.result.contract.ActivityResultContract
import fr.cytelix.fluidtech.activity.ManipulationFormActivity
import fr.cytelix.fluidtech.model.FluidBritedexManipulation

class ManipulationIdResultContract(val fragment: ManipulationStepFragment) :
    ActivityResultContract<Long, FluidBritedexManipulation.Type?>() {

    override fun createIntent(context: Context, id: Long): Intent {
        // The passed context is unused and the fragment's is taken instead, so the fragment must
        // be attached at launch or requireContext throws.
        return Intent(fragment.requireContext(), ManipulationFormActivity::class.java)
            .apply { putExtra("manipulationId", id) }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): FluidBritedexManipulation.Type? {
        // A non-OK code or a missing intent returns null without reading any extra.
        return if (resultCode == Activity.RESULT_OK && intent != null)
            q0_2.p(intent, "type", FluidBritedexManipulation.Type::class.java) as FluidBritedexManipulation.Type?
        else null
    }
}
