package fluid.dao

import app.ui.RecordCardBinder
import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.fluidtech.model.FluidBritedexManipulation
import fr.cytelix.solica.utils.jobs.JobApplication
import app.table.TableDefinition

/**
 * DAO for manipulation rows that belong to a BRITEDEX through BRITEDEX_ID.
 */
class FluidBritedexManipulationDao(javaClass: Class<FluidBritedexManipulation>, holder: TableDefinition) :
    RecordCardBinder(javaClass, holder) {

    companion object {
        @JvmField
        val instance = FluidBritedexManipulationDao(FluidBritedexManipulation::class.java, FluidBritedexManipulation.CREATOR)

        /** Inserts or updates the manipulation row. */
        @JvmStatic
        fun save(manipulation: FluidBritedexManipulation) = instance.saveRecord(manipulation)

        /**
         * Returns every manipulation row of the BRITEDEX. With no ORDER BY, SQLite does not fix the
         * row order.
         */
        @JvmStatic
        fun listByBritedex(britedexId: Long): ArrayList<FluidBritedexManipulation> =
            JobApplication.instance.database.readableDatabase
                .query("FLUID_BRITEDEX_MANIPULATION", null, "BRITEDEX_ID = ?", arrayOf<String?>(britedexId.toString()), null, null, null)
                .use { o_2.w(FluidBritedexManipulation::class.java, it) }
    }
}
