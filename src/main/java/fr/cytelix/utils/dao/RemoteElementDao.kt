/*
 * Builds SQL selections with matching argument lists that pick rows of a remote table by a set of
 * remote ids, optionally limited to one company, and runs them as queries or deletes on the
 * application's shared database. The companion helpers return a where/args pair in which each "?"
 * lines up with one argument. Each instance method passes that pair to a readable or writable
 * database call on the table that n() names. Query cursors are handed with entityClass to o_2.w,
 * while findByRemoteId builds a single entity itself.
 */
package fr.cytelix.utils.dao

import androidx.work.n_2
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import app.badge.CursorInitializer
import app.compat.ErrorLogger
import fr.cytelix.solica.utils.jobs.JobApplication
import app.ui.RecordCardBinder
import table.RemoteTable

abstract class RemoteElementDao(
    val entityClass: Class<*>,
    table: n_2
) : RecordCardBinder(entityClass, table) {
    /**
     * Keeps the constructor's table typed as RemoteTable so it can be passed to the companion
     * helpers; each use casts it back to n_2 to reach c, d() and n().
     */
    val remoteTable: RemoteTable = table

    companion object {
        /**
         * Arguments must stay in placeholder order: company id first, then the ids as listed. For
         * ids ["a","b"], company "7" and a kind-2 table, the base clause is "COMPANY_ID = ? AND
         * <d() column> NOT IN (?,?)" with arguments ["7","a","b"], before the optional extras go
         * through N3_2.i and N3_2.h.
         */
        fun companyNotInClause(
            remoteIds: ArrayList<String>,
            companyId: String,
            remoteTable: RemoteTable,
            extraWhere: String? = null,
            extraArgs: List<String>? = null
        ): Pair<String, ArrayList<String>> {
            // Table kinds 0 to 5 keep the company in COMPANY_ID, the others in COMPANY
            val companyColumn = when ((remoteTable as n_2).c) {
                0, 1, 2, 3, 4, 5 -> "COMPANY_ID"
                else -> "COMPANY"
            }
            // One "?" per id, so an empty remoteIds list gives "NOT IN ()" with no id arguments.
            val baseWhere = "$companyColumn = ? AND ${(remoteTable as n_2).d()} NOT IN (${remoteIds.joinToString(",")
            { "?" }
            })"
            val where = N3_2.i(baseWhere, extraWhere)

            val baseArgs = arrayListOf(companyId)
            baseArgs.addAll(remoteIds)
            val args = N3_2.h(baseArgs, extraArgs)
            return Pair(where, args)
        }

        fun withIdsClause(
            remoteIds: ArrayList<String>,
            remoteTable: RemoteTable
        ): Pair<String, ArrayList<String>> {
            // Unlike companyNotInClause there is no company filter and no extra clause, so the
            // arguments are just the ids in list order.
            val baseWhere = "${(remoteTable as n_2).d()} IN (${remoteIds.joinToString(",")
            { "?" }
            })"
            val where = N3_2.i(baseWhere, null)
            val args = N3_2.h(
                remoteIds,
                null
            )
            return Pair(where, args)
        }
    }

    /**
     * A null list fails the unchecked cast before any query runs. The cursor is closed by use
     * after o_2.w has read it, and the list is cast to the caller's T without checking.
     */
    fun <T> allWithIds(remoteIds: ArrayList<*>?): java.util.ArrayList<T> {
        val (where, args) = withIdsClause(remoteIds as ArrayList<String>, this.remoteTable)
        val cursor = JobApplication.instance.database.readableDatabase.query(
            (remoteTable as n_2).n(),
            null,
            where,
            args.toTypedArray(),
            null,
            null,
            null
        )
        return cursor.use { o_2.w(entityClass, it) as java.util.ArrayList<T> }
    }

    /**
     * Deletes every row whose d() column value is in remoteIds; a null list fails the same cast as
     * in allWithIds.
     */
    open fun deleteWithIds(remoteIds: ArrayList<*>?) {
        val (where, args) = withIdsClause(remoteIds as ArrayList<String>, this.remoteTable)
        JobApplication.instance.database.writableDatabase.delete(
            (remoteTable as n_2).n(),
            where,
            args.toTypedArray()
        )
    }

    /**
     * Deletes the company's rows whose ids are not in remoteIds, narrowed by extraWhere when
     * given; extraArgs must match extraWhere's placeholders in order.
     */
    open fun deleteNotInListForCompany(
        remoteIds: ArrayList<*>?,
        companyId: String,
        extraWhere: String? = null,
        extraArgs: List<*>? = null
    ) {
        val (where, args) = companyNotInClause(
            remoteIds as ArrayList<String>,
            companyId,
            this.remoteTable,
            extraWhere,
            extraArgs as List<String>?
        )
        JobApplication.instance.database.writableDatabase.delete(
            (remoteTable as n_2).n(),
            where,
            args.toTypedArray()
        )
    }

    /**
     * Same company and NOT IN selection as deleteNotInListForCompany, without extras, read back as
     * entities instead of deleted.
     */
    fun <T> allNotInListForCompany(remoteIds: ArrayList<*>?, companyId: String): java.util.ArrayList<T> {
        val (where: String, args: ArrayList<String>) = companyNotInClause(
            remoteIds as ArrayList<String>,
            companyId,
            this.remoteTable,
            null,
            null
        )
        val cursor = JobApplication.instance.database.readableDatabase.query(
            (remoteTable as n_2).n(),
            null,
            where,
            args.toTypedArray(),
            null,
            null,
            null
        )
        return cursor.use { o_2.w(entityClass, it) as java.util.ArrayList<T> }
    }

    /**
     * Only the first matching row is read; null means either no row matched or building the entity
     * threw.
     */
    fun findByRemoteId(remoteId: String): CursorInitializer? {
        val cursor = JobApplication.instance.database.readableDatabase.query(
            (remoteTable as n_2).n(),
            null,
            "${(remoteTable as n_2).d()} = ?",
            arrayOf(remoteId),
            null,
            null,
            null
        )
        return cursor.use {
            if (it.moveToNext()) {
                try {
                    // entityClass needs a no-argument constructor and must implement
                    // CursorInitializer; otherwise this throws and the catch below returns null.
                    val entity =
                        (entityClass.getDeclaredConstructor()
                            .newInstance()) as CursorInitializer
                    entity.init(it)
                    entity
                } catch (e: java.lang.Exception) {
                    // The exception is printed and passed to ErrorLogger rather than rethrown, so
                    // callers only see null.
                    e.printStackTrace()
                    ErrorLogger.lock.prepare()
                    ErrorLogger.logException(e)
                    null
                }
            } else null
        }
    }
}
