/*
 * Receives the dialog's edit text through update, converts its number to a VolumeFilterType.Value
 * and reports it. A missing or negative number reports null. For example, an entry of 2.5 reports
 * Value(2.5).
 */
package fr.cytelix.basemodule.filter.type

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.textfield.TextInputEditText
import fr.cytelix.basemodule.filter.FilterListener
import fr.cytelix.solica.utils.helpers.ProgressView2

class VolumeInputCallback(private val listener: FilterListener) : ProgressView2 {
    override fun reset() {}
    override fun update(arg: Any?) {
        // The cast throws if update receives anything other than a TextInputEditText.
        val editText = arg as TextInputEditText
        val number = t0_2.j(editText)
        // Negative volumes clear the filter
        val value = number?.toDouble()?.takeIf { it >= 0 }?.let {
            VolumeFilterType.Value(it)
        }
        listener.onSelected(value)
    }
}
