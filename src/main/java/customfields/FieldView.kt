/*
 * Base for one custom field's input widget: subclasses inflate a view, return its current value as
 * a JSON primitive or null, and display validation errors, while the shared helper marks required
 * fields.
 */
package customfields

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonPrimitive
import fr.cytelix.utils.R
import json.optBoolean
import fr.cytelix.loka.model.CustomField
import fr.cytelix.alia.activity.CustomFieldValueCallback

abstract class FieldView(
    val customField: CustomField,
    protected val listener: CustomFieldValueCallback?
) {
    abstract fun createView(parent: ViewGroup): View

    abstract fun getValue(): JsonPrimitive?

    abstract fun setError(message: String?)

    protected fun applyRequiredStyle(layout: TextInputLayout) {
        // Only fields whose definition sets "required" to true get the helper text; a missing or
        // false flag leaves the layout untouched.
        if (!customField.json.optBoolean("required", false)) return
        layout.helperText = layout.context.getString(R.string.required_field)
        layout.isHelperTextEnabled = true
        val params = layout.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = layout.context.resources.getDimensionPixelSize(R.dimen.spacing_xs)
        layout.layoutParams = params
    }
}
