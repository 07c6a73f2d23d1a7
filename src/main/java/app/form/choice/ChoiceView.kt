/*
 * Shows one form step as a two-column grid of selectable option labels, built from the step's JSON
 * "opts.options" array. It also restores any value already stored for this step and saves the
 * chosen label back. populate must run before every other method, because it sets fieldName,
 * creates adapter and computes active. The active flag is true only for the intervention's last
 * step. It gates summary and saveValue, and it decides whether the grid accepts taps. Every lookup
 * goes from the adapter's first selected label through findOptionByLabel back to the option JSON,
 * so a label that is not among the options counts as no selection.
 */
package app.form.choice

import app.badge.AnalyticsTracker
import app.dao.DatabaseQueries
import app.json.ApiDataHelper
import app.ui.binding.ChoiceBinding
import app.ui2.LabelAdapter
import android.content.Context
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.JsonObject
import fr.cytelix.solica.R
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.utils.StepDataType
import steps.StepItemView

class ChoiceView(context: Context?) : StepItemView(context!!) {

    var fieldName: String? = null
    var active = false
    lateinit var adapter: LabelAdapter
    val binding = ChoiceBinding.inflate(LayoutInflater.from(context), this, true)

    override fun getViewContentName(): String {
        return "Choice component"
    }

    override fun getViewContentId(): String {
        return "choice"
    }

    /**
     * A null or empty message hides the error text; any other message shows it.
     */
    private fun setError(error: String?) {
        if (TextUtils.isEmpty(error)) {
            binding.errorText.visibility = View.GONE
        } else {
            binding.errorText.text = error
            binding.errorText.visibility = View.VISIBLE
        }
    }

    override fun summary(): String? {
        // Returns a line such as "Type : Large" (form label, then option label) only when the step
        // is active, opts.strongConfirm is true and a selected option is found; otherwise it
        // returns null.
        if (active) {
            val optBoolean = formItem.getAsJsonObject("opts")?.let {
                ApiDataHelper.optBoolean(
                    it,
                    "strongConfirm",
                    false
                )
            }
            if (optBoolean != null && optBoolean) {
                val firstSelectedLabel = adapter.getFirstSelectedLabel()
                val option = findOptionByLabel(firstSelectedLabel)
                if (option != null) {
                    return ApiDataHelper.optString(formItem, "label") + " : " + ApiDataHelper.optString(option, "label")
                }
            }
        }
        return null
    }

    override fun saveValue(confirmed: Boolean) {
        if (!active) return

        // Option trouvée correspondant au label sélectionné
        val firstSelectedLabel = adapter.getFirstSelectedLabel()
        // Nothing is saved when no option matches the selected label. Storage errors are logged
        // rather than rethrown, so the caller gets no signal that the save failed.
        findOptionByLabel(firstSelectedLabel)?.let {
            try {
                StepData.saveStepData(
                    interventionId,
                    order,
                    fieldName!!,
                    selectedLabelValue,
                    StepDataType.RADIO,
                    confirmed
                )
            } catch (e: Exception) {
                e.printStackTrace()
                val analyticsTracker = AnalyticsTracker
                analyticsTracker.logException(e)
            }
        }
    }

    override fun populate() {
        fieldName = ApiDataHelper.optString(formItem, "name")
        binding.labelText.text = ApiDataHelper.optString(formItem, "label")

        // Handle options list
        val opts = formItem.getAsJsonObject("opts")
        // Assumes "opts" and its "options" array exist; without them, populate throws.
        val options = opts!!.getAsJsonArray("options")
        val optList: MutableList<JsonObject> = ArrayList<JsonObject>()
        for (i in 0 until options.size()) {
            try {
                // Entries that are not JSON objects are logged and left out of optList, so adapter
                // positions follow optList and not the raw array.
                val primitive = options.get(i).asJsonObject
                // Ensure boolean attribute 'selected' is present
                if (!primitive.has("selected")) {
                    primitive.addProperty("selected", false)
                }
                optList.add(primitive)
            } catch (e: Exception) {
                val analyticsTracker = AnalyticsTracker
                analyticsTracker.logException(e)
            }
        }

        // Only the last step of the intervention is editable and savable; earlier steps are shown
        // as history.
        active = order == DatabaseQueries.getLastStepOrder(interventionId)

        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = GridLayoutManager(getContext(), 2)

        val data = DatabaseQueries.findStepDataForStep(order, interventionId, fieldName!!)
        // With no stored data the value is empty, and no option is marked.
        val value = data?.value ?: ""
        adapter = LabelAdapter()
        adapter.selectedPositions = SparseBooleanArray()
        adapter.selectionEnabled = false
        adapter.context = context
        adapter.items = optList
        for (option in optList) {
            var label: String? = null
            try {
                label = option.get("label").asString
            } catch (ignored: Exception) {
            }
            // An option whose label equals the stored value has its position toggled, so a single
            // match turns it on.
            if (value == label) {
                val index = optList.indexOf(option)
                val selected = adapter.selectedPositions!!
                if (selected[index, false]) {
                    selected.delete(index)
                } else {
                    selected.put(index, true)
                }
                adapter.notifyItemChanged(index)
            }
        }

        // Taps are allowed on the active step, or on any step that has no stored value yet; a past
        // step with a saved answer stays read-only.
        if (active || TextUtils.isEmpty(value)) {
            adapter.selectionEnabled = true
        } else {
            adapter.selectionEnabled = false
        }

        binding.recyclerView.adapter = adapter
    }

    override fun validate(): Boolean {
        val selectedLabelValue = this.selectedLabelValue
        // The step is valid only when the selected label maps back to an existing option.
        val valid = !TextUtils.isEmpty(selectedLabelValue)
        setError(if (valid)  null else context.getString(R.string.error_missing_field))
        return valid
    }

    /** Retourne l'option dont le label == selectedLabel, ou null si introuvable. */
    fun findOptionByLabel(selectedLabel: String?): JsonObject? {
        // The loop has no break, so when several options share a label the last one is returned.
        // Entries without a readable label never match.
        if (TextUtils.isEmpty(selectedLabel)) return null

        var result: JsonObject? = null
        val opts = formItem.getAsJsonObject("opts")

        val options = opts!!.getAsJsonArray("options")
        for (i in 0 until options.size()) {
            try {
                val option = options.get(i).asJsonObject

                var optionLabel: String? = null
                try {
                    optionLabel = option.get("label").asString
                } catch (ignored: Exception) {
                }
                if (selectedLabel == optionLabel) {
                    result = option
                }
            } catch (e: Exception) {
                val analyticsTracker = AnalyticsTracker
                analyticsTracker.logException(e)
            }
        }
        return result
    }

    /** Label de l'option sélectionnée, ou null si aucune. */
    val selectedLabelValue: String?
        get() {
            // Resolving through findOptionByLabel means a stale adapter label with no matching
            // option yields null.
            val firstSelectedLabel = adapter.getFirstSelectedLabel()
            val firstSelectedOption = findOptionByLabel(firstSelectedLabel)
            if (firstSelectedOption == null) {
                return null
            }
            try {
                return firstSelectedOption.get("label").asString
            } catch (ignored: Exception) {
            }
            return null
        }
}
