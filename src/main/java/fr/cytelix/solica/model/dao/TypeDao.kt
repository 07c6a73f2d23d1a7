/*
 * Looks up rows of the TYPE table, where one type id can have several revisions, through the
 * shared database of JobApplication.instance. Single-row lookups build a Type by reflection and
 * CursorInitializer.init, logging any failure and returning null. findById relies on the inherited
 * loadRecord. The companion's shared instance is built with Type::class.java and Type.FACTORY.
 */
package fr.cytelix.solica.model.dao

import androidx.work.n_2

import app.badge.CursorInitializer
import app.compat.ErrorLogger
import com.google.android.gms.internal.mlkit_common.o_2

import fr.cytelix.solica.model.Type
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.RemoteElementDao

import java.util.ArrayList

class TypeDao(classType: Class<*>, batchSize: n_2) : RemoteElementDao(classType, batchSize) {

    companion object {
        @JvmField
        val instance = TypeDao(Type::class.java, Type.FACTORY)
    }

    fun findByTypeIdAndRevision(uuid: String, revision: Int): Type? {
        val database = JobApplication.instance.database.readableDatabase
        val cursor = database.query("TYPE", null, "type_id = ? AND revision = ?", arrayOf(uuid, revision.toString()), null, null, null)
        // Matches one exact revision. With no LIMIT, only the first returned row is built if
        // several rows share the pair.
        cursor.use { c -> return if (c.moveToNext()) { try { val instance = Type::class.java.getDeclaredConstructor().newInstance() as CursorInitializer; instance.init(c); instance as Type } catch (ex: Exception) { ex.printStackTrace(); ErrorLogger.instance.prepare(); ErrorLogger.logException(ex); null } } else { null } }
    }

    /** The type stored under this local row id, or null. */
    fun findById(id: Long): Type? = loadRecord(id) as Type?

    fun findOnCallByCompany(companyId: String): ArrayList<Type> {
        // The inner select groups the company's rows by TYPE_ID, so the outer on-call, non-draft
        // and non-deleted filters act on one row per type id. LOCALIZED collation sorts labels by
        // the device locale.
        val sql = "SELECT * FROM ( SELECT * FROM TYPE WHERE COMPANY = ? GROUP BY TYPE_ID HAVING MAX(REVISION) ) WHERE IS_ON_CALL = 1 AND IS_DRAFT = 0 AND DELETED = 0 ORDER BY LABEL COLLATE LOCALIZED ASC"
        val cursor = JobApplication.instance.database.readableDatabase.rawQuery(sql, arrayOf(companyId))
        cursor.use { c -> return o_2.w(Type::class.java, c) }
    }

    fun findLatestByTypeId(typeId: String): Type? {
        val database = JobApplication.instance.database.readableDatabase
        // Revision descending with LIMIT 1 picks the highest revision: with revisions 1, 2 and 3
        // stored, revision 3 is returned, whether or not it is a draft or deleted.
        val cursor = database.query("TYPE", null, "type_id = ?", arrayOf(typeId), null, null, "revision DESC", "1")
        cursor.use { c -> return if (c.moveToNext()) { try { val instance = Type::class.java.getDeclaredConstructor().newInstance() as CursorInitializer; instance.init(c); instance as Type } catch (ex: Exception) { ex.printStackTrace(); ErrorLogger.instance.prepare(); ErrorLogger.logException(ex); null } } else { null } }
    }

}
