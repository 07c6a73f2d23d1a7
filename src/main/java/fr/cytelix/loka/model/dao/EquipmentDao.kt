/*
 * Reads equipment rows from the app's readable SQLite database in three ways: a position list for
 * a set of types or enabled categories, a single lookup by id, and a batch by ids. The position
 * query joins each equipment to its type, category, current lease, shipping entity and that
 * entity's default address. It pairs each row with the address coordinates in
 * EquipmentWithCoordinates, whose init reads the LAT and LON aliases that query defines. Every
 * cursor is closed by use before the method returns.
 */
package fr.cytelix.loka.model.dao

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.work.n_2
import app.badge.AnalyticsTracker
import app.badge.CursorInitializer
import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.RemoteElementDao

object EquipmentDao :
    RemoteElementDao(Equipment::class.java, Equipment.limiter) {

        /**
         * Returns the object itself, so callers can write EquipmentDao.instance, as
         * UploadRequestWorker does.
         */
        val instance: EquipmentDao get() = this

        /**
         * All three SELECTs share the same inner joins, so equipment with no current lease,
         * shipping entity or default address never appears; only rows with a position remain. With
         * types given, rows are filtered by type id and equipment.company_id, and category.enabled
         * is not tested. With an empty list, rows are filtered by the company's enabled categories
         * instead.
         */
        fun getEquipmentListWithEnabledCategoriesAndValidPosition(
            company: String,
            equipmentTypes: List<EquipmentType>
        ): ArrayList<EquipmentWithCoordinates> {
            val sqLiteDatabase: SQLiteDatabase

            val builder: StringBuilder
            val args: Array<String>
            if (equipmentTypes.isNotEmpty()) {
                if (equipmentTypes.size == 1) {
                    builder = StringBuilder(
                        "SELECT equipment.*, address.lat AS LAT, address.lon AS LON " +
                                "FROM EQUIPMENT equipment " +
                                "JOIN EQUIPMENT_TYPE equipment_type ON equipment.equipment_type = equipment_type.equipment_type_id " +
                                "JOIN EQUIPMENT_CATEGORY category ON category.category_id = equipment_type.category " +
                                "JOIN EQUIPMENT_LEASE lease ON equipment.current_leasing_id = lease.lease_id " +
                                "JOIN ENTITY entity ON lease.shipping_entity_id = entity.entity_id " +
                                "JOIN ADDRESS address ON entity.default_address = address.address_id " +
                                "WHERE  equipment_type.equipment_type_id = ? AND equipment.company_id = ?"
                    )

                    // The single type must have a non-null equipmentTypeId, or !! throws before
                    // any query runs.
                    args = arrayOf(
                        equipmentTypes[0].equipmentTypeId!!,
                        company
                    )
                } else {
                    builder = StringBuilder(
                        "SELECT equipment.*, address.lat AS LAT, address.lon AS LON " +
                                "FROM EQUIPMENT equipment " +
                                "JOIN EQUIPMENT_TYPE equipment_type ON equipment.equipment_type = equipment_type.equipment_type_id " +
                                "JOIN EQUIPMENT_CATEGORY category ON category.category_id = equipment_type.category " +
                                "JOIN EQUIPMENT_LEASE lease ON equipment.current_leasing_id = lease.lease_id " +
                                "JOIN ENTITY entity ON lease.shipping_entity_id = entity.entity_id " +
                                "JOIN ADDRESS address ON entity.default_address = address.address_id " +
                                "WHERE  equipment_type.equipment_type_id IN("
                    )
                    // One placeholder per type keeps the ids as bound arguments; for types A, B, C
                    // this appends "?,?,?" and then ") AND equipment.company_id = ?".
                    builder.append(equipmentTypes.joinToString(",") { "?" })
                        .append(") AND equipment.company_id = ?")

                    val resultList =
                        equipmentTypes.mapTo(ArrayList()) { it.equipmentTypeId }
                    // The company goes last because its placeholder follows the IN list; for A, B
                    // the args are [A, B, company].
                    resultList.add(company)
                    args = resultList.toTypedArray()
                }


            } else {
                // Without types, the filter moves to the category: enabled = 1 and
                // category.company_id, while equipment.company_id is not tested.
                builder = StringBuilder(
                    "SELECT equipment.*, address.lat AS LAT, address.lon AS LON " +
                            "FROM EQUIPMENT equipment " +
                            "JOIN EQUIPMENT_TYPE equipment_type ON equipment.equipment_type = equipment_type.equipment_type_id " +
                            "JOIN EQUIPMENT_CATEGORY category ON category.category_id = equipment_type.category " +
                            "JOIN EQUIPMENT_LEASE lease ON equipment.current_leasing_id = lease.lease_id " +
                            "JOIN ENTITY entity ON lease.shipping_entity_id = entity.entity_id " +
                            "JOIN ADDRESS address ON entity.default_address = address.address_id " +
                            "WHERE  category.enabled = 1 AND category.company_id = ?"
                )
                args = arrayOf(company)
            }

            sqLiteDatabase = JobApplication.instance.database.readableDatabase
            // use closes the cursor even though the return leaves from inside the block; o_2.w
            // gets the cursor and the holder class, and its list is returned as is.
            sqLiteDatabase.rawQuery(builder.toString(), args).use {
                return o_2.w(
                    EquipmentWithCoordinates::class.java,
                    it
                )
            }
        }

        /**
         * Gives null unless the equipment, its type and its category are all neither archived nor
         * deleted; only the first matching row is read.
         */
        fun findEquipmentById(id: String): Equipment? {
            val database = JobApplication.instance.database
            database.readableDatabase.rawQuery(
                "SELECT equipment.* FROM EQUIPMENT equipment " +
                        "JOIN EQUIPMENT_TYPE equipment_type ON equipment.equipment_type = equipment_type.equipment_type_id " +
                        "JOIN EQUIPMENT_CATEGORY category ON equipment_type.category = category.category_id " +
                        "WHERE " +
                        "equipment.is_archived = 0 AND " +
                        "equipment.is_deleted = 0 AND " +
                        "equipment_type.is_archived = 0 AND " +
                        "equipment_type.is_deleted = 0 AND " +
                        "category.is_deleted = 0 AND " +
                        "category.is_archived = 0 " +
                        "AND equipment_id = ?", arrayOf(id)
            ).use { cursor ->
                var equipment: Equipment? = null
                if (cursor.moveToNext()) {
                    try {
                        // If the no-arg construction or init(cursor) throws, the error is printed
                        // and logged and null is returned.
                        equipment = Equipment::class.java.getDeclaredConstructor().newInstance().apply {
                            init(cursor)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        AnalyticsTracker.logException(ex)
                    }
                }

                return equipment
            }
        }
        /**
         * One ? per id binds the whole array; unlike findEquipmentById, archived or deleted rows
         * are not filtered and type and category are not joined.
         */
        fun findEquipmentWithIds(equipmentIds: Array<String>): ArrayList<Equipment> {
            JobApplication.instance.database.readableDatabase.query(
                "EQUIPMENT",
                null,
                "EQUIPMENT_ID IN(" + equipmentIds.joinToString(",") { "?" } + ")",
                equipmentIds,
                null, null, null
            ).use {
                return o_2.w(
                    Equipment::class.java,
                    it
                )
            }
        }

    class EquipmentWithCoordinates : CursorInitializer {
        var equipment: Equipment? = null

        var lat: Double = 0.toDouble()
        var lon: Double = 0.toDouble()

        /**
         * The same row fills the Equipment from the equipment.* columns and then the two aliases.
         * getColumnIndex returns -1 when a query lacks LAT or LON, so this holder fits only the
         * position query.
         */
        override fun init(cursor: Cursor) {
            val car = Equipment()
            car.init(cursor)

            equipment = car
            lat = cursor.getDouble(cursor.getColumnIndex("LAT"))
            lon = cursor.getDouble(cursor.getColumnIndex("LON"))
        }
    }
}
