/*
 * Wraps a boolean custom field value read from JSON, shows a check mark when it is true and builds
 * a CheckboxField preset to that state for editing.
 */
package customfields

import android.content.Context
import com.google.gson.JsonElement
import fr.cytelix.loka.model.CustomField
import fr.cytelix.alia.activity.CustomFieldValueCallback

class BooleanFieldType(
    customField: CustomField,
    json: JsonElement?
) : EditableCustomFieldValue(customField) {

    /**
     * A missing value, or one Gson cannot read as a boolean, falls back to false, so the field
     * starts unchecked.
     */
    private val checkedValue: Boolean = if (json != null) {
        try {
            json.asBoolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    } else {
        false
    }

    override fun getDisplayText(context: Context): String? = if (checkedValue) "✓" else null

    override fun createField(listener: CustomFieldValueCallback?): FieldView =
        CheckboxField(customField, listener, checkedValue)
}
