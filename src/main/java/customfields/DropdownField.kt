/*
 * Presents a custom field as a pick-list whose selection is tracked as an index into options, with
 * a clear button shown only while something is selected. createView inflates the view, wires item
 * clicks and the clear button, then applies the initial value; getValue maps the stored index back
 * to its option string. Every other method uses the lateinit binding, so createView must run
 * first.
 */
package customfields

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.google.gson.JsonPrimitive
import fr.cytelix.utils.databinding.ViewCustomDropdownBinding
import fr.cytelix.loka.model.CustomField
import fr.cytelix.alia.activity.CustomFieldValueCallback

class DropdownField(
    customField: CustomField,
    listener: CustomFieldValueCallback?,
    private val options: List<String>,
    private val initialValue: String?
) : FieldView(customField, listener) {
    private lateinit var binding: ViewCustomDropdownBinding
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Null means nothing is selected; otherwise it is a valid index into options.
     */
    var selectedIndex: Int? = null

    override fun createView(parent: ViewGroup): View {
        // 2131558741: layout of a dropdown item
        adapter = ArrayAdapter(parent.context, 2131558741, options)
        binding = ViewCustomDropdownBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
            inputLayout.hint = customField.label
            dropdown.setAdapter(adapter)
            dropdown.setOnItemClickListener { _, _, position, _ ->
                selectedIndex = position
                updateClearButton()
            }
            buttonClear.setOnClickListener {
                selectValue(null)
            }
            applyRequiredStyle(inputLayout)
        }
        selectValue(initialValue)
        updateClearButton()
        return binding.root
    }

    override fun getValue(): JsonPrimitive? =
        selectedIndex?.let { options[it] }?.let { JsonPrimitive(it) }

    override fun setError(message: String?) {
        binding.inputLayout.error = message
    }

    fun selectValue(value: String?) {
        // indexOf returns -1 for a null or unknown value, which becomes no selection; for example
        // "B" in ["A","B"] gives index 1.
        selectedIndex = options.indexOf(value).takeIf { it > -1 }
        binding.dropdown.setText(selectedIndex?.let { options[it] }, false)
        updateClearButton()
    }

    fun updateClearButton() {
        binding.buttonClear.visibility =
            if (selectedIndex == null) View.GONE else View.VISIBLE
    }
}
