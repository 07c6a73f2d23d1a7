/*
 * Defines the next-check-date filter, whose choices are the constants of
 * FluidDetector.NextCheckDateStatus shown by their localized labels. openEditor builds labels and
 * checked flags in values() order, checking each status the previous Value holds. It passes the
 * statuses array to ClickActionHandler with the positive button; cancel has no handler. Value
 * stores the chosen statuses, names NextCheckDateFilterType as its class and joins their labels
 * for display.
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
import fr.cytelix.fluidtech.model.FluidDetector

class NextCheckDateFilterType: FilterDefinition {

    override fun getLabel(context: Context): String {
        return context.getString(R.string.fluidtechDetectorNextCheckDate)
    }


    override fun openEditor(activity: FiltersActivity, initialValue: FilterValue?, listener: FilterListener) {

        // A null initial value, or one of another filter type, gives a dialog with nothing
        // pre-checked.
        val initialNextCheckDateValue = initialValue as? Value
        val statuses = FluidDetector.NextCheckDateStatus.values()
        val labels = statuses.map { it.getLabel(activity) }.toTypedArray<CharSequence>()
        // With three statuses and a previous Value holding the first two, checked is [true, true,
        // false].
        val checked = statuses.map { initialNextCheckDateValue?.getStatuses()?.contains(it) == true }.toBooleanArray()
        val builder = AlertDialogBuilder(activity, 0)
        builder.setTitle(getLabel(activity))
        builder.setMultiChoiceItems(labels, checked)
        builder.setPositiveButton(2131821743, ClickActionHandler(4, statuses, listener))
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

    class Value(private val value: Array<FluidDetector.NextCheckDateStatus>): FilterValue {

        private val type = NextCheckDateFilterType::class.java

        override fun getFilterClass(): Class<*> {
            return type
        }

        /**
         * Array<NextCheckDateStatus>
         */
        override fun getValue(): Any {
            return value
        }

        override fun getDisplayValue(context: Context): String? {
            // Labels come from the context passed in, so the text follows that context's locale;
            // an empty selection yields an empty string.
            return value.joinToString(separator = ", ") { it.getLabel(context) }
        }

        fun getStatuses(): Array<out FluidDetector.NextCheckDateStatus> {
            return value
        }

    }

    /**
     * Both constants are read by the isSingleChoice and isRemovable overrides above.
     */
    companion object {
        const val allowSingleSelection = true
        const val allowMultipleSelection = true
    }
}
