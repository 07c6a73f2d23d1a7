/*
 * Defines the fluid-type filter over the FluidType enum. Both the dialog items and the displayed
 * value use each constant's getCode() rather than a localized label. openEditor lines labels and
 * checked states up with FluidType.values() and passes that array to ClickActionHandler for the
 * positive button. Value holds the chosen constants and reports FluidTypeFilterType as its filter
 * class.
 */
package fr.cytelix.basemodule.filter.type

import android.content.Context
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.basemodule.filter.FilterDefinition
import fr.cytelix.basemodule.filter.FilterListener
import fr.cytelix.basemodule.filter.FilterValue
import fr.cytelix.basemodule.filter.FiltersActivity
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidType

class FluidTypeFilterType: FilterDefinition {

    override fun getLabel(context: Context): String {
        return context.getString(R.string.fluidtechDetectorTypes)
    }


    override fun openEditor(activity: FiltersActivity, initialValue: FilterValue?, listener: FilterListener) {

        // A missing initial value, or one from another filter type, leaves every item unchecked.
        val initialFluidTypeValue = initialValue as? Value
        val fluidTypes = FluidType.values()
        val labels = fluidTypes.map { it.getCode() }.toTypedArray<CharSequence>()
        // Membership is checked against enum constants, so the order inside the saved Value does
        // not matter; a Value holding the last constant only checks the last item.
        val checked = fluidTypes.map { initialFluidTypeValue?.getTypes()?.contains(it) == true }.toBooleanArray()
        val builder = AlertDialogBuilder(activity, 0)
        builder.setTitle(getLabel(activity))
        builder.setMultiChoiceItems(labels, checked)
        builder.setPositiveButton(2131821743, ClickActionHandler(3, fluidTypes, listener))
        // Cancelling has no handler, so the listener is not called.
        builder.setNegativeButton(2131820833, null)
        builder.show()
    }

    override fun reset(context: Context) {

    }

    override fun isSingleChoice(): Boolean {
        return allowMultipleSelection
    }

    override fun isRemovable(): Boolean {
        return allowSingleSelection
    }

    class Value(private val value: Array<FluidType>): FilterValue {

        private val type = FluidTypeFilterType::class.java

        override fun getFilterClass(): Class<*> {
            return type
        }

        /**
         * Array<FluidType>
         */
        override fun getValue(): Any {
            return value
        }

        override fun getDisplayValue(context: Context): String? {
            // getCode is used instead of a label, so context is not read here; an empty selection
            // yields an empty string.
            return value.joinToString(separator = ", ") { it.getCode() }
        }

        fun getTypes(): Array<out FluidType> {
            return value
        }

    }

    companion object {
        const val allowSingleSelection = true
        const val allowMultipleSelection = true
    }
}
