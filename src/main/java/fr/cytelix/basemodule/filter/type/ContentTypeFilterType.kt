/*
 * Defines the content-type filter: a label, a multi-choice dialog listing every ContentType
 * constant, and a Value wrapper for the chosen constants. openEditor pre-checks each constant held
 * by the previous Value, so labels and checked line up index by index with ContentType.values().
 * That same array goes to ClickActionHandler for the positive button. Value names
 * ContentTypeFilterType as its filter class and shows its constants as a comma-separated list of
 * labels.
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
import fr.cytelix.fluidtech.model.ContentType

class ContentTypeFilterType: FilterDefinition {

    private val allowMultipleSelection = true
    private val allowSingleSelection = true

    override fun getLabel(context: Context): String {
        return context.getString(R.string.fluidtechContainerContentType)
    }


    override fun openEditor(activity: FiltersActivity, initialValue: FilterValue?, listener: FilterListener) {
        // as? yields null for a null input or a value from another filter type, which leaves every
        // item unchecked.
        val initialContentValue = initialValue as? Value
        val contentTypes = ContentType.values()
        val labels = contentTypes.map { it.label(activity) }.toTypedArray<CharSequence>()
        // With three constants where only the third is in the initial Value, checked becomes
        // [false, false, true].
        val checked = contentTypes.map { initialContentValue?.getTypes()?.contains(it) == true }.toBooleanArray()
        val builder = AlertDialogBuilder(activity, 0)
        builder.setTitle(getLabel(activity))
        builder.setMultiChoiceItems(labels, checked)
        builder.setPositiveButton(2131821743, ClickActionHandler(2, contentTypes, listener))
        // A null listener on the negative button means cancelling calls no FilterListener.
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

    class Value(private val value: Array<out ContentType>): FilterValue {

        private val type = ContentTypeFilterType::class.java

        override fun getFilterClass(): Class<*> {
            return type
        }

        /**
         * Array<ContentType>
         */
        override fun getValue(): Any {
            return value
        }

        override fun getDisplayValue(context: Context): String? {
            // An empty selection gives an empty string, not null.
            return value.joinToString(separator = ", ") { it.label(context) }
        }

        fun getTypes(): Array<out ContentType> {
            return value
        }

    }
}
