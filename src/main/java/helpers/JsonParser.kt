package helpers

import fr.cytelix.solica.utils.views.ViewCheckbox
import fr.cytelix.solica.utils.views.ViewEditableCheckbox

/**
 * The ADR/RID value of a britedex (adrRidFlammable, adrRidNonFlammable: the "adrRidValues" texts
 * of the server) shown as a pair of checkboxes: the standard designation (the label of the plain
 * checkbox) or another designation typed in the editable one.
 */
object JsonParser {

    /** Checks the box that holds the value: the plain one when it is its label, else the editable one with the value. */
    @JvmStatic
    fun fillCheckboxes(standard: ViewCheckbox, other: ViewEditableCheckbox, value: String?) {
        when {
            value.isNullOrEmpty() -> {
                standard.isChecked = false
                other.isChecked = false
            }
            value == standard.getText() -> {
                standard.isChecked = true
                other.isChecked = false
            }
            else -> {
                standard.isChecked = false
                other.isChecked = true
                other.setText(value)
            }
        }
    }

    /** The value the boxes hold: the standard label, else the typed designation, else null. */
    @JvmStatic
    fun readCheckboxes(standard: ViewCheckbox, other: ViewEditableCheckbox): String? = when {
        standard.isChecked -> standard.getText()
        other.isChecked -> other.getText().trim().takeIf { it.isNotEmpty() }
        else -> null
    }
}
