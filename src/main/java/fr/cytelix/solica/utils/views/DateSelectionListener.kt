/*
 * Adapts a Kotlin lambda to the Material date picker's positive-button callback and passes the
 * selection through unchanged, including null.
 */
package fr.cytelix.solica.utils.views

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

class DateSelectionListener(private val callback: (Long?) -> Unit) : MaterialPickerOnPositiveButtonClickListener<Long> {
    override fun onPositiveButtonClick(it: Long?) = callback(it)
}
