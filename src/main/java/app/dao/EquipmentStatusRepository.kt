package app.dao

import fr.cytelix.loka.model.EquipmentStatus
import fr.cytelix.utils.dao.RemoteElementDao

/**
 * DB access object for the company's equipment statuses (EQUIPMENT_STATUS, found by STATUS_ID).
 * An equipment's wear holds the id of one of them.
 */
object EquipmentStatusRepository : RemoteElementDao(
    EquipmentStatus::class.java,
    EquipmentStatus.FACTORY
) {
    /** The status with this id, or null when it is not stored. */
    fun find(statusId: String): EquipmentStatus? {
        return findByRemoteId(statusId) as EquipmentStatus?
    }
}
