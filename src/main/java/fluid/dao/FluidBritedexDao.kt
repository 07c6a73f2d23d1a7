package fluid.dao

import android.content.Context
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedexSign
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.UserRemoteElementDao
import table.UserRemoteTable

/**
 * DAO for FluidBritedex rows. The shared instance below is built with FluidBritedex.zeroHolder as its
 * table holder.
 */
class FluidBritedexDao(javaClass: Class<FluidBritedex>, holder: UserRemoteTable) :
    UserRemoteElementDao(javaClass, holder) {

    companion object {
        @JvmField
        val instance = FluidBritedexDao(FluidBritedex::class.java, FluidBritedex.factory)

        /** Stores the britedex (insert or update of its row). */
        @JvmStatic
        fun saveBritedex(britedex: FluidBritedex) = instance.saveRecord(britedex)

        @JvmStatic
        fun save(britedex: FluidBritedex) = instance.saveRecord(britedex)

        /** The britedex stored under this row id, or null. */
        @JvmStatic
        fun findById(id: Long): FluidBritedex? = instance.loadRecord(id) as FluidBritedex?

        @JvmStatic
        fun saveRecord(britedex: FluidBritedex) = instance.saveRecord(britedex)

        /** Deletes the britedex as the instance method does (static call of the screens). */
        @JvmStatic
        fun deleteBritedex(britedex: FluidBritedex, context: Context?) = instance.deleteBritedex(britedex, context)

        @JvmStatic
        fun listForInterventionAndStatus(userId: Long, interventionId: String, vararg statuses: FluidBritedex.FluidBritedexStatus): ArrayList<FluidBritedex> {
            val db = JobApplication.instance.database.readableDatabase
            // The IN list gets one "?" per status, e.g. two statuses give "STATUS IN (?,?)". With
            // an empty array the status filter is left out, so every status matches.
            val where = buildString {
                append("USER_ID = ? AND INTERVENTION_ID = ?")
                if (statuses.isNotEmpty()) {
                    append(" AND STATUS IN (")
                    append(statuses.map { "?" }.joinToString(","))
                    append(")")
                }
            }
            // Arguments must follow the placeholder order: user id, intervention id, then the
            // statuses by enum name.
            val args = N5_2.q(arrayOf<String>(userId.toString(), interventionId))
            if (statuses.isNotEmpty()) args.addAll(statuses.map { it.name })
            return db.query("FLUID_BRITEDEX", null, where, args.toTypedArray(), null, null, "`DATE` DESC")
                .use { o_2.w(FluidBritedex::class.java, it) }
        }
    }

    /**
     * Delete a BRITEDEX and all associated satellite records and files.
     */
    fun deleteBritedex(britedex: FluidBritedex, context: Context?) {
        // A BRITEDEX with no row id has nothing to delete, so the method returns and leaves all
        // records and files untouched.
        val rowId = britedex.id ?: return
        val db = JobApplication.instance.database.writableDatabase
        // Leak and manipulation rows are removed before the BRITEDEX row itself, so none are left
        // pointing at a deleted BRITEDEX_ID.
        db.delete("FLUID_BRITEDEX_LEAK", "BRITEDEX_ID = ?", arrayOf<String?>(rowId.toString()))
        db.delete("FLUID_BRITEDEX_MANIPULATION", "BRITEDEX_ID = ?", arrayOf<String?>(rowId.toString()))
        // Delete signature files and records
        val signs = JobApplication.instance.database.readableDatabase
            .query("FLUID_BRITEDEX_SIGN", null, "BRITEDEX_ID = ?", arrayOf<String?>(rowId.toString()), null, null, null)
            .use { o_2.w(FluidBritedexSign::class.java, it) }
        // Each signature's file is removed before its record, while the record can still locate
        // that file. A null file is skipped.
        signs.forEach {
            it.getFile(context)?.delete()
            FluidBritedexSignDao.instance.deleteRecord(it)
        }
        deleteRecord(britedex)
        // Delete cerfas/{rowId} directory
        val dir = s0_2.k(context, "cerfas/$rowId")
        // Runs last. A null directory is skipped.
        dir?.deleteRecursively()
    }
}
