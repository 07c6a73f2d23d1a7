/*
 * Fills in the shared tracking screen for hotel entries: hotel strings, a one-row limit, and
 * hotel-only tracking types for a zone. Existing rows come from the stored record's `hotels` field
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
import fr.cytelix.utils.JsonValue
import fr.cytelix.alia.R

class TimeTrackingHotelActivity : AbstractTrackingActivity() {

    override val headerText: String
        get() = getString(R.string.aliaTimeTrackingDeleteHotelConfirmationMessage)

    override val submitText: String
        get() = getString(R.string.aliaTimeTrackingDeleteHotelConfirmationTitle)

    override val titleText: String
        get() = getString(R.string.aliaTimeTrackingNoHotel)

    override val employeeLabel: String
        get() = getString(R.string.aliaTimeTrackingHotelType)

    override val maxRows: Int?
        get() = 1

    /**
     * `index` is zero-based, so index 0 shows label number 1.
     */
    override fun getRowTitle(index: Int): String = getString(R.string.aliaTimeTrackingHotelLabelNumber, index + 1)

    override fun loadTypes(zone: Long): ArrayList<AliaTimeTrackingType> {
        // Only the `HOTEL` kind is asked for, so meal types never appear on this screen.
        val types = N5_2.m(AliaTimeTrackingType.Type.HOTEL)
        return AliaTimeTrackingTypeDao.findAllForUser(zone, types)
    }

    /**
     * With no record for this user, employee and date, the screen starts with an empty list.
     */
    override fun loadInterventions(): List<*> =
        TimeTrackingDao.findTracking(userId, employeeId, date)?.let { u6_2.v(it.hotels) } ?: emptyList<Any>()

    override fun onTypesLoaded(values: List<*>) {
        val tracking = buildTracking()
        // An empty list sets `hotels` to null instead of an empty value; otherwise the converted
        // list is wrapped in a `JsonValue`.
        tracking.hotels = values.takeIf { it.isNotEmpty() }?.let { u6_2.y(it) }?.let { JsonValue(it) }
        tracking.status = AliaTimeTracking.Status.DIRTY
        // `saveRecord` runs only for a record not already stored; a stored record only gets the
        // in-memory changes made here.
        if (!TimeTrackingDao.isSaved(tracking)) {
            TimeTrackingDao.saveRecord(tracking)
        }
    }

    override val submitLabel: String
        get() = getString(R.string.aliaTimeTrackingHotelAdd)

}
