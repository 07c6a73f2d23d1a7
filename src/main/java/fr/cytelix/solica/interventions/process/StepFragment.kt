package fr.cytelix.solica.interventions.process

import android.content.res.ColorStateList
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.SnackbarContentLayout
import app.tutorial.InterventionController
import app.dao.DatabaseQueries
import fr.cytelix.basemodule.controller.WizardStepController
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.StepType
import fr.cytelix.solica.model.dao.InterventionDao
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

/**
 * Arguments read here are "intervention", "order", "stepTypeId" and "read". Without any arguments,
 * order is -1 and read is false.
 */
abstract class StepFragment : Fragment(), InterventionController {

    /**
     * @return The intervention id.
     */
    val interventionId: String?
        get() = arguments?.getString("intervention")
    /**
     * @return The step order in the process.
     */
    val order: Int
        get() = arguments?.getInt("order") ?: -1
    /**
     * @return The step title.
     */
    open val title: String?
        get() {
            val stepType = stepType
            return stepType?.label
        }

    /**
     * The step type is looked up at most once per fragment instance, so later database changes to
     * it are not picked up. No "stepTypeId" argument gives null.
     */
    val stepTypeLazy = lazy {
        val typeId = arguments?.getString("stepTypeId")
        typeId?.let { DatabaseQueries.findStepType(it) }
    }

    /**
     * @return The step type related to this step.
     */
    val stepType: StepType?
        get() = stepTypeLazy.value

    /**
     * @return TRUE if the step is editable, TRUE as well when there is no step type.
     */
    open val isEditable: Boolean
        get() {
            val stepType = stepType
            return stepType?.interruptable ?: true
        }

    /**
     * @return TRUE if the step is in readonly mode.
     */
    val isRead: Boolean
        get() = arguments?.getBoolean("read") ?: false

    /**
     * @return The adapted intervention.
     */
    val intervention: Intervention?
        get() = InterventionDao.findInterventionByIdIntervention(interventionId)

    /**
     * Change the enable mode in this step.
     *
     * @param enable Whether or not the step can generate input.
     */
    abstract fun setEditable(enable: Boolean)

    /**
     * Refresh the step content.
     */
    abstract fun refresh()

    /**
     * Set the step result input.
     *
     * @param step The result step.
     */
    abstract fun setResult(step: WizardStepController)

    /**
     * Handle back pressed.
     */
    abstract fun handleBackPressed(): Boolean

    /**
     * Clears the step's input. By default a step has nothing to clear.
     */
    open fun reset() {
    }

    /**
     * Called when the step is shown in the wizard. By default a step does nothing then.
     */
    open fun onStepDisplayed() {
    }

    /**
     * @param root Snackbar viewGroup.
     * @param extendedFab View the snackbar is anchored to.
     * @param message The message to display.
     */
    fun showSnackbar(
        root: ViewGroup,
        extendedFab: FloatingActionButton?,
        message: String,
    ) {
        val snackbar = Snackbar.make(
            root, message, -1,
        )
        // Move the anchor layout listener from the previous anchor to the new one
        snackbar.setAnchorView(extendedFab)
        // Error snackbars always use the error_red background with white text.
        val backgroundTint = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red))
        val snackbarLayout = snackbar.view
        snackbarLayout.backgroundTintList = backgroundTint
        // The cast on the next line throws ClassCastException unless the layout's first child is a
        // SnackbarContentLayout.
        val textColor = ContextCompat.getColor(requireContext(), R.color.white)
        ((snackbarLayout as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.setTextColor(textColor)
        snackbar.show()
    }
}
