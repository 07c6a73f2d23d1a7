/*
 * Defines the fluid-nature filter, whose choices are read straight from the FLUID_NATURE table and
 * matched by name. openEditor queries every row ordered by NAME and turns the cursor into
 * FluidNature objects through o_2.w. It builds a multi-choice dialog checked where the previous
 * Value holds the row's name, and hands the list to ItemSelectionListener. Value keeps the chosen
 * names and displays them joined as stored.
 */
package fr.cytelix.basemodule.filter.type

import android.content.Context
import com.google.android.gms.internal.mlkit_common.o_2
import dialogs.AlertDialogBuilder
import fr.cytelix.basemodule.filter.FilterDefinition
import fr.cytelix.basemodule.filter.FilterListener
import fr.cytelix.basemodule.filter.FilterValue
import fr.cytelix.basemodule.filter.FiltersActivity
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidNature
import fr.cytelix.solica.utils.jobs.JobApplication

class FluidNatureFilterType: FilterDefinition {

    private val allowMultipleSelection = true
    private val allowSingleSelection = true

    override fun getLabel(context: Context): String {
        return context.getString(R.string.fluidtechContainerFluidType)
    }


    override fun openEditor(activity: FiltersActivity, initialValue: FilterValue?, listener: FilterListener) {

        // The query runs on the calling thread, each time the editor opens.
        val db = JobApplication.instance.database.readableDatabase
        val fluidNatures: List<FluidNature> = db
            .query("FLUID_NATURE", null, null, null, null, null, "NAME COLLATE NOCASE ASC").use {
                o_2.w(FluidNature::class.java, it)
            }

        val initialNatureValue = initialValue as? Value
        // A null name shows as an empty item, so positions stay aligned with fluidNatures.
        val labels = fluidNatures.map { it.name.orEmpty() }.toTypedArray<CharSequence>()
        // Matching is exact string equality, so a saved name whose case differs from the table's
        // stays unchecked.
        val checked = fluidNatures.map { initialNatureValue?.getNames()?.contains(it.name) == true }.toBooleanArray()
        val builder = AlertDialogBuilder(activity, 0)
        builder.setTitle(getLabel(activity))
        builder.setMultiChoiceItems(labels, checked)
        builder.setPositiveButton(2131821743, ItemSelectionListener(fluidNatures, listener, 1))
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

    class Value(private val value: Array<out String>): FilterValue {

        private val type = FluidNatureFilterType::class.java

        override fun getFilterClass(): Class<*> {
            return type
        }

        /**
         * Array<String>
         */
        override fun getValue(): Any {
            return value
        }

        override fun getDisplayValue(context: Context): String? {
            // Names are joined as stored, without reading the table again.
            return value.joinToString(separator = ", ")
        }

        fun getNames(): Array<out String> {
            return value
        }

    }
}
