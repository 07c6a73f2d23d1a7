/*
 * Single-line input for a custom field that is numeric or free text, chosen by the constructor
 * used: a Double? argument gives kind 0 with a number keyboard, a String? gives kind 1 with a text
 * keyboard. createView inflates and pre-fills the input and marks required fields; getValue reads
 * it back into a JSON primitive, or null when empty. getValue and setError both need createView to
 * have set the lateinit binding first.
 */
package customfields

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonPrimitive
import fr.cytelix.utils.databinding.ViewCustomInputBinding
import fr.cytelix.loka.model.CustomField
import fr.cytelix.alia.activity.CustomFieldValueCallback

class TextField : FieldView {
    private lateinit var binding: ViewCustomInputBinding
    private val kind: Int
    /**
     * Holds the constructor's Double? or String?, read back with the cast that matches kind.
     */
    private val value: Any?

    constructor(customField: CustomField, listener: CustomFieldValueCallback?, value: String?) : super(customField, listener) {
        kind = 1
        this.value = value
    }

    constructor(customField: CustomField, listener: CustomFieldValueCallback?, value: Double?) : super(customField, listener) {
        kind = 0
        this.value = value
    }

    override fun createView(parent: ViewGroup): View {
        return when (kind) {
            0 -> {
                binding = ViewCustomInputBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                    inputLayout.hint = customField.label
                    textInputEditText.inputType = InputType.TYPE_CLASS_NUMBER
                    applyRequiredStyle(inputLayout)

                    t0_2.r(textInputEditText, value as Double?)
                }
                binding.root
            }
            else -> {
                binding = ViewCustomInputBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                    inputLayout.hint = customField.label
                    textInputEditText.inputType = InputType.TYPE_CLASS_TEXT
                    applyRequiredStyle(inputLayout)

                    textInputEditText.setText(value as String?)
                }
                binding.root
            }
        }


    }

    override fun getValue(): JsonPrimitive? = when (kind) {
        0 -> {
            t0_2.j(binding.textInputEditText)?.let { JsonPrimitive(it.toDouble()) }
        }
        else -> binding.textInputEditText.text.toString().takeIf { it.isNotBlank() }?.let { JsonPrimitive(it) }
    }

    override fun setError(message: String?) {
        binding.inputLayout.error = message
    }
}
