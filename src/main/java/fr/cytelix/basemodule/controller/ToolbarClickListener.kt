package fr.cytelix.basemodule.controller

import android.view.View
import fr.cytelix.solica.utils.Tools

/** Click listener for the step buttons of a [BaseStepsActivity]. */
class ToolbarClickListener(
    val kind: Int,
    val owner: BaseStepsActivity,
) : View.OnClickListener {

    /**
     * Both kinds hide the keyboard first. Kind 0 moves to stepIndex - 1 even when no step view is
     * current.
     */
    override fun onClick(v: View) {
        when (kind) {
            // Back: disable the current step and go to the previous one.
            0 -> {
                Tools.hideKeyboard(owner)
                val parent = owner.currentStepView()
                if (parent != null) owner.disableStep(parent)
                owner.goToStep(owner.stepIndex - 1)
            }

            // Otherwise: bind the current step with a WizardStepController.
            else -> {
                Tools.hideKeyboard(owner)
                val parent = owner.currentStepView()
                // Nothing is bound when no step view is current.
                if (parent != null) owner.bindStep(parent, WizardStepController(owner, parent))
            }
        }
    }
}
