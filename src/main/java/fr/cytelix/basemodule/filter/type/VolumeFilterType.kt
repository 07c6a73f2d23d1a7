/*
 * Defines the volume filter: a text-input dialog for a decimal amount in liters, and a Value that
 * holds the amount and displays it through the up_to string. openEditor configures the input
 * layout in a setup lambda and gives VolumeInputCallback the listener, which reports the parsed
 * amount.
 */
package fr.cytelix.basemodule.filter.type

import android.content.Context
import android.text.InputType
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.basemodule.filter.FilterDefinition
import fr.cytelix.basemodule.filter.FilterListener
import fr.cytelix.basemodule.filter.FilterValue
import fr.cytelix.basemodule.filter.FiltersActivity
import fr.cytelix.solica.utils.helpers.DialogHelper
import fr.cytelix.basemodule.R

open class VolumeFilterType : FilterDefinition {

    override fun getLabel(context: Context): String {
        return context.getString(R.string.fluidtechContainerVolume)
    }

    override fun openEditor(activity: FiltersActivity, value: FilterValue?, listener: FilterListener) {
        DialogHelper.showInputDialog(activity, getLabel(activity), step@ { layout ->
            val editText = layout.editText ?: return@step
            t0_2.r(editText, (value as? Value)?.amount)
            // The decimal flag allows amounts such as 12.5. No signed flag is set.
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            layout.suffixText = activity.getString(R.string.liters)
        }, VolumeInputCallback(listener))
    }

    override fun isSingleChoice(): Boolean {
        return false
    }

    override fun isRemovable(): Boolean {
        return true
    }

    override fun reset(context: Context) {
    }

    class Value(val amount: Double) : FilterValue {
        override fun getFilterClass(): Class<*>
            = VolumeFilterType::class.java
        override fun getValue(): Any
            = amount

        override fun getDisplayValue(context: Context?): String? {
            // Throws on a null context. The amount is the format argument of up_to.
            return context!!.getString(R.string.up_to, amount)
        }

    }
}
