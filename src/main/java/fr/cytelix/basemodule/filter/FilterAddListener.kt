/*
 * Appends a value chosen in the filter editor to the filter values kept for the current user's
 * company and the activity's filterKey. It then saves the longer array through C0_2.d and pushes
 * it to the activity. A null choice does nothing. A choice for which C0_2.b returns non-null is
 * logged and dropped without saving or refreshing.
 */
package fr.cytelix.basemodule.filter

import android.util.Log
import com.google.android.gms.internal.mlkit_vision_barcode.C0_2
import fr.cytelix.solica.utils.jobs.JobApplication

class FilterAddListener(private val activity: FiltersActivity): FilterListener {

    override fun onSelected(newValue: FilterValue?) {
        if (newValue == null) {
            return
        }
        // currentUser is asserted with !!, so this throws when no user is set.
        val company = JobApplication.currentUser!!.userCompany
        val filterKey = activity.filterKey
        val filterValues = C0_2.a(activity, company, filterKey)
        Log.d("FiltersManager", "addFilterValue $filterKey - $newValue")
        val exists = C0_2.b(newValue, filterValues)
        // saved stays null on the duplicate path, and that alone keeps applyFilterValues from
        // running.
        var saved: Array<FilterValue>? = null

        if (exists != null) {
            Log.w("FiltersManager", "Already exists, skipping $newValue")

        } else {
            val newFilterValues = filterValues.toMutableList()
            newFilterValues.add(newValue)
            val newSavedValues = newFilterValues.toTypedArray()
            C0_2.d(activity, company, filterKey, newSavedValues)
            saved = newSavedValues
        }

        if (saved != null) {
            activity.applyFilterValues(saved)
        }
    }

}
