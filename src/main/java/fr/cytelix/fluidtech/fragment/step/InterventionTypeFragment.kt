/*
 * Shows the intervention types of the current britedex as one checkbox per predefined option plus
 * an editable "other" checkbox, and writes the checked set back as a JSON array of strings.
 * onCreateView builds the checkboxes from the stored array. Both onPause and isFormValid call
 * saveSelections, which reads the checked boxes back out of the container and persists the
 * britedex through the DAO. isFormValid then asks the validator whether "interventionType" is
 * missing and shows or hides the error text.
 */
package fr.cytelix.fluidtech.fragment.step

import android.os.Bundle
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.gson.JsonArray
import fluid.dao.FluidBritedexDao
import app.ui.binding.CardDiagramBinding
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.solica.utils.views.ViewCheckbox
import fr.cytelix.solica.utils.views.ViewEditableCheckbox
import fr.cytelix.utils.JsonValue
import kotlinx.coroutines.y_2

class InterventionTypeFragment : BaseStepFragment() {
  private lateinit var binding: CardDiagramBinding

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val britedex = britedex ?: return null
    val view = inflater.inflate(R.layout.fragment_intervention_type, container, false)
    // Each required view lookup throws a NullPointerException naming the resource when the layout
    // lacks that view.
    val otherCheckbox = y_2.d(view, R.id.checkboxOther) as ViewEditableCheckbox?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.checkboxOther))
    val checkboxContainer = y_2.d(view, R.id.layoutCheckboxes) as LinearLayout?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.layoutCheckboxes))
    val errorView = y_2.d(view, R.id.textError) as TextView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textError))
    binding = CardDiagramBinding(view as ScrollView, otherCheckbox, checkboxContainer, errorView, 7)

    (binding.otherCheckbox as ViewEditableCheckbox).isSaveEnabled = false
    (binding.checkboxContainer as LinearLayout).removeAllViews()

    // This is a mutable copy of the stored values. Each value that matches an option is removed
    // below, so only unmatched values are left. Example: stored ["Repair","Foo"] with options
    // ["Repair","Check"] leaves ["Foo"].
    val selectedValues = britedex.interventionType?.let { value ->
      value.jsonElement.asJsonArray.map { it.asString }.toMutableList()
    } ?: mutableListOf()

    val options = resources.getStringArray(R.array.fluidtechBritedexInterventionType)

    options.forEach { option ->
      val context = requireContext()
      val checkbox = ViewCheckbox(context).apply {
        init(context, null)
        this.isSaveEnabled = false
        this.setText(option)
        this.isChecked = option in selectedValues
        this.isEnabled = !readOnly
      }
      // remove drops only the first occurrence, so a value stored twice leaves one copy behind as
      // a leftover.
      selectedValues.remove(option)
      (binding.checkboxContainer as LinearLayout).addView(checkbox)
    }

    // Only the first leftover value is shown in the "other" entry.
    if (selectedValues.isNotEmpty()) {
      // Values that match no predefined option come from the editable "other" entry
      (binding.otherCheckbox as ViewEditableCheckbox).isChecked = true
      (binding.otherCheckbox as ViewEditableCheckbox).setText(selectedValues.first())
    }
    (binding.otherCheckbox as ViewEditableCheckbox).isEnabled = !readOnly

    return binding.rootView as ScrollView
  }

  override fun onPause() {
    super.onPause()
    saveSelections()
  }

  private fun saveSelections() {
    // A read-only britedex is never written.
    if (readOnly) return
    val britedex = this.britedex ?: return

    val values = JsonArray()

    // Only ViewCheckbox children are read, in layout order. The saved array therefore follows
    // option order, with the trimmed "other" text appended last.
    for (i in 0 until (binding.checkboxContainer as LinearLayout).childCount) {
      val child = (binding.checkboxContainer as LinearLayout).getChildAt(i)
      if (child is ViewCheckbox && child.isChecked) {
        values.add(child.getText())
      }
    }

    if ((binding.otherCheckbox as ViewEditableCheckbox).isChecked) {
      values.add((binding.otherCheckbox as ViewEditableCheckbox).getText().trim())
    }

    britedex.interventionType = JsonValue(values)
    FluidBritedexDao.saveBritedex(britedex)
  }

  override fun isFormValid(): Boolean {
    if (readOnly)
      return true

    // Saving first makes the validator check what is currently on screen rather than the last
    // stored state.
    saveSelections()

    val britedex = this.britedex ?: return false

    val missingFields = FluidBritedexValidator.checkInterventionType(britedex)

    if (missingFields.contains("interventionType")) {
      (binding.errorView as TextView).visibility = View.VISIBLE
    } else {
      (binding.errorView as TextView).visibility = View.GONE
    }

    // Any missing field makes the step invalid, not only "interventionType".
    return missingFields.isEmpty()
  }
}
