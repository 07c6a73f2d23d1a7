package fr.cytelix.alia.model.dao

import app.badge.AnalyticsTracker
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.UserRemoteElementDao
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class AliaTimeTrackingDao : UserRemoteElementDao(
    AliaTimeTracking::class.java,
    AliaTimeTracking.ENTITY_FACTORY
) {

    companion object {
        @JvmStatic
        val instance = AliaTimeTrackingDao()

        @JvmStatic
        fun deleteAllWithIds(recordIds: List<Number>) {
            val database = JobApplication.instance.database.writableDatabase
            database.delete(
                "ALIA_TIME_TRACKING",
                "ID IN (${recordIds.joinToString(separator = ",") { "?" }})",
                recordIds
                    .map { it.toLong().toString() }
                    .toTypedArray()
            )
        }

        // Only dirty or failed records without meals, hotels and ranges are removed
        @JvmStatic
        fun deleteIfUnused(item: AliaTimeTracking): Boolean {
            // Records in any other status are left in place and reported as not deleted.
            if (item.status != AliaTimeTracking.Status.DIRTY && item.status != AliaTimeTracking.Status.FAILED) return false
            // A record with no rowId counts as having no ranges, because no range can point to it.
            val deletable = u6_2.v(item.meals).isEmpty()
                    && u6_2.v(item.hotels).isEmpty()
                    && (item.rowId
                ?.let { AliaTimeTrackingRangeDao.findAllForTimeTrackingId(it) }
                ?.isEmpty()
                ?: true)

            if (deletable) {
                // Without a rowId nothing is deleted, but true is still returned.
                item.rowId?.let { deleteAllWithIds(listOf(it)) }
                return true
            }

            return false
        }

        @JvmStatic
        fun findForDate(userId: Long, employeeId: String?, date: LocalDate): AliaTimeTracking? {

            val database = JobApplication.instance.database.readableDatabase
            // DATE() on both sides compares only the calendar day, so any time stored in DATE
            // still matches.
            val cursor = database.query(
                "ALIA_TIME_TRACKING",
                null,
                "USER_ID = ? AND EMPLOYEE_ID = ? AND DATE(`DATE`) = DATE(?)",
                arrayOf(
                    userId.toString(),
                    employeeId,
                    date.format(DateTimeFormatter.ISO_DATE)
                ),
                null,
                null,
                null,
                "1"
            )

            // The limit is "1", so only the first matching row is read.
            return cursor.use {
                if (it.moveToNext()) {
                    // A row that fails to map is printed and logged, and null is returned as if no
                    // record existed.
                    try {
                        AliaTimeTracking::class.java.getDeclaredConstructor().newInstance().apply {
                            init(it)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.lock.getInstance()
                        AnalyticsTracker.logException(e)
                        null
                    }
                } else {
                    null
                }
            }
        }
    }
}
