/*
 * Defines the provider filter: its label, an editor dialog that lists the current user's waste
 * destinations as checkboxes, and a Value that holds the selected provider ids. openEditor
 * pre-checks each row whose providerId is in the current value. The OK button's
 * ItemSelectionListener, in mode 2, turns the checked rows back into a Value, or into null when
 * nothing is checked. To display a Value, each id is looked up as a provider for the current user.
 */
package fr.cytelix.basemodule.filter.type

import android.content.Context
import fluid.dao.FluidProviderDao
import dialogs.AlertDialogBuilder
import fr.cytelix.basemodule.filter.FilterDefinition
import fr.cytelix.basemodule.filter.FilterListener
import fr.cytelix.basemodule.filter.FilterValue
import fr.cytelix.basemodule.filter.FiltersActivity
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.basemodule.R

open class ProviderFilterType : FilterDefinition {

    override fun getLabel(context: Context): String {
        return context.getString(R.string.fluidtechContainerProvider)
    }

    override fun openEditor(activity: FiltersActivity, value: FilterValue?, listener: FilterListener) {
        // Throws if no user is logged in.
        val wasteDestinations = FluidProviderDao.instance.listWasteDestinations(JobApplication.currentUser!!.id.toLong())
        val workSitesChoices = wasteDestinations.map { it.name.orEmpty() }.toTypedArray()
        // A null value, or a value from another filter type, leaves every row unchecked. For
        // example, current values ["p2"] with destinations p1 and p2 give [false, true].
        val checkedItems = wasteDestinations.map { (value as? Value)?.values?.contains(it.providerId) == true }.toBooleanArray()
        val dialog = AlertDialogBuilder(activity, 0)
        dialog.setTitle(getLabel(activity))
        dialog.setMultiChoiceItems(workSitesChoices, checkedItems)
        // The same wasteDestinations list is passed here so that row indexes line up with the
        // items.
        dialog.setPositiveButton(R.string.OK, ItemSelectionListener(wasteDestinations, listener, 2))
        // Cancel has no listener, so the FilterListener is not called and the filter stays as it
        // was.
        dialog.setNegativeButton(R.string.cancel, null)
        dialog.show()
    }

    override fun isSingleChoice(): Boolean {
        return true
    }

    override fun isRemovable(): Boolean {
        return true
    }

    override fun reset(context: Context) {}

    class Value(val values: Array<String>) : FilterValue {
        override fun getFilterClass(): Class<*>
            = ProviderFilterType::class.java
        override fun getValue(): Any
            = values

        override fun getDisplayValue(context: Context?): String? {
            // Returns null when no user is logged in.
            val userId = JobApplication.currentUser?.id ?: return null
            // Unknown providers are shown as an empty entry
            return values.joinToString(", ") {
                val value = FluidProviderDao.instance.findByRemoteIdForUser(
                    it, userId.toLong()) as fr.cytelix.fluidtech.model.FluidProvider?
                value?.name.orEmpty()
            }

        }
    }

}
