/*
 * Builds an editable date field for a custom field. createView inflates the layout, looks up the
 * clear button and the date input, wires them into a binding and seeds the input with the initial
 * dateInMillis. The binding is lateinit and is assigned only near the end of createView, so
 * updateClearButtonVisibility, getValue and setError must not run before it. Clearing sets the
 * input's millis to null and hides the button. getValue turns the current millis into a Calendar
 * date and wraps the result of q0_2.c in a JsonPrimitive.
 */
package fr.cytelix.utils.customfields

import customfields.FieldView
import fr.cytelix.alia.activity.CustomFieldValueCallback
import fr.cytelix.alia.activity.DateInputLayoutCallback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonPrimitive
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import app.ui.binding.FormBinding2

import fr.cytelix.solica.utils.views.DateInputLayout

import java.util.Calendar

import kotlinx.coroutines.y_2

import fr.cytelix.loka.model.CustomField

class DateFieldEditableValue(
    customField: CustomField,
    val dateInMillis: Long?,
    val valueListener: CustomFieldValueCallback?
) :
    FieldView(customField, valueListener) {

    lateinit var binding: FormBinding2

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(2131558765, parent, false)
        // missingId tracks the lookup in progress, so the exception at the end names the view that
        // was not found.
        var missingId = 2131361982
        val buttonClear = y_2.d(view, 2131361982) as MaterialButton?
        if (buttonClear != null) {
            missingId = 2131362112
            val layout = y_2.d(view, 2131362112) as DateInputLayout?
            if (layout != null) {
                val binding = FormBinding2(view as LinearLayout, buttonClear, layout, 14)

                layout.hint = customField.label as String

                layout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM)
                layout.endIconDrawable = IconicsDrawable(parent.context, CommunityMaterial.Icon.cmd_calendar).apply {
                    N5_2.A(this, 24)
                    N5_2.z(this, 2)
                }
                layout.setDateInputLayoutListener(DateInputLayoutCallback(7, this))

                // The click handler reads this.binding, not the local one; clicks arrive only
                // after createView has assigned it.
                buttonClear.setOnClickListener {
                    (this.binding.primary as DateInputLayout).dateInMillis = null
                    updateClearButtonVisibility()
                }


                applyRequiredStyle(layout)

                layout.dateInMillis = dateInMillis
                // Must precede updateClearButtonVisibility below, which reads the lateinit
                // binding.
                this.binding = binding

                updateClearButtonVisibility()
                return this.binding.root
            }
        }
        // Reached only when the button or the date input lookup returns null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The button is VISIBLE only while a date is set, and GONE otherwise so it takes no space.
     */
    fun updateClearButtonVisibility() {
        val buttonClear = binding.buttonClear as MaterialButton

        val isTextNotEmpty = ((binding.primary as DateInputLayout).dateInMillis != null)
        buttonClear.visibility = if(isTextNotEmpty) View.VISIBLE else View.GONE
    }

    override fun getValue(): JsonPrimitive? {
        // No selected date yields null, which represents an empty field value.
        val millis = (binding.primary as DateInputLayout).dateInMillis ?: return null
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        val date = calendar.time ?: return null
        val time = q0_2.c(date)
        return JsonPrimitive(time)
    }

    override fun setError(s: String?) {
        (binding.primary as DateInputLayout).error = s
    }
}
