/*
 * Reads and stores FluidDetector rows through a shared instance of a UserRemoteElementDao.
 * findAllForUserId builds a SQLite WHERE clause and its bound arguments one filter at a time,
 * queries FLUID_DETECTOR, turns the cursor into detectors through o_2.w, and then filters by fluid
 * type in memory. deleteNotInListClause adds an upload-state condition before handing the call to
 * the parent class.
 */
package fr.cytelix.fluidtech.dao

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.fluidtech.model.FluidDetector.NextCheckDateStatus
import fr.cytelix.fluidtech.model.FluidType
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.UploadState
import fr.cytelix.utils.dao.UserRemoteElementDao
import table.UserRemoteTable

class FluidDetectorDao(
    entityClass: Class<FluidDetector>,
    table: UserRemoteTable
) : UserRemoteElementDao(entityClass, table) {
    companion object {
        /**
         * The companion's static helpers all go through this single instance.
         */
        val instance = FluidDetectorDao(FluidDetector::class.java, FluidDetector.sharedConverter)

        /** Stores the detector (insert or update of its row). */
        @JvmStatic
        fun saveRecord(detector: FluidDetector) = instance.saveRecord(detector)

        /**
         * This is the same call as saveRecord, kept under a second name.
         */
        @JvmStatic
        fun save(detector: FluidDetector) = instance.saveRecord(detector)

        /** The detector stored under this row id, or null. */
        @JvmStatic
        fun findById(id: Long): FluidDetector? = instance.loadRecord(id) as FluidDetector?
    }

    /**
     * Returns a user's detectors that are neither archived nor deleted, sorted by name. A null or
     * empty filter argument adds no condition.
     */
    fun findAllForUserId(
        userId: Long,
        name: String?,
        types: Array<FluidType>?,
        equipmentTypeIds: Array<String>?,
        statuses: Array<NextCheckDateStatus>?
    ): ArrayList<FluidDetector> {
        var newWhereClause = "USER_ID = ? AND IS_ARCHIVED = 0 AND IS_DELETED = 0"
        // The userId is the first argument, matching the first ? in the base clause, and each
        // later filter appends its arguments in the same order as its placeholders.
        val args = N5_2.q(arrayOf(userId.toString()))

        if (!name.isNullOrEmpty()) {
            // A name of "ab" binds "%ab%", so the match is on a substring.
            newWhereClause += " AND (NAME LIKE ?)"
            args.add("%$name%")
        }
        // Three ids give "EQUIPMENT_TYPE_ID IN (?,?,?)".
        if (equipmentTypeIds?.isNotEmpty() == true) {
            // One bound parameter per equipment type id
            newWhereClause += " AND EQUIPMENT_TYPE_ID IN (" + equipmentTypeIds.joinToString(
                separator = ",",
                transform = { "?" }
            ) + ")"
            args.addAll(equipmentTypeIds)
        }
        if (statuses?.isNotEmpty() == true) {
            // The chosen statuses are ORed inside one group, so [PAST, GOOD] adds " AND ((…) OR
            // (…))". A date exactly one month ahead matches both SOON and GOOD because BETWEEN is
            // inclusive.
            newWhereClause += " AND (" + statuses.map {
                "(${
                    when (it) {
                        NextCheckDateStatus.PAST -> "NEXT_CHECK_DATE < DATE('now')"
                        NextCheckDateStatus.SOON -> "NEXT_CHECK_DATE BETWEEN DATE('now') AND DATE('now', '+1 month')"
                        NextCheckDateStatus.GOOD -> "NEXT_CHECK_DATE >= DATE('now', '+1 month')"
                    }
                })"
            }.joinToString(" OR ") + ")"
        }
        val readableDatabase = JobApplication.instance.database.readableDatabase
        return readableDatabase.query(
            "FLUID_DETECTOR",
            null,
            newWhereClause,
            args.toTypedArray(),
            null,
            null,
            "NAME COLLATE NOCASE ASC"
        ).use { cursor ->
            o_2.w(FluidDetector::class.java, cursor).run {
                // The fluid type filter is not in SQL. A detector is kept when any of its
                // fluidTypes is in types, and a null or empty types keeps every row.
                types?.takeIf { it.isNotEmpty() }?.let {
                    fold(arrayListOf<FluidDetector>()) { list, detector ->
                        detector.apply {
                            if (fluidTypes.any { type -> type in it }) {
                                list.add(this)
                            }
                        }
                        list
                    }
                } ?: this
            }
        }
    }

    /**
     * Narrows the caller's clause with "UPLOAD_STATE = ?" bound to the UPLOADED code, combined
     * with N3_2.i and N3_2.h.
     */
    override fun deleteNotInListClause(
        userId: Long,
        entityIds: ArrayList<String>,
        newWhereClause: String?,
        args: List<String>?
    ) = super.deleteNotInListClause(
        userId,
        entityIds,
        N3_2.i("UPLOAD_STATE = ?", newWhereClause),
        N3_2.h(N5_2.m(UploadState.UPLOADED.code), args)
    )
}
