/*
 * Reads and deletes rows of ALIA_TIME_TRACKING_RANGE, which are tied to a time-tracking record by
 * TIME_TRACKING_ID, using the shared database from JobApplication. Both finders sort rows by START
 * then END and turn the cursor into a list through o_2.w inside use, so the cursor is closed
 * afterwards. findOverlapping adds an interval test on top of the per-record filter, so a caller
 * can check a new or edited range against the other ranges of the same record.
 */
package fr.cytelix.alia.model.dao

import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.alia.model.AliaTimeTrackingRange
import fr.cytelix.solica.utils.jobs.JobApplication
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import app.ui.RecordCardBinder

class AliaTimeTrackingRangeDao : RecordCardBinder(
    AliaTimeTrackingRange::class.java,
    AliaTimeTrackingRange.CREATOR
) {

    companion object {
        @JvmStatic
        val instance = AliaTimeTrackingRangeDao()

        @JvmStatic
        fun deleteAllWithTimeTrackingIds(timeTrackingIds: List<Number>) {
            // An empty list returns before any database work, so no empty IN clause is built.
            if (timeTrackingIds.isEmpty()) return

            val database = JobApplication.instance.database.writableDatabase
            database.delete(
                "ALIA_TIME_TRACKING_RANGE",
                "TIME_TRACKING_ID IN (${timeTrackingIds.joinToString(separator = ",") { "?" }})",
                timeTrackingIds.map { it.toLong().toString() }.toTypedArray()
            )
        }

        @JvmStatic
        fun findAllForTimeTrackingId(id: Long): ArrayList<AliaTimeTrackingRange> {
            val database = JobApplication.instance.database.readableDatabase

            return database.query(
                "ALIA_TIME_TRACKING_RANGE",
                null,
                "TIME_TRACKING_ID = ?",
                arrayOf(id.toString()),
                null,
                null,
                "`START` ASC, `END` ASC"
            ).use {
                o_2.w(AliaTimeTrackingRange::class.java, it)
            }
        }

        @JvmStatic
        fun findOverlapping(timeTrackingId: Long, start: LocalDateTime, end: LocalDateTime, excludeRangeId: Long?): ArrayList<AliaTimeTrackingRange> {
            val database = JobApplication.instance.database.readableDatabase
            // The argument order must match the placeholders: record id, start, end, and then the
            // excluded id appended last for the trailing "ID != ?".
            val arguments = mutableListOf(timeTrackingId.toString(), start.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), end.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
            // Two intervals overlap when the later start is strictly before the earlier end, so
            // touching ranges do not count: a stored 08:00–10:00 against 10:00–12:00 gives 10:00 <
            // 10:00, which is false, while against 09:00–11:00 it gives 09:00 < 10:00, which is
            // true. DATETIME turns the stored values and the ISO arguments into one text form, so
            // the text comparison follows time order. Passing a range's own id keeps an edited
            // range from matching itself.
            val selection: String = if (excludeRangeId != null) {
                arguments.add(excludeRangeId.toString())
                "TIME_TRACKING_ID = ? AND (MAX(DATETIME(`START`), DATETIME(?)) < MIN(DATETIME(`END`), DATETIME(?))) AND ID != ?"
            } else {
                "TIME_TRACKING_ID = ? AND (MAX(DATETIME(`START`), DATETIME(?)) < MIN(DATETIME(`END`), DATETIME(?)))"
            }

            return database.query(
                "ALIA_TIME_TRACKING_RANGE",
                null,
                selection,
                arguments.toTypedArray(),
                null,
                null,
                "`START` ASC, `END` ASC"
            ).use {
                o_2.w(AliaTimeTrackingRange::class.java, it)
            }
        }
    }
}
