/*
 * Keeps the master fragment's intervention sort order in a preference under
 * InterventionNotPlannedSortBy, stored as the SortBy constant's name. Changing the order reloads
 * the fragment's data and rebuilds the activity's options menu.
 */
package fr.cytelix.solica.interventions.timeline.withoutdate

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.controller.intervention.timeline.SortOrderController
import fr.cytelix.solica.model.dao.InterventionDao

class SortByPreference(private val fragment: InterventionWithoutDateFragment.MasterFragment) :
    SortOrderController {
    override fun getSortOrders(): Array<InterventionDao.SortBy> =
            arrayOf(
                InterventionDao.SortBy.PRIORITY_DESC,
                InterventionDao.SortBy.DATE_ASC,
                InterventionDao.SortBy.DATE_DESC
            )

    override fun getSortOrder(): InterventionDao.SortBy {
            // The value Z3_2.g returns for that key is passed to valueOf.
            val sortIndex = Z3_2.g(
                fragment.requireContext(),
                BaseTools.Pref.InterventionNotPlannedSortBy
            )
            // Throws if the lookup gave null or a name that matches no SortBy constant, such as a
            // name left over from a renamed constant.
            return InterventionDao.SortBy.valueOf(sortIndex!!)
        }
    override fun setSortOrder(sortBy: InterventionDao.SortBy) {
            Z3_2.j(
                fragment.requireContext(),
                BaseTools.Pref.InterventionNotPlannedSortBy,
                sortBy.name
            )
            // Reload first so the list uses the new order; invalidateOptionsMenu then has the
            // activity rebuild its menu to match.
            fragment.refreshData()
            fragment.activity!!.invalidateOptionsMenu()
        }
}
