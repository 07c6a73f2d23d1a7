/*
 * Queries and resets edition requests in the EDITION_REQUEST table, keyed by equipment id and
 * record status. Lookups pass a cursor to o_2.w, and the counts use DatabaseUtils.queryNumEntries.
 * retryFailed combines a lookup with saveRecord from the RecordCardBinder base, so failed requests
 * are put back into the dirty state.
 */
package app.dao

import android.database.DatabaseUtils
import app.ui.RecordCardBinder
import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.loka.model.EditionRequest
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.RecordStatus

/**
 * DB access object for [EditionRequest]s
 */
object EditionRequestDao : RecordCardBinder(
    EditionRequest::class.java,
    EditionRequest.FACTORY
) {
    /**
     * Matches the status through its code string; no ORDER BY is given, so row order is whatever
     * SQLite returns.
     */
    fun findByEquipmentAndStatus(equipmentId: String, status: RecordStatus): ArrayList<EditionRequest> {
        JobApplication.instance.database.readableDatabase
            .query(
                "EDITION_REQUEST",
                null,
                "equipment_id = ? AND status = ?",
                arrayOf(equipmentId, status.code),
                null,
                null,
                null
            )
            .use { cursor -> return o_2.w(EditionRequest::class.java, cursor) }
    }

    /**
     * queryNumEntries returns a Long, which is narrowed to Int here and in countDirty.
     */
    @JvmStatic
    fun countFailed(equipmentId: String): Int {
        return DatabaseUtils.queryNumEntries(
            JobApplication.instance.database.readableDatabase,
            "EDITION_REQUEST",
            "equipment_id = ? and status = ?",
            arrayOf(equipmentId, RecordStatus.FAILED.code)
        ).toInt()
    }

    fun countDirty(equipmentId: String): Int {
        return DatabaseUtils.queryNumEntries(
            JobApplication.instance.database.readableDatabase,
            "EDITION_REQUEST",
            "equipment_id = ? and status = ?",
            arrayOf(equipmentId, RecordStatus.DIRTY.code)
        ).toInt()
    }

    /**
     * Each failed request is set to DIRTY with its attempt counter cleared and saved one at a
     * time, and the number reset is returned; for example, three failed rows give 3, and none
     * gives 0.
     */
    @JvmStatic
    fun retryFailed(equipmentId: String): Int {
        val failed = findByEquipmentAndStatus(equipmentId, RecordStatus.FAILED)
        for (request in failed) {
            request.status = RecordStatus.DIRTY
            request.requestAttempts = 0
            saveRecord(request)
        }
        return failed.size
    }
}
