package equipmentfields

import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import app.dao.LeaseDao
import android.text.TextUtils
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.Lease

/** The equipment's current lease, or null when it has none or it is not stored. */
internal fun currentLease(equipment: Equipment): Lease? {
    val leaseId = equipment.currentLeasingId ?: return null
    return LeaseDao.findById(leaseId)
}

/** The label of a stored entity (customer, site ...), or null. */
internal fun entityLabel(entityId: String?): String? = DatabaseQueries.findEntity(entityId)?.label

/** A server date shown as dd/MM/yyyy; null or unreadable dates give null. */
internal fun formatDay(date: String?): String? {
    if (TextUtils.isEmpty(date)) return null
    return try {
        q0_2.e(q0_2.o(date), "dd/MM/yyyy")
    } catch (e: Exception) {
        ErrorLogger.logError(ErrorLogger.lock, e)
        null
    }
}

/** "start - end" from two dates (either may be missing), or null when both are. */
internal fun formatPeriod(start: String?, end: String?): String? {
    val from = formatDay(start)
    val to = formatDay(end)
    return when {
        from == null && to == null -> null
        to == null -> from
        from == null -> " - $to"
        else -> "$from - $to"
    }
}
