package customfields

import android.content.Context
import fr.cytelix.loka.model.CustomField
import fr.cytelix.alia.activity.CustomFieldValueCallback

/**
 * The value of one custom field ([customField], its definition) as read from the stored JSON: it
 * gives the text shown for it and builds the view that edits it.
 */
abstract class EditableCustomFieldValue(@JvmField val customField: CustomField) {

    /** The value as shown in a read-only list; null shows nothing. */
    abstract fun getDisplayText(context: Context): String?

    /** The view that edits this value, telling [listener] of its picks. */
    abstract fun createField(listener: CustomFieldValueCallback?): FieldView
}
