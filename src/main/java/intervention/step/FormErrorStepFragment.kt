/*
 * Shows a read-only error step of a wizard. The inflated layout holds two error texts, and the
 * incompatibleForm boolean argument picks which one is visible. Refresh, result and editability
 * hooks do nothing, and back presses return parentFormsEnabled, which is always true.
 */
package intervention.step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import fr.cytelix.basemodule.controller.WizardStepController
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.StepFragment

import kotlinx.coroutines.y_2

class FormErrorStepFragment(): StepFragment() {
    var incompatible = false
    val parentFormsEnabled = true

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_form_error_step, parent, false)
        // missingId moves on only after the first view is found, so the exception names the first
        // view that was absent.
        var missingId = R.id.initialize_form_error
        val error = y_2.d(view, R.id.initialize_form_error) as TextView?
        if (error != null) {
            missingId = R.id.parent_form_error
            val parentError = y_2.d(view, R.id.parent_form_error) as TextView?
            if (parentError != null) {
                val layout = view as RelativeLayout
                // When arguments are null or lack the key, the current field value is kept, so the
                // default false shows the initialize error.
                incompatible = arguments?.getBoolean("incompatibleForm", incompatible) ?: incompatible
                parentError.visibility = if(incompatible) View.VISIBLE else View.GONE
                error.visibility = if(incompatible) View.GONE else View.VISIBLE
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun refresh() {}
    fun onStepHidden() {}
    override fun setResult(result: WizardStepController) {}
    override fun handleBackPressed(): Boolean = parentFormsEnabled
    override val title: String get() = getString(R.string.error)
    override val isEditable: Boolean get() = false
    override fun setEditable(isEditable: Boolean) {}
}
