/*
 * Maps a numeric kind to a click action on ManipulationStepFragment. Kinds 0 to 4 launch
 * manipulation types A to E, and any other kind clears natureInput and then asks the fragment to
 * update the nature field's visibility.
 */
package fr.cytelix.fluidtech.fragment.step

import android.view.View
import fr.cytelix.fluidtech.model.FluidBritedexManipulation

internal class ManipulationClickListener(private val fragment: ManipulationStepFragment, private val kind: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> fragment.launchManipulation(FluidBritedexManipulation.Type.A)
      1 -> fragment.launchManipulation(FluidBritedexManipulation.Type.B)
      2 -> fragment.launchManipulation(FluidBritedexManipulation.Type.C)
      3 -> fragment.launchManipulation(FluidBritedexManipulation.Type.D)
      4 -> fragment.launchManipulation(FluidBritedexManipulation.Type.E)
      else -> {
        fragment.binding.natureInput.setText(null, true)
        fragment.updateNatureVisibility()
      }
    }
  }
}
