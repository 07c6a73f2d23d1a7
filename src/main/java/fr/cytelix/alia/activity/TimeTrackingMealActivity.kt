/*
 * Fills in the shared tracking screen for meal entries: meal strings, a two-row limit, and
 * meal-only tracking types for a zone. Existing rows come from the stored record's `meals` field
 * for the current user, employee and date. Edited values go into a newly built record marked
 * `DIRTY`, which is saved only when `isSaved` reports false.
 */
package fr.cytelix.alia.activity

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.dao.AliaTimeTrackingTypeDao
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.R

class TimeTrackingMealActivity : AbstractTrackingActivity() {

    override val headerText: String
        get() = getString(R.string.aliaTimeTrackingDeleteMealConfirmationMessage)

    override val submitText: String
        get() = getString(R.string.aliaTimeTrackingDeleteMealConfirmationTitle)

    override val titleText: String
        get() = getString(R.string.aliaTimeTrackingNoMeal)

    override val employeeLabel: String
        get() = getString(R.string.aliaTimeTrackingMealType)

    override val maxRows: Int?
        get() = 2

    /**
     * `index` is zero-based, so the second row shows label number 2.
     */
    override fun getRowTitle(index: Int): String = getString(R.string.aliaTimeTrackingMealLabelNumber, index + 1)

    override fun loadTypes(zone: Long): ArrayList<AliaTimeTrackingType> {
        val types = N5_2.m(AliaTimeTrackingType.Type.MEAL)
        return AliaTimeTrackingTypeDao.findAllForUser(zone, types)

    }

    /**
     * With no record for this user, employee and date, the screen starts with an empty list.
     */
    override fun loadInterventions(): List<*> =
        TimeTrackingDao.findTracking(userId, employeeId, date)?.let { u6_2.v(it.meals) } ?: emptyList<Any>()

    override fun onTypesLoaded(values: List<*>) {
        val tracking = buildTracking()
        // Unlike the hotel screen, the raw list goes to `setMeals` without an empty check, so an
        // empty list is passed as it is.
        tracking.setMeals(values)
        tracking.status = AliaTimeTracking.Status.DIRTY
        // `saveRecord` runs only when the record is not already stored.
        if (!TimeTrackingDao.isSaved(tracking)) {
            TimeTrackingDao.saveRecord(tracking)
        }
    }

    override val submitLabel: String
        get() = getString(R.string.aliaTimeTrackingMealAdd)
}
