/*
 * Data access for Absence records in the ABSENCE table, built on UserRemoteElementDao. One shared
 * instance, absenceDao, backs every static helper for loading, saving, looking up by server id and
 * the raw queries for overlapping and related absences. Deletions go through deleteAbsence, so
 * each absence's ABSENCE_ATTACHMENT rows are removed before the absence itself. Several static
 * names are aliases that end in the same call.
 */
package app.dao2

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import fr.cytelix.alia.model.Absence
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.UserRemoteElementDao
import table.UserRemoteTable
import app.timetracking.TypeDescriptor
import java.util.Date

class AbsenceDao(elementClass: Class<*>, table: UserRemoteTable) : UserRemoteElementDao(elementClass, table) {
    /**
     * Removes the user's absences whose ids are not in the list. The filter passed down also
     * carries the text UPLOAD_STATE IS NULL alongside the caller's clause.
     */
    override fun deleteNotInListClause(userId: Long, ids: ArrayList<String>, clause: String?, args: List<String>?) {
        // Each row is deleted one at a time through deleteAbsence, not in bulk, so its attachments
        // go with it.
        for (absences in allNotInListForUser(userId, ids, N3_2.i("UPLOAD_STATE IS NULL", clause), args) as ArrayList<Absence>) {
            absenceDao.deleteAbsence(absences)
        }
    }

    override fun deleteWithIdsClause(userId: Long, ids: ArrayList<String>, clause: String?, args: List<String>?) {
        for (absences in allWithIdsForUser(userId, ids, clause, args) as ArrayList<Absence>) {
            absenceDao.deleteAbsence(absences)
        }
    }

    /**
     * An absence without a rowId has never been stored locally, so there are no attachment rows to
     * remove; deleteRecord is still called.
     */
    fun deleteAbsence(element: Absence) {
        val rowId = element.rowId
        if (rowId != null) {
            // Remove the attachments of this absence first.
            JobApplication.instance.database.writableDatabase.delete("ABSENCE_ATTACHMENT", "ABSENCE_ID = ?", arrayOf(rowId.toLong().toString()))
        }
        deleteRecord(element)
    }

    companion object {
        /**
         * Every static helper below goes through this single instance, created when the companion
         * is first used.
         */
        @JvmField
        val absenceDao: AbsenceDao = AbsenceDao(Absence::class.java, TypeDescriptor(0))

        /** The absence with this local id, null when there is none. */
        @JvmStatic
        fun loadRecord(id: Long): Absence? = absenceDao.loadRecord(id) as Absence?

        @JvmStatic
        fun find(id: Long): Absence? = loadRecord(id)

        @JvmStatic
        fun findById(id: Long): Absence? = loadRecord(id)

        /** Inserts the absence when it has no local id yet (the id is then set), else updates it. */
        @JvmStatic
        fun saveRecord(absence: Absence) = absenceDao.saveRecord(absence)

        @JvmStatic
        fun save(absence: Absence) = saveRecord(absence)

        @JvmStatic
        fun update(absence: Absence) = saveRecord(absence)

        fun deleteAbsence(absence: Absence) = absenceDao.deleteAbsence(absence)

        /** The absence with this server id for the local user, null when there is none. */
        @JvmStatic
        fun findOne(absenceId: String, userId: Long): Absence? =
            absenceDao.findByRemoteIdForUser(absenceId, userId) as Absence?

        @JvmStatic
        fun findByRemoteIdForUser(absenceId: String, userId: Long): Absence? = findOne(absenceId, userId)

        /**
         * Finds all absence that will overlaps with specified range.
         * Canceled and rejected absence are not concerned.
         * @param employeeId
         * @param start
         * @param end
         * @param absenceIdToIgnore
         * @return List of absence found
         */
        @JvmStatic
        fun findOverlapping(employeeId: String, start: Date, end: Date, absenceIdToIgnore: Long?): ArrayList<Absence> {
            val readableDatabase = JobApplication.instance.database.readableDatabase
            // Argument order must match the placeholders: employee, range start, range end, then
            // the four states kept. When an id to ignore is given it is appended last, for ID !=
            // ?.
            val args = arrayListOf(employeeId, q0_2.c(start), q0_2.c(end), Absence.State.SENT.apiValue, Absence.State.PENDING.apiValue, Absence.State.PARTIAL_ACCEPTED.apiValue, Absence.State.ACCEPTED.apiValue)
            val selection: String
            if (absenceIdToIgnore != null) {
                args.add(absenceIdToIgnore.toString())
                // Two ranges overlap when the later start is strictly before the earlier end.
                // Existing 09:00–12:00 against 12:00–14:00 gives MAX 12:00, MIN 12:00, so touching
                // ranges do not overlap; against 11:00–14:00 it gives 11:00 < 12:00, an overlap.
                selection = "EMPLOYEE_ID = ? AND MAX(DATETIME(START), DATETIME(?)) < MIN(DATETIME(END), DATETIME(?)) AND CONFIRMATION_STATE IN (?,?,?,?) AND IS_DELETED = 0 AND IS_ARCHIVED = 0 AND ID != ?"
            } else {
                selection = "EMPLOYEE_ID = ? AND MAX(DATETIME(START), DATETIME(?)) < MIN(DATETIME(END), DATETIME(?)) AND CONFIRMATION_STATE IN (?,?,?,?) AND IS_DELETED = 0 AND IS_ARCHIVED = 0"
            }
            // use closes the cursor even if mapping throws. Results come earliest start first,
            // ties broken by earliest end.
            return readableDatabase.query("ABSENCE", null, selection, args.toTypedArray(), null, null, "DATETIME(START) ASC, DATETIME(END) ASC").use { cursor ->
                o_2.w(Absence::class.java, cursor)
            }
        }

        @JvmStatic
        fun findOthersByUser(employeeId: String, userId: Long): ArrayList<Absence> {
            // Selects non-deleted, non-archived absences of other employees under this local user,
            // newest start first.
            return JobApplication.instance.database.readableDatabase.query("ABSENCE", null, "EMPLOYEE_ID != ? AND USER_ID = ? AND IS_DELETED = 0 AND IS_ARCHIVED = 0", arrayOf(employeeId, userId.toString()), null, null, "START DESC, END DESC, UPDATED_AT DESC, CREATED_AT DESC").use { cursor ->
                val absenceList: ArrayList<Absence> = o_2.w(Absence::class.java, cursor)
                val absences: ArrayList<Absence> = ArrayList<Absence>()
                for (absence in absenceList) {
                    // Only absences for which hasValidator returns true for the given employee are
                    // kept; the others are dropped after loading.
                    if (absence.hasValidator(employeeId)) {
                        absences.add(absence)
                    }
                }
                absences
            }
        }

    }
}
