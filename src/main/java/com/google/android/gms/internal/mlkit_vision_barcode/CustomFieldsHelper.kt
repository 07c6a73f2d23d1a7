package com.google.android.gms.internal.mlkit_vision_barcode

import app.compat.ErrorLogger
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import customfields.BooleanFieldType
import customfields.EditableCustomFieldValue
import customfields.NumberFieldType
import customfields.TextFieldType
import fr.cytelix.loka.model.CustomField

/**
 * Builds the editable values of a list of custom field definitions (the JSON the server gives a
 * type's "customFields"), each with its current value taken from [values] under the field's key.
 */
object CustomFieldsHelper {

    /**
     * One value per readable definition, in the definitions' order, by field type: "select" a
     * list of choices, "number" a number, "date" a date, "boolean" a check box, and any other type
     * ("string", "link"...) free text. A definition that cannot be read is logged and left out.
     */
    @JvmStatic
    fun buildEditableValues(definitions: JsonArray, values: JsonObject?): List<EditableCustomFieldValue> {
        val result = ArrayList<EditableCustomFieldValue>()
        for (definition in definitions) {
            try {
                val customField = CustomField()
                customField.fromJson(definition.asJsonObject)
                val value: JsonElement? = customField.key?.let { key ->
                    values?.get(key)?.takeUnless { it.isJsonNull }
                }
                result.add(
                    when (customField.type?.lowercase()) {
                        "select" -> TextFieldType(customField, value, 0)
                        "number" -> NumberFieldType(customField, value, 1)
                        "date" -> NumberFieldType(customField, value, 0)
                        "boolean" -> BooleanFieldType(customField, value)
                        else -> TextFieldType(customField, value, 1)
                    }
                )
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
        return result
    }
}
