package dao

import fr.cytelix.loka.model.EquipmentType

/**
 * The record DAOs the list adapters reach through one provider, typed for them.
 */
object DaoProvider {
    @JvmField
    val equipmentTypeDao = EquipmentTypes
}

/** The equipment types (table EQUIPMENT_TYPE, app.dao.EquipmentTypeDao), typed. */
object EquipmentTypes {
    /** The type with this remote id; null for a null id or when none is stored. */
    fun findByRemoteId(remoteId: String?): EquipmentType? =
        remoteId?.let { app.dao.EquipmentTypeDao.findByRemoteId(it) as EquipmentType? }
}
