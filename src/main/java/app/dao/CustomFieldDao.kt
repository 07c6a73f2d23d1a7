/*
 * Reads custom field definitions from the local database for one equipment item or one equipment
 * type. Both queries reach CUSTOM_FIELD through the category of the equipment type, filter on the
 * field's model and sort by position. The open cursor is passed to o_2.w, whose result is
 * returned, and use closes the cursor afterwards.
 */
package app.dao

import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.loka.model.CustomField
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.RemoteElementDao

object CustomFieldDao : RemoteElementDao(
    CustomField::class.java,
    CustomField.FACTORY
) {
    /**
     * A field appears only when the equipment row, its type and that type's category all join; the
     * two placeholders are bound to equipmentId and model in that order.
     */
    fun findCustomFields(equipmentId: String, model: String): ArrayList<CustomField> {
        val database = JobApplication.instance.database
        database.readableDatabase
            .rawQuery(
                "SELECT custom_field.* " +
                        "FROM EQUIPMENT equipment " +
                        "JOIN EQUIPMENT_TYPE equipment_type ON equipment_type.equipment_type_id = equipment.equipment_type " +
                        "JOIN CUSTOM_FIELD custom_field ON custom_field.category_id = equipment_type.category " +
                        "WHERE equipment_id = ? AND custom_field.model = ? ORDER BY position",
                arrayOf(equipmentId, model)
            )
            .use { cursor ->
                return o_2.w<CustomField>(
                    CustomField::class.java,
                    cursor
                )
            }
    }

    @JvmStatic
    fun findByEquipmentType(equipmentTypeId: String): ArrayList<CustomField>? {
        val database = JobApplication.instance.database
        database.readableDatabase
            .rawQuery(
                "SELECT custom_field.* " +
                        "FROM EQUIPMENT_TYPE equipment_type " +
                        "JOIN CUSTOM_FIELD custom_field ON custom_field.category_id = equipment_type.category " +
                        "WHERE equipment_type.equipment_type_id = ? AND custom_field.model = ? ORDER BY position",
                arrayOf(
                    equipmentTypeId,
                    "Equipment"
                )
            )
            .use { cursor ->
                return o_2.w(
                    CustomField::class.java,
                    cursor
                )
            }
    }
}
