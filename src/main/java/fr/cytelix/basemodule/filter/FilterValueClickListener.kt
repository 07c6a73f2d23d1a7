/*
 * Handles clicks on a filter value row. Mode 0 passes the activity, company, key and value to
 * C0_2.c and shows the array it returns. Any other mode opens the value's filter type editor, with
 * a FilterEditListener tied to this value.
 */
package fr.cytelix.basemodule.filter

import android.view.View
import com.google.android.gms.internal.mlkit_vision_barcode.C0_2
import fr.cytelix.solica.utils.jobs.JobApplication

class FilterValueClickListener(
    val activity: FiltersActivity,
    val filterValue: FilterValue,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // Throws NullPointerException when no current user is set.
                val company = JobApplication.currentUser!!.company
                val filterKey = activity.filterKey
                val values = C0_2.c(activity, company, filterKey, this.filterValue)
                // A null result leaves the list as it is; otherwise the returned array replaces
                // every displayed value.
                if (values != null)
                    activity.applyFilterValues(values)
            }
            else -> {
                // Edit
                val type = activity.findFilterType(this.filterValue.filterClass)
                // Nothing opens when the value's class matches no filter type of this screen.
                type?.openEditor(activity, filterValue, FilterEditListener(activity, filterValue))
            }
        }
    }
}
