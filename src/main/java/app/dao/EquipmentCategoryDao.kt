/*
 * Manages equipment categories in the local database. The inherited bulk deletions are overridden
 * so that each removed category also takes its equipment types and their equipment with it.
 * findWithEquipmentCount pairs each of a company's categories with the number of equipment items
 * it holds. Database failures are logged through AnalyticsTracker instead of being thrown.
 */
package app.dao

import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import fr.cytelix.loka.model.EquipmentCategory
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.RemoteElementDao

object EquipmentCategoryDao : RemoteElementDao(
    EquipmentCategory::class.java,
    EquipmentCategory.FACTORY
) {
    /**
     * Cascade-deletes, one at a time, each category that allNotInListForCompany selects against
     * lokaRecords; locationId and removedIds are not used.
     */
    override fun deleteNotInListForCompany(
        lokaRecords: ArrayList<*>?,
        companyId: String,
        locationId: String?,
        removedIds: List<*>?
    ) {
        val categories: List<EquipmentCategory> = allNotInListForCompany(lokaRecords, companyId)
        for (toDelete in categories) {
            deleteCascade(toDelete)
        }
    }

    override fun deleteWithIds(lokaIds: ArrayList<*>?) {
        val categories: List<EquipmentCategory> = allWithIds(lokaIds)
        for (toDelete in categories) {
            deleteCascade(toDelete)
        }
    }

    /**
     * Because of the inner joins, a category is listed only if it has at least one equipment, so
     * no count is zero; results are sorted by label, ignoring case. Any exception while reading
     * rows returns an empty list and drops the rows already read.
     */
    @JvmStatic
    fun findWithEquipmentCount(companyId: String): List<CategoryCount> {
        JobApplication.instance.database.readableDatabase
            .rawQuery(
                "SELECT category.*, COUNT(equipment.equipment_id) AS EQUIPMENT_COUNT FROM EQUIPMENT_CATEGORY category JOIN EQUIPMENT_TYPE equipment_type ON equipment_type.category = category.category_id JOIN EQUIPMENT equipment ON equipment.equipment_type = equipment_type.equipment_type_id WHERE enabled = 1 AND category.company_id = ? GROUP BY category.category_id ORDER BY category.label COLLATE NOCASE ASC ",
                arrayOf(companyId)
            )
            .use { cursor ->
                return try {
                    val categories: MutableList<CategoryCount> = ArrayList()
                    while (cursor.moveToNext()) {
                        // Each row gets a fresh category filled from the current cursor position;
                        // the extra EQUIPMENT_COUNT column is read separately.
                        val category = EquipmentCategory()
                        category.init(cursor)
                        val categoryCount: Int =
                            cursor.getInt(cursor.getColumnIndex("EQUIPMENT_COUNT"))
                        categories.add(CategoryCount(category, categoryCount))
                    }
                    categories
                } catch (e: Exception) {
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                    e.printStackTrace()
                    emptyList()
                }
            }
    }

    // Deletes the category's equipment and equipment types before the category itself.
    fun deleteCascade(element: EquipmentCategory) {
        val database = JobApplication.instance.database
        val db = database.writableDatabase
        try {
            // Equipment goes first because the subquery finds it through equipment_type.category;
            // if the types were deleted first, that subquery would match nothing.
            db.execSQL(
                "DELETE FROM equipment WHERE id IN(SELECT equipment.id FROM equipment JOIN equipment_type ON equipment.equipment_type = equipment_type.equipment_type_id WHERE category = ?)",
                arrayOf(element.categoryId)
            )
            db.execSQL(
                "DELETE FROM equipment_type WHERE category = ?",
                arrayOf(element.categoryId)
            )
        } catch (e: Exception) {
            // A failure in either statement is only logged, so control still reaches deleteRecord
            // below.
            ErrorLogger.logException(
                AnalyticsTracker,
                e
            )
        }
        // Runs even when a delete above threw, so the category record is removed in every case.
        deleteRecord(element)
    }
}
