/*
 * Defines the equipment-type filter, whose choices are FluidEquipmentTypeDao rows listed for the
 * current user rather than enum constants. Dialog items follow listByUser's order, and each is
 * checked when its equipmentTypeId appears in the previous Value's string array. The same list
 * goes to ItemSelectionListener with the positive button. Value stores only ids, so
 * getDisplayValue goes back to the DAO for each id to build readable text.
 */
package fr.cytelix.basemodule.filter.type

import android.content.Context
import fluid.dao.FluidEquipmentTypeDao
import dialogs.AlertDialogBuilder
import fr.cytelix.basemodule.filter.FilterDefinition
import fr.cytelix.basemodule.filter.FilterListener
import fr.cytelix.basemodule.filter.FilterValue
import fr.cytelix.basemodule.filter.FiltersActivity
import fr.cytelix.fluidtech.R
import fr.cytelix.solica.utils.jobs.JobApplication

class FluidEquipmentTypeFilterType: FilterDefinition {

    override fun getLabel(context: Context): String {
        return context.getString(R.string.fluidtechDetectorEquipmentType)
    }


    override fun openEditor(activity: FiltersActivity, initialValue: FilterValue?, listener: FilterListener) {

        val initialEquipmentTypeValue = initialValue as? Value

        val equipmentTypeDao = FluidEquipmentTypeDao.instance
        // Throws when no user is set, unlike getDisplayValue, which returns null in that case.
        val currentUser = JobApplication.currentUser!!
        val equipmentTypes = equipmentTypeDao.listByUser(currentUser.id)
        // A row with a null type shows as an empty item, keeping labels aligned with
        // equipmentTypes by index.
        val labels = equipmentTypes.map { it.type ?: "" }.toTypedArray<CharSequence>()
        // Matching is by equipmentTypeId, not by the displayed type text.
        val checked = equipmentTypes.map { initialEquipmentTypeValue?.getTypes()?.contains(it.equipmentTypeId) == true }.toBooleanArray()
        val builder = AlertDialogBuilder(activity, 0)
        builder.setTitle(getLabel(activity))
        builder.setMultiChoiceItems(labels, checked)
        builder.setPositiveButton(2131821743, ItemSelectionListener(equipmentTypes, listener, 0))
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

        private val type = FluidEquipmentTypeFilterType::class.java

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
            val currentUser = JobApplication.currentUser ?: return null
            // Null is returned when there is no current user or the user's id is null; the id is
            // converted with toLong before the lookup.
            val userId = currentUser.id?.toLong() ?: return null
            // An id with no matching row, or a row whose type is null, adds an empty entry, so
            // found, missing, found ids render as "X, , Y".
            return value.joinToString(separator = ", ") { requestEquipmentTypeId ->
                (FluidEquipmentTypeDao.instance.findByRemoteIdForUser(requestEquipmentTypeId, userId) as fr.cytelix.fluidtech.model.FluidEquipmentType?)?.type ?: ""
            }
        }

        fun getTypes(): Array<out String> {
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
