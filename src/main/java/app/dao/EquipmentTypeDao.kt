/*
 * Searches and deletes equipment types in the local database. findByFilter joins each type to its
 * enabled category and exposes the category label as an extra column. The inherited bulk deletions
 * are overridden so that each removed type first deletes the equipment that refers to it, and then
 * deletes the type itself.
 */
package app.dao

import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.loka.model.dao.EquipmentTypeDao.EquipmentTypeWithCategoryInfo
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.RemoteElementDao

object EquipmentTypeDao : RemoteElementDao(
    EquipmentType::class.java,
    EquipmentType.FACTORY
) {
    /**
     * A null or empty query returns all types in enabled categories. Otherwise the text is wrapped
     * in % wildcards and matched against the type name or the category label; for example, "pump"
     * becomes "%pump%", bound twice. Any % or _ inside the query keeps its LIKE meaning.
     */
    fun findByFilter(queryString: String?): ArrayList<EquipmentTypeWithCategoryInfo>? {
        var sql = "SELECT equipment_type.*, category.label AS EQUIPMENT_TYPE_CATEGORY_LABEL "
        sql += "FROM EQUIPMENT_TYPE equipment_type JOIN EQUIPMENT_CATEGORY category "
        sql += "ON equipment_type.category = category.category_id WHERE category.enabled = 1"
        val args: Array<String>?
        if (queryString != null && queryString.length > 0) {
            sql += " AND (equipment_type.type LIKE ? OR category.label LIKE ?)"
            args = arrayOf<String>("%$queryString%", "%$queryString%")
        } else {
            args = null
        }
        JobApplication.instance.database.readableDatabase
            .rawQuery(sql, args)
            .use { cursor ->
                return o_2.w(
                    EquipmentTypeWithCategoryInfo::class.java,
                    cursor
                )
            }
    }

    /**
     * locationId and removedIds are not used; each type that allNotInListForCompany selects is
     * cascade-deleted.
     */
    override fun deleteNotInListForCompany(
        lokaRecords: ArrayList<*>?,
        companyId: String,
        locationId: String?,
        removedIds: List<*>?
    ) {
        for (toDelete in allNotInListForCompany<EquipmentType>(lokaRecords, companyId)) {
            deleteCascade(toDelete)
        }
    }

    override fun deleteWithIds(lokaIds: ArrayList<*>?) {
        for (toDelete in allWithIds<EquipmentType>(lokaIds)) {
            deleteCascade(toDelete)
        }
    }

    // Deletes the type's equipment before the type itself.
    fun deleteCascade(element: EquipmentType) {
        try {
            val typeId = element.equipmentTypeId
            // A type without an id has no equipment deleted here, but its record is still removed
            // below.
            if (typeId != null) {
                val database = JobApplication.instance.database
                database.writableDatabase
                    .execSQL("DELETE FROM EQUIPMENT WHERE equipment_type = ?", arrayOf(typeId))
            }
        } catch (e: Exception) {
            // Errors are logged rather than rethrown, so deleteRecord still runs afterwards.
            ErrorLogger.logException(
                AnalyticsTracker,
                e
            )
        }
        deleteRecord(element)
    }
}
