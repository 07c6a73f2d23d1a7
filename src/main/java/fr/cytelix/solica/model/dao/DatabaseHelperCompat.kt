package fr.cytelix.solica.model.dao

import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.utils.jobs.JobApplication

/** Intervention lookups of the detail screen that InterventionDao has no query for. */
object DatabaseHelperCompat {

    /** The user's stored interventions of one order (the order card counts them). */
    @JvmStatic
    fun getByOrderId(orderId: String, userId: Long): ArrayList<Intervention> {
        val database = JobApplication.instance.database.readableDatabase
        val cursor = database.query(
            "INTERVENTION", null, "ORDER_ID = ? AND USER = ?",
            arrayOf(orderId, userId.toString()), null, null, null
        )
        val interventions: ArrayList<Intervention>
        cursor.use { c -> interventions = o_2.w(Intervention::class.java, c) }
        return interventions
    }
}
