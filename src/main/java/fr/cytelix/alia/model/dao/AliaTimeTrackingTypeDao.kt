/*
 * Lists a user's time-tracking types from ALIA_TIME_TRACKING_TYPE that are neither deleted nor
 * archived, limited to the requested kinds, using the shared database from JobApplication.
 */
package fr.cytelix.alia.model.dao

import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.UserRemoteElementDao

class AliaTimeTrackingTypeDao : UserRemoteElementDao(
    AliaTimeTrackingType::class.java,
    AliaTimeTrackingType.TABLE_SCHEMA
) {

    companion object {
        @JvmStatic
        val instance = AliaTimeTrackingTypeDao()

        @JvmStatic
        fun findAllForUser(userId: Long, types: List<AliaTimeTrackingType.Type>): ArrayList<AliaTimeTrackingType> {
            val database = JobApplication.instance.database.readableDatabase
            // The user id fills the first placeholder, then each type code fills one placeholder
            // of the IN list in the same order; two types give "TYPE IN (?,?)" after the user id.
            val arguments = mutableListOf(userId.toString())
            arguments.addAll(types.map { it.code })
            // No ordering is given, so rows come back in the database's order.
            return database.query(
                "ALIA_TIME_TRACKING_TYPE",
                null,
                "USER_ID = ? AND NOT IS_DELETED AND NOT IS_ARCHIVED AND TYPE IN (${types.joinToString(separator = ",") { "?" }})",
                arguments.toTypedArray(),
                null,
                null,
                null
            ).use {
                o_2.w(AliaTimeTrackingType::class.java, it)
            }
        }
    }
}
