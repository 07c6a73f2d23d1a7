/*
 * Reads and stores FluidEquipmentType rows. The listing returns all the types of one user, sorted
 * by TYPE without regard to case.
 */
package fluid.dao

import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.fluidtech.model.FluidEquipmentType
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.UserRemoteElementDao
import table.UserRemoteTable

class FluidEquipmentTypeDao(javaClass: Class<FluidEquipmentType>, holder: UserRemoteTable) :
    UserRemoteElementDao(javaClass, holder) {

    companion object {
        @JvmField
        val instance = FluidEquipmentTypeDao(FluidEquipmentType::class.java, FluidEquipmentType.CREATOR)
    }

    /**
     * The cursor is closed by use once o_2.w has built the list, including when o_2.w throws.
     */
    fun listByUser(userId: Long): ArrayList<FluidEquipmentType> =
        JobApplication.instance.database.readableDatabase
            .query("FLUID_EQUIPMENT_TYPE", null, "USER_ID = ?", arrayOf<String?>(userId.toString()), null, null, "TYPE COLLATE NOCASE ASC")
            .use { o_2.w(FluidEquipmentType::class.java, it) }
}
