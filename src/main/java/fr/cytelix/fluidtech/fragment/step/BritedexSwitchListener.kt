package fr.cytelix.fluidtech.fragment.step

import fr.cytelix.fluidtech.model.FluidBritedex
import toggle.OnToggleListener

class BritedexSwitchListener(val owner: FluidTypeFragment, val britedex: FluidBritedex) : OnToggleListener {
    /**
     * Position and state are ignored; any toggle redraws the weight cards for this britedex.
     */
    override fun onToggle(position: Int, isLinked: Boolean) {
        owner.showWeightCards(britedex)
    }
}
