/*
 * Lets the sort control read and change the order of planned interventions. The order is kept in
 * the BaseTools.Pref.InterventionPlannedSortBy preference as the name of a SortBy constant.
 */
package fr.cytelix.solica.interventions.timeline.withdate

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.controller.intervention.timeline.SortOrderController
import fr.cytelix.solica.model.dao.InterventionDao

class InterventionSortByHandler(
    private val fragment: InterventionWithDateFragment.MasterFragment
): SortOrderController {
    override fun setSortOrder(sortBy: InterventionDao.SortBy) {
        Z3_2.j(fragment.requireContext(), BaseTools.Pref.InterventionPlannedSortBy, sortBy.name)
        // The new order is stored first. The data is then refreshed and the options menu rebuilt.
        fragment.refreshData()
        fragment.activity?.invalidateOptionsMenu()
    }

    override fun getSortOrders(): Array<InterventionDao.SortBy> {
        return arrayOf(InterventionDao.SortBy.BEGIN_AT_ASC, InterventionDao.SortBy.BEGIN_AT_DESC)
    }

    override fun getSortOrder(): InterventionDao.SortBy {
        val sortBy = Z3_2.g(fragment.requireContext(), BaseTools.Pref.InterventionPlannedSortBy)
        // The stored text must exist and be a SortBy constant's name, or !! or valueOf throws;
        // requireContext also needs the fragment attached.
        return InterventionDao.SortBy.valueOf(sortBy!!)
    }
}
