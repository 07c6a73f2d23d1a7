/*
 * Inflates a labelled checkbox for a custom field, reports its state as JSON and shows errors in a
 * text view below it; createView must run before getValue or setError, since both read the
 * lateinit binding it sets.
 */
package customfields

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonPrimitive
import fr.cytelix.utils.databinding.ViewCustomCheckBinding
import fr.cytelix.loka.model.CustomField
import fr.cytelix.alia.activity.CustomFieldValueCallback

class CheckboxField(
    customField: CustomField,
    listener: CustomFieldValueCallback?,
    private val checkedByDefault: Boolean
) : FieldView(customField, listener) {
    private lateinit var binding: ViewCustomCheckBinding

    override fun createView(parent: ViewGroup): View {
        binding = ViewCustomCheckBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).apply {
            checkBox.text = customField.label
            checkBox.isChecked = checkedByDefault
        }
        return binding.root
    }

    /**
     * An unchecked box yields null rather than false, so only a checked box contributes a value,
     * which is always true.
     */
    override fun getValue(): JsonPrimitive? = binding.checkBox.isChecked.takeIf { it }?.let { JsonPrimitive(true) }

    override fun setError(message: String?) {
        binding.textViewError.apply {
            text = message
            // INVISIBLE keeps the error line's space reserved, so the layout does not shift when a
            // message appears.
            visibility = if (message.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
        }
    }
}
