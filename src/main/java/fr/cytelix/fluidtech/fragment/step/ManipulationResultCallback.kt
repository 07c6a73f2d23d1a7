/*
 * Passes a returned manipulation type to populateSections as a one-element EnumSet and ignores a
 * null result. Both branches of kind do the same thing.
 */
package fr.cytelix.fluidtech.fragment.step

import androidx.activity.result.ActivityResultCallback
import fr.cytelix.fluidtech.model.FluidBritedexManipulation
import java.util.EnumSet

internal class ManipulationResultCallback internal constructor(private val fragment: ManipulationStepFragment, private val kind:Int) : ActivityResultCallback<FluidBritedexManipulation.Type?> {
  override fun onActivityResult(data: FluidBritedexManipulation.Type?) {
    when (kind) {
      0 -> if (data != null) fragment.populateSections(EnumSet.of(data))
      else -> if (data != null) fragment.populateSections(EnumSet.of(data))
    }
  }
}
