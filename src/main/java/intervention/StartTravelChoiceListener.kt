package intervention

import android.content.DialogInterface

/**
 * A button of the "launch directions?" dialog shown after starting travel: choice 1 runs the
 * action with directions, any other choice without.
 */
class StartTravelChoiceListener(val action: StartTravelAction, val choice: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        action.apply(choice == 1)
    }
}
