package fr.cytelix.alia.model.dao

import fr.cytelix.alia.model.AliaTimeTracking
import java.time.LocalDate

/**
 * The names the time-tracking screens and sync code use for AliaTimeTrackingDao (table
 * ALIA_TIME_TRACKING): one row per user, employee and day.
 */
object TimeTrackingDao {
    @JvmStatic
    val instance: TimeTrackingDao
        get() = this

    /** The row with this local id, null when there is none. */
    @JvmStatic
    fun loadRecord(id: Long): AliaTimeTracking? =
        AliaTimeTrackingDao.instance.loadRecord(id) as AliaTimeTracking?

    fun findById(id: Long): AliaTimeTracking? = loadRecord(id)

    /** Inserts the record when it has no id yet (the id is then set), else updates its row. */
    @JvmStatic
    fun saveRecord(tracking: AliaTimeTracking) {
        AliaTimeTrackingDao.instance.saveRecord(tracking)
    }

    fun save(tracking: AliaTimeTracking) = saveRecord(tracking)

    fun insert(tracking: AliaTimeTracking) = saveRecord(tracking)

    /** Deletes the row of the record (nothing when it was never stored). */
    @JvmStatic
    fun delete(tracking: AliaTimeTracking) {
        AliaTimeTrackingDao.instance.deleteRecord(tracking)
    }

    /** Deletes the record and the ranges that point to it. */
    fun remove(tracking: AliaTimeTracking) {
        tracking.rowId?.let { AliaTimeTrackingRangeDao.deleteAllWithTimeTrackingIds(listOf(it)) }
        delete(tracking)
    }

    @JvmStatic
    fun deleteByIds(ids: List<Number>) {
        // "IN ()" is not valid SQL.
        if (ids.isNotEmpty()) AliaTimeTrackingDao.deleteAllWithIds(ids)
    }

    /**
     * Deletes a DIRTY or FAILED record that has no meals, hotels or ranges; true when it counts
     * as deleted (the caller then doesn't save it).
     */
    @JvmStatic
    fun isSaved(tracking: AliaTimeTracking): Boolean = AliaTimeTrackingDao.deleteIfUnused(tracking)

    fun isSynced(tracking: AliaTimeTracking): Boolean = isSaved(tracking)

    /** The record of this user and employee for the day, null when there is none. */
    @JvmStatic
    fun findTracking(userId: Long, employeeId: String?, date: LocalDate): AliaTimeTracking? =
        AliaTimeTrackingDao.findForDate(userId, employeeId, date)

    fun findTimeTracking(userId: Long, employeeId: String?, date: LocalDate) = findTracking(userId, employeeId, date)

    fun findTrackingByDate(userId: Long, employeeId: String?, date: LocalDate) = findTracking(userId, employeeId, date)

    fun getTimeTracking(userId: Long, employeeId: String?, date: LocalDate) = findTracking(userId, employeeId, date)

    fun getTrackings(userId: Long, employeeId: String?, date: LocalDate) = findTracking(userId, employeeId, date)

    fun queryByLocalDate(userId: Long, employeeId: String?, date: LocalDate) = findTracking(userId, employeeId, date)
}
