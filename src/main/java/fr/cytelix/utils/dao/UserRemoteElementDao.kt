/*
 * Runs the same kind of id-list selections on tables whose rows belong to a user: every selection
 * starts with a USER_ID match, then an IN or NOT IN list over the d() column, plus an optional
 * extra clause. userWithIdsClause and userNotInClause build the where/args pair. The query and
 * delete methods pass that pair to the shared database on the table that n() names, and hand query
 * cursors with entityClass to o_2.w. Lookups by local id go through loadRecord, while
 * findByRemoteIdForUser builds one entity through entityClass's no-argument constructor.
 */
package fr.cytelix.utils.dao

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import app.badge.CursorInitializer
import app.compat.ErrorLogger
import fr.cytelix.solica.utils.jobs.JobApplication
import app.ui.RecordCardBinder
import table.UserRemoteTable

abstract class UserRemoteElementDao(
    val entityClass: Class<*>,
    val userRemoteTable: UserRemoteTable
) : RecordCardBinder(entityClass, userRemoteTable) {

    /** The row with this local id, as the caller's record class [T], or null when none. */
    @Suppress("UNCHECKED_CAST")
    fun <T> findById(id: Long): T? = loadRecord(id) as T?

    fun allWithIdsForUser(
        userId: Long,
        remoteIds: ArrayList<String>,
        extraWhere: String? = null,
        extraArgs: List<String>? = null
    ): java.util.ArrayList<Any?> {
        // Rows must match both the user and one of the ids, plus extraWhere when given.
        val (where, args) = userWithIdsClause(userId, remoteIds, extraWhere, extraArgs)
        val cursor = JobApplication.instance.database.readableDatabase.query(
            userRemoteTable.n(),
            null,
            where,
            args.toTypedArray(),
            null,
            null,
            null
        )
        // The list from o_2.w is returned as ArrayList<Any?> with no cast, unlike the generic
        // RemoteElementDao readers.
        return cursor.use { o_2.w(entityClass, it) }
    }

    /**
     * Open so subclasses can change deletion; it removes the user's rows whose ids are in
     * remoteIds.
     */
    open fun deleteWithIdsClause(
        userId: Long,
        remoteIds: ArrayList<String>,
        extraWhere: String? = null,
        extraArgs: List<String>? = null
    ) {
        val (where, args) = userWithIdsClause(userId, remoteIds, extraWhere, extraArgs)
        JobApplication.instance.database.writableDatabase.delete(
            userRemoteTable.n(),
            where,
            args.toTypedArray()
        )
    }

    /**
     * Reads the user's rows whose ids are absent from remoteIds; an empty list gives "NOT IN ()".
     */
    fun allNotInListForUser(
        userId: Long,
        remoteIds: ArrayList<String>,
        extraWhere: String? = null,
        extraArgs: List<String>? = null
    ): java.util.ArrayList<Any?> {
        val (where, args) = userNotInClause(userId, remoteIds, extraWhere, extraArgs)
        val cursor = JobApplication.instance.database.readableDatabase.query(
            userRemoteTable.n(),
            null,
            where,
            args.toTypedArray(),
            null,
            null,
            null
        )
        return cursor.use { o_2.w(entityClass, it) }
    }

    /**
     * Deletes the user's rows whose ids are absent from remoteIds, with the same selection as
     * allNotInListForUser.
     */
    open fun deleteNotInListClause(
        userId: Long,
        remoteIds: ArrayList<String>,
        extraWhere: String? = null,
        extraArgs: List<String>? = null
    ) {
        val (where, args) = userNotInClause(userId, remoteIds, extraWhere, extraArgs)
        JobApplication.instance.database.writableDatabase.delete(
            userRemoteTable.n(),
            where,
            args.toTypedArray()
        )
    }

    /**
     * The limit argument "1" asks SQLite for at most one row, and only that row is turned into an
     * entity.
     */
    fun findByRemoteIdForUser(remoteId: String, userId: Long): CursorInitializer? {
        val cursor = JobApplication.instance.database.readableDatabase.query(
            userRemoteTable.n(),
            null,
            "USER_ID = ? AND ${userRemoteTable.d()} = ?",
            arrayOf(userId.toString(), remoteId),
            null,
            null,
            null,
            "1"
        )
        return cursor.use {
            if (it.moveToNext()) {
                try {
                    val entity =
                        (entityClass.getDeclaredConstructor()
                            .newInstance()) as CursorInitializer
                    entity.init(it)
                    entity
                } catch (e: java.lang.Exception) {
                    // A failed construction or init is printed and logged, then reported as null,
                    // the same as no match.
                    e.printStackTrace()
                    ErrorLogger.lock.prepare()
                    ErrorLogger.logException(e)
                    null
                }
            } else null
        }
    }

    /**
     * For userId 42 and ids ["x","y"], the base clause is "USER_ID = ? AND <d() column> IN (?,?)"
     * with arguments ["42","x","y"]. The user id is turned into a string because the selection
     * arguments are a string list.
     */
    fun userWithIdsClause(
        userId: Long,
        remoteIds: ArrayList<String>,
        extraWhere: String? = null,
        extraArgs: List<String>? = null
    ): Pair<String, ArrayList<String>> {
        val baseWhere = "USER_ID = ? AND ${userRemoteTable.d()} IN (${remoteIds.joinToString(",")
        { "?" }
        })"
        val where = N3_2.i(baseWhere, extraWhere)
        val baseArgs = arrayListOf(userId.toString())
        baseArgs.addAll(remoteIds)
        val args = N3_2.h(baseArgs, extraArgs)
        return Pair(where, args)
    }

    /**
     * Differs from userWithIdsClause only in using NOT IN, so it keeps the user's rows whose ids
     * are missing from the list.
     */
    fun userNotInClause(
        userId: Long,
        remoteIds: ArrayList<String>,
        extraWhere: String? = null,
        extraArgs: List<String>? = null
    ): Pair<String, ArrayList<String>> {
        val baseWhere = "USER_ID = ? AND ${userRemoteTable.d()} NOT IN (${remoteIds.joinToString(",")
        { "?" }
        })"
        val where = N3_2.i(baseWhere, extraWhere)
        val baseArgs = arrayListOf(userId.toString())
        baseArgs.addAll(remoteIds)
        val args = N3_2.h(baseArgs, extraArgs)
        return Pair(where, args)
    }
}
