/*
 * Opens ManipulationFormActivity with a britedex id and a type instead of a manipulation id, and
 * reads the result the same way as ManipulationIdResultContract.
 */
package fr.cytelix.fluidtech.fragment.step

import android.app.Activity
import android.content.Intent
import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import androidx.activity.result.contract.ActivityResultContract
import fr.cytelix.fluidtech.activity.ManipulationFormActivity
import fr.cytelix.fluidtech.model.FluidBritedexManipulation

/**
 * Input pairs a britedex id with a manipulation type. Output is the type sent back by
 * ManipulationFormActivity, or null.
 */
class ManipulationTypeResultContract(val fragment: ManipulationStepFragment) :
    ActivityResultContract<Pair<Long, FluidBritedexManipulation.Type>, FluidBritedexManipulation.Type?>() {

    override fun createIntent(context: Context, input: Pair<Long, FluidBritedexManipulation.Type>): Intent {
        // As in the id contract, the given context is ignored and the fragment must be attached
        // when this runs.
        return Intent(fragment.requireContext(), ManipulationFormActivity::class.java).apply {
            // The extra keys are "britedexId" and "type".
            putExtra("britedexId", input.first)
            putExtra("type", input.second)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): FluidBritedexManipulation.Type? {
        // Only RESULT_OK with an intent consults the "type" extra; cancelling gives null, which
        // callers must handle.
        return if (resultCode == Activity.RESULT_OK && intent != null)
            // The cast is to a nullable type, so a null lookup result passes through, while a
            // value of another class would throw.
            q0_2.p(intent, "type", FluidBritedexManipulation.Type::class.java) as FluidBritedexManipulation.Type?
        else null
    }
}
