/*
 * Replaces one existing filter value with the editor's new choice, or handles a null choice that
 * the editor reports. On a non-null choice it copies the current array and drops the entry at the
 * index C0_2.b gives for the new value. It then overwrites the original value's slot, saves the
 * whole array through C0_2.d and applies it to the activity. On a null choice it hands
 * originalValue to C0_2.c and applies the result only when it is non-null.
 */
package fr.cytelix.basemodule.filter

import android.util.Log
import com.google.android.gms.internal.mlkit_vision_barcode.C0_2
import fr.cytelix.solica.utils.jobs.JobApplication

class FilterEditListener(private val activity: FiltersActivity, private val originalValue: FilterValue): FilterListener {

    override fun onSelected(newValue: FilterValue?) {
        if (newValue != null) {
            val company = JobApplication.currentUser!!.userCompany
            val filterKey = activity.filterKey
            Log.d("FiltersManager", "editFilterValue $filterKey - $originalValue -> $newValue" )
            val filterValues: Array<FilterValue> = C0_2.a(activity, company, filterKey)
            val exists = C0_2.b(newValue, filterValues)
            val newFilterValues = filterValues.toMutableList()
            if (exists != null) {
                Log.w("FiltersManager", "Already exists, remove $newValue at $exists")
                // exists is used straight as a list index, so it has to fall inside filterValues'
                // bounds.
                newFilterValues.removeAt(exists)
            }
            // The original value is looked up in the list after the duplicate was removed
            val index = C0_2.b(originalValue, newFilterValues.toTypedArray())
            // When the original is not found, the new value is never inserted, yet the list (minus
            // any duplicate) is still saved and applied below.
            if (index != null) {
                Log.d("FiltersManager", "editFilterValue at index $index")
                newFilterValues[index] = newValue
            }
            val newSavedValues = newFilterValues.toTypedArray()
            C0_2.d(activity, company, filterKey, newSavedValues)
            activity.applyFilterValues(newSavedValues)

        } else {
            val company = JobApplication.currentUser!!.userCompany
            val filterKey = activity.filterKey
            val saved = C0_2.c(activity, company, filterKey, originalValue)
            if (saved != null) {
                activity.applyFilterValues(saved)
            }
        }
    }


}
