package fr.cytelix.alia.model.dao

import fr.cytelix.alia.model.AliaTimeTrackingRange
import java.time.LocalDateTime

/**
 * The names the time-tracking screens and sync code use for AliaTimeTrackingRangeDao (table
 * ALIA_TIME_TRACKING_RANGE): the time ranges of one time tracking.
 */
object TimeTrackingRangeDao {
    @JvmStatic
    val instance: TimeTrackingRangeDao
        get() = this

    /** The range with this local id, null when there is none. */
    @JvmStatic
    fun loadRecord(id: Long): AliaTimeTrackingRange? =
        AliaTimeTrackingRangeDao.instance.loadRecord(id) as AliaTimeTrackingRange?

    fun findById(id: Long) = loadRecord(id)

    fun findRangeById(id: Long) = loadRecord(id)

    /** Inserts the range when it has no id yet (the id is then set), else updates its row. */
    @JvmStatic
    fun save(range: AliaTimeTrackingRange) {
        AliaTimeTrackingRangeDao.instance.saveRecord(range)
    }

    fun insert(range: AliaTimeTrackingRange) = save(range)

    @JvmStatic
    fun deleteRecord(range: AliaTimeTrackingRange) {
        AliaTimeTrackingRangeDao.instance.deleteRecord(range)
    }

    /** Deletes every range of these time trackings (local ids). */
    @JvmStatic
    fun deleteByTimeTrackingIds(timeTrackingIds: List<Number>) {
        AliaTimeTrackingRangeDao.deleteAllWithTimeTrackingIds(timeTrackingIds)
    }

    fun deleteRanges(timeTrackingIds: List<Number>) = deleteByTimeTrackingIds(timeTrackingIds)

    /** The ranges of one time tracking, by start then end. */
    @JvmStatic
    fun findRanges(timeTrackingId: Long): ArrayList<AliaTimeTrackingRange> =
        AliaTimeTrackingRangeDao.findAllForTimeTrackingId(timeTrackingId)

    fun findAllForTimeTrackingId(timeTrackingId: Long) = findRanges(timeTrackingId)

    fun findByTimeTrackingId(timeTrackingId: Long) = findRanges(timeTrackingId)

    fun findRangesByRowId(timeTrackingId: Long) = findRanges(timeTrackingId)

    fun findRangesByTimeTrackingId(timeTrackingId: Long) = findRanges(timeTrackingId)

    fun getAllByTrackingId(timeTrackingId: Long) = findRanges(timeTrackingId)

    /** The ranges of the time tracking that overlap start..end, leaving out excludeRangeId. */
    @JvmStatic
    fun findOverlapping(
        timeTrackingId: Long,
        start: LocalDateTime,
        end: LocalDateTime,
        excludeRangeId: Long?
    ): ArrayList<AliaTimeTrackingRange> =
        AliaTimeTrackingRangeDao.findOverlapping(timeTrackingId, start, end, excludeRangeId)

    fun findOverlappingRanges(timeTrackingId: Long, start: LocalDateTime, end: LocalDateTime, excludeRangeId: Long?) =
        findOverlapping(timeTrackingId, start, end, excludeRangeId)
}
