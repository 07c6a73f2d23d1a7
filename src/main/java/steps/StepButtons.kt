package steps

import fr.cytelix.basemodule.controller.BaseStepsActivity
import fr.cytelix.basemodule.controller.StepsActivity.NextButton

object StepButtons {

    /** Next under every step of the wizard but the last one, Finish under the last one. */
    @JvmStatic
    fun getNextButton(position: Int, activity: BaseStepsActivity): NextButton {
        val count = activity.getStepCount() ?: return NextButton.Next
        return if (position < count - 1) NextButton.Next else NextButton.Finish
    }
}
