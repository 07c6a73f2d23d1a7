/*
 * Holds two cursor row holders for equipment types. Each builds an EquipmentType from the current
 * row and adds one extra aliased column, a count or a category label, which the producing query
 * must supply.
 */
package fr.cytelix.loka.model.dao

import android.database.Cursor
import app.badge.CursorInitializer
import fr.cytelix.loka.model.EquipmentType

class EquipmentTypeDao {

    class EquipmentTypeInfo: CursorInitializer {
        var equipmentType: EquipmentType? = null
        var count: Int = 0

        /**
         * The no-arg form is for holders filled later through init(cursor).
         */
        constructor()

        /** A type and how many equipments it groups, counted by the caller. */
        constructor(equipmentType: EquipmentType?, count: Int) {
            this.equipmentType = equipmentType
            this.count = count
        }

        override fun init(cursor: Cursor) {
            val equipmentType = EquipmentType()
            equipmentType.init(cursor)
            this.equipmentType = equipmentType

            // The query must alias the count as EQUIPMENTS_COUNT; getColumnIndex returns -1 when
            // it is missing.
            count = cursor.getInt(cursor.getColumnIndex("EQUIPMENTS_COUNT"))
        }
    }


    class EquipmentTypeWithCategoryInfo :  CursorInitializer{
        var equipmentType: EquipmentType? = null
        var categoryLabel: String? = null
        override fun init(cursor: Cursor) {
            val equipmentType = EquipmentType()
            equipmentType.init(cursor)
            this.equipmentType = equipmentType

            // Requires an EQUIPMENT_TYPE_CATEGORY_LABEL alias in the same row.
            categoryLabel = cursor.getString(cursor.getColumnIndex("EQUIPMENT_TYPE_CATEGORY_LABEL"))
        }
    }
}
