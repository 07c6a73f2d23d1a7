/*
 * Reads a custom field value as a string, displays it unchanged and creates an editor for it: a
 * DropdownField over the definition's choices for kind 0, a TextField for any other kind.
 */
package customfields

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import fr.cytelix.loka.model.CustomField
import fr.cytelix.alia.activity.CustomFieldValueCallback

class TextFieldType(
    customField: CustomField,
    json: JsonElement?,
    private val kind: Int
) : EditableCustomFieldValue(customField) {

    /**
     * A missing value, or one Gson cannot read as a single string, such as an object, becomes
     * null.
     */
    val value: String? = if (json != null) {
        try {
            json.asString
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } else {
        null
    }

    override fun getDisplayText(context: Context): String? = value

    override fun createField(listener: CustomFieldValueCallback?): FieldView =
        when (kind) {
            0 -> {
                // choices come from the "values" array of the field definition
                val values: List<String> = try {
                    val jsonObject = customField.json
                    val array: JsonArray? = try {
                        jsonObject.get("values")?.takeIf { it !is JsonNull }?.asJsonArray
                    } catch (e: Exception) {
                        null
                    }
                    // A missing, null or non-array "values" entry, an empty array, or any element
                    // that cannot be read as a string all end in an empty list, so the dropdown
                    // then offers no options.
                    array?.map { it.asString }?.takeIf { it.isNotEmpty() }.orEmpty()
                } catch (e: Exception) {
                    emptyList()
                }
                DropdownField(
                    customField,
                    listener,
                    values,
                    value
                )
            }
            else -> TextField(customField, listener, value)
        }
}
