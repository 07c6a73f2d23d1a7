package fluid.dao

import app.ui.RecordCardBinder
import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.fluidtech.model.FluidBritedexLeak
import fr.cytelix.solica.utils.jobs.JobApplication
import app.table.TableDefinition

/**
 * DAO for leak rows that belong to a BRITEDEX through BRITEDEX_ID.
 */
class FluidBritedexLeakDao(javaClass: Class<FluidBritedexLeak>, holder: TableDefinition) :
    RecordCardBinder(javaClass, holder) {

    companion object {
        @JvmField
        val instance = FluidBritedexLeakDao(FluidBritedexLeak::class.java, FluidBritedexLeak.CREATOR)

        /** Inserts or updates the leak row. */
        @JvmStatic
        fun save(leak: FluidBritedexLeak) = instance.saveRecord(leak)

        /**
         * Returns every leak row of the BRITEDEX. With no ORDER BY, SQLite does not fix the row
         * order.
         */
        @JvmStatic
        fun listByBritedex(britedexId: Long): ArrayList<FluidBritedexLeak> =
            JobApplication.instance.database.readableDatabase
                .query("FLUID_BRITEDEX_LEAK", null, "BRITEDEX_ID = ?", arrayOf<String?>(britedexId.toString()), null, null, null)
                .use { o_2.w(FluidBritedexLeak::class.java, it) }
    }
}
