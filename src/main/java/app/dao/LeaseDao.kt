/*
 * Looks up one lease by id in the EQUIPMENT_LEASE table. It creates a Lease through its
 * no-argument constructor and fills it from the cursor through CursorInitializer.
 */
package app.dao

import app.badge.AnalyticsTracker
import app.badge.CursorInitializer
import app.ui.RecordCardBinder
import fr.cytelix.loka.model.Lease
import fr.cytelix.solica.utils.jobs.JobApplication

object LeaseDao : RecordCardBinder(Lease::class.java, Lease.FACTORY) {
    /**
     * Returns null when no row matches or when building the Lease throws; only the first matching
     * row is read, and use closes the cursor on every path.
     */
    @JvmStatic
    fun findById(id: String): Lease? {
        val database = JobApplication.instance.database
        val cursor =
            database.readableDatabase.query(
                "EQUIPMENT_LEASE",
                null,
                "lease_id = ?",
                arrayOf(id),
                null,
                null,
                null
            )

        cursor.use {
            var record: Lease? = null
            if (cursor.moveToNext()) {
                try {
                    val instance = Lease::class.java.getDeclaredConstructor()
                        .newInstance() as CursorInitializer
                    instance.init(cursor)
                    record = instance as Lease
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                }
            }
            return record
        }
    }
}
