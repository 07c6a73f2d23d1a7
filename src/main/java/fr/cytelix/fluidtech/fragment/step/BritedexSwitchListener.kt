package fr.cytelix.fluidtech.fragment.step

import fr.cytelix.fluidtech.model.FluidBritedex
import com.google.android.material.button.MaterialButtonToggleGroup

class BritedexSwitchListener(val owner: FluidTypeFragment, val britedex: FluidBritedex) : MaterialButtonToggleGroup.OnButtonCheckedListener {
    /**
     * Position and state are ignored; any toggle redraws the weight cards for this britedex.
     */
    override fun onButtonChecked(group: MaterialButtonToggleGroup, position: Int, isLinked: Boolean) {
        owner.showWeightCards(britedex)
    }
}
