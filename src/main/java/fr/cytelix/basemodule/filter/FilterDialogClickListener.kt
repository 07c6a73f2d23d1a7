/*
 * Handles clicks in the filters screen's dialogs: mode 0 confirms clearing and wipes the stored
 * values of the current filter key, while any other mode opens the editor of the filter type the
 * user picked.
 */
package fr.cytelix.basemodule.filter

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import fr.cytelix.solica.utils.jobs.JobApplication

class FilterDialogClickListener(
    val activity: FiltersActivity,
    val mode: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // In the other mode, which is an index into remainingFilterTypes, and it matches because
        // the chooser items were built from that same array.
        when(this.mode) {
            0 -> {
                // Clear values
                val company = JobApplication.currentUser!!.company
                val filterKey = activity.filterKey
                Log.d("FiltersManager", "clearFilterValues $filterKey - $company")

                // Values are kept per company in a private preferences file named from its email
                // and id; apply() writes in the background.
                activity.getSharedPreferences("filters.${company.email}.${company.companyId}", Context.MODE_PRIVATE).edit().also {
                    it.remove(filterKey.name)
                }.apply()

                // An empty array shows the empty view, offers every type again and hides the clear
                // menu item.
                activity.applyFilterValues(emptyArray())
            }
            else -> {
                // Choose new filter type
                activity.remainingFilterTypes[which].openEditor(activity, null, FilterAddListener(activity))
            }
        }
    }
}
