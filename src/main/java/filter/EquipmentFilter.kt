package filter

import android.widget.Filter
import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.loka.model.Equipment
import fr.cytelix.solica.interventions.EquipmentsAdapter
import fr.cytelix.solica.utils.jobs.JobApplication

/**
 * The filter of the equipment lists; kind says which list. 2: the equipments of
 * EquipmentsAdapter's shipping entity (those whose current lease ships to it), neither deleted nor
 * archived, whose name or serial number contains the typed text (all of them for an empty text),
 * by name.
 */
class EquipmentFilter(val kind: Int, private val adapter: EquipmentsAdapter) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val text = constraint?.toString()?.trim().orEmpty()
        val found: List<Equipment> = when (kind) {
            2 -> {
                val entityId = adapter.shippingEntityId
                if (entityId == null) {
                    emptyList()
                } else {
                    var sql = "SELECT equipment.* FROM EQUIPMENT equipment " +
                            "JOIN EQUIPMENT_LEASE lease ON equipment.current_leasing_id = lease.lease_id " +
                            "WHERE lease.shipping_entity_id = ? AND NOT equipment.is_deleted AND NOT equipment.is_archived"
                    val args = arrayListOf(entityId)
                    if (text.isNotEmpty()) {
                        sql += " AND (equipment.name LIKE ? OR equipment.serial_number LIKE ?)"
                        args.add("%$text%")
                        args.add("%$text%")
                    }
                    sql += " ORDER BY equipment.name"
                    JobApplication.instance.database.readableDatabase.rawQuery(sql, args.toTypedArray()).use {
                        o_2.w(Equipment::class.java, it)
                    }
                }
            }
            else -> emptyList()
        }
        return FilterResults().apply {
            values = found
            count = found.size
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        adapter.equipments = ((results?.values as? List<Equipment>) ?: emptyList()).toTypedArray()
        adapter.notifyDataSetChanged()
    }
}
