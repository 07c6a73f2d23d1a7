/*
 * Reads a custom field value that is either a number or a date, formats it for display and creates
 * the matching editor: a date field for kind 0, a numeric TextField otherwise.
 */
package customfields

import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonElement
import fr.cytelix.utils.customfields.DateFieldEditableValue
import java.util.Date
import fr.cytelix.loka.model.CustomField
import fr.cytelix.alia.activity.CustomFieldValueCallback

class NumberFieldType(
    customField: CustomField,
    json: JsonElement?,
    private val kind: Int
) : EditableCustomFieldValue(customField) {

    // kind 1 holds a number; any other kind holds a date as epoch milliseconds
    val value: Number? = if (kind != 1) {
        try {
            // Any exception while reading or converting the string leaves value null instead of
            // failing construction.
            json?.asString?.let { q0_2.o(it) }?.time
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } else {
        try {
            json?.asDouble
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Kind 0 turns the stored milliseconds back into a Date before formatting; other kinds use
     * Double.toString, so a stored 5 shows as "5.0".
     */
    override fun getDisplayText(context: Context): String? {
        return when (kind) {
            0 -> (value as Long?)?.let { q0_2.d(Date(it)) }
            else -> (value as Double?)?.toString()
        }
    }

    override fun createField(listener: CustomFieldValueCallback?): FieldView =
        when (kind) {
            0 -> DateFieldEditableValue(customField, value as Long?, listener)
            else -> TextField(customField, listener, value as Double?)
        }

}
