/*
 * Handles a click in ManipulationStepFragment in one of two ways, picked by which constructor
 * built the listener. One way shows a confirmation dialog whose delete button hands off to
 * ClickActionHandler. The other launches the fragment's pickerLauncher with the manipulation's id.
 */
package fr.cytelix.fluidtech.fragment.step

import android.view.View
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedexManipulation
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * [action] 0 asks to confirm deleting the manipulation, any other value opens it for editing.
 */
class ManipulationDeleteClickListener private constructor(
    val action: Int,
    val fragment: ManipulationStepFragment,
    val manipulation: FluidBritedexManipulation
) : View.OnClickListener {
    /**
     * Argument order alone picks the action: fragment first gives 0, the confirmation dialog.
     */
    constructor(
        fragment: ManipulationStepFragment,
        manipulation: FluidBritedexManipulation
    ) : this(0, fragment, manipulation)

    /**
     * Manipulation first gives 1, so clicks fall to the else branch.
     */
    constructor(
        manipulation: FluidBritedexManipulation,
        fragment: ManipulationStepFragment
    ) : this(1, fragment, manipulation)

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                MaterialAlertDialogBuilder(fragment.requireContext(), R.style.Alia_ManipulationDelete).apply {
                    setTitle(R.string.alia_manipulation_data_step_delete_dialog_title)
                    setMessage(R.string.alia_manipulation_data_step_delete_dialog_message)
                    // Deletion is not done here: confirming passes code 6, the manipulation and
                    // the fragment to ClickActionHandler.
                    setPositiveButton(R.string.alia_action_delete, ClickActionHandler(6, manipulation, fragment))
                    // A null listener means Cancel only closes the dialog.
                    setNegativeButton(R.string.alia_action_cancel, null)
                    show()
                }
            }
            else -> {
                val id = manipulation.id
                // A manipulation with no id ignores the click, since there is nothing to pass to
                // the launcher.
                if (id != null) {
                    fragment.pickerLauncher.launch(id.toLong())
                }
            }
        }
    }
}
