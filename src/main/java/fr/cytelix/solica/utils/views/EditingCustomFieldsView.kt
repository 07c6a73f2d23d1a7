/*
 * Fills a vertical LinearLayout with one child view per editable custom field, built from a JSON
 * array of definitions and an optional JSON object of values. The entered values are read back
 * into a JsonObject keyed by each field's key, and required fields can be checked, with an error
 * shown on each empty one. editableCustomFieldValueListener must be set before populateFields, or
 * every field is dropped. On state save, the definitions and the current values are written out as
 * strings, and restoring them rebuilds the fields.
 */
package fr.cytelix.solica.utils.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.CustomFieldsHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import customfields.EditableCustomFieldValue
import customfields.FieldView
import fr.cytelix.alia.activity.CustomFieldValueCallback
import app.json.ApiDataHelper
import utils.ViewUtils

class EditingCustomFieldsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var editableCustomFieldValueListener: CustomFieldValueCallback? = null

    /**
     * Custom fields definitions the view was last populated with.
     */
    private var fieldValues: JsonArray? = null

    /**
     * Contains the list of custom field values view holders.
     */
    private var customFields: List<FieldView> = listOf()

    init {
        orientation = VERTICAL
    }

    /**
     * Collect values from the custom fields and put them in the returned object.
     */
    fun collectValues(): JsonObject? =
        JsonObject().apply {
            // Fields whose value is null are left out, and the whole result is null rather than an
            // empty object when no field has a value.
            customFields.forEach { field: FieldView ->
                field.getValue()?.let { value ->
                    add(field.customField.key as String, value)
                }
            }
        }.takeIf { it.size() > 0 }

    /**
     * Flush and populate the custom fields from the given params.
     */
    fun populateFields(definitions: JsonArray?, filePath: JsonObject?) {
        fieldValues = definitions
        // Every existing child is removed first, so repeated calls replace the fields rather than
        // add to them.
        removeAllViews()
        val editableCustomFieldValues = definitions?.let {
            CustomFieldsHelper.buildEditableValues(it, filePath)
        } ?: listOf()
        val bind = { field: EditableCustomFieldValue ->
            editableCustomFieldValueListener?.let { listener ->
                field.createField(listener)
            }
        }
        // mapNotNull drops a field when bind returns null, which is what happens to every field
        // while no listener is set.
        customFields = editableCustomFieldValues.mapNotNull(bind)
        customFields.forEach {
            val view = it.createView(this)
            // Children do not save or restore their own state; this view rebuilds them from its
            // own saved JSON instead.
            view.isSaveFromParentEnabled = false
            ViewUtils.setEnabled(view, isEnabled)
            addView(view)
        }
    }

    /**
     * Checks that every required field has a value and shows an error on those that don't.
     */
    fun validate(): Boolean {
        var valid = true
        // Every field is visited, not just those up to the first failure, so all empty required
        // fields show an error and the others have theirs cleared.
        customFields.forEach { field ->
            if (ApiDataHelper.optBoolean(field.customField.json, "required", false)
                && field.getValue() == null
            ) {
                field.setError(context.getString(2131821618))
                valid = false
            } else {
                field.setError(null)
            }
        }
        return valid
    }

    val hasCustomFields: Boolean
        get() = customFields.isNotEmpty()

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state of any other type returns at once, without calling super.
        val castState = state as? SignatureSavedState ?: return
        super.onRestoreInstanceState(castState.superState)
        val fieldValue = castState.drawJson?.let { N5_2.u(it).asJsonArray }
        val filePath = castState.filePath?.let { N5_2.u(it).asJsonObject }
        // The saved definitions and saved collected values go back through populateFields, which
        // rebuilds all children.
        populateFields(fieldValue, filePath)
    }

    override fun onSaveInstanceState(): Parcelable? =
        super.onSaveInstanceState()?.let { state ->
            SignatureSavedState(state).apply {
                // drawJson carries the definitions and filePath carries the collected values;
                // nothing is saved when the parent returns null.
                drawJson = fieldValues?.toString()
                filePath = collectValues()?.toString()
            }
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Passes the enabled flag on to every current child through ViewUtils.setEnabled.
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            ViewUtils.setEnabled(childAt, enabled)
        }
    }
}
