/*
 * Reads and stores the signature rows of a BRITEDEX through a shared instance whose table
 * definition is chosen from FluidBritedexSign.SCHEMA.schemaVersion, and looks up the one sign of a
 * given BRITEDEX and sign type.
 */
package fluid.dao

import app.ui.RecordCardBinder
import reporting.ErrorReporter
import fr.cytelix.fluidtech.model.FluidBritedexSign
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.utils.jobs.JobApplication
import app.table.TableDefinition

class FluidBritedexSignDao(javaClass: Class<FluidBritedexSign>, holder: TableDefinition) :
    RecordCardBinder(javaClass, holder) {

    companion object {
        @JvmField
        val instance = FluidBritedexSignDao(
            FluidBritedexSign::class.java,
            when (FluidBritedexSign.SCHEMA.schemaVersion) {
                10 -> FluidBritedexSign.VERSION_INFO
                else -> AledTask.VERSION_INFO
            }
        )

        /** Inserts or updates the sign row. */
        @JvmStatic
        fun save(sign: FluidBritedexSign) = instance.saveRecord(sign)

        @JvmStatic
        fun findByBritedexAndType(britedexId: Long, type: FluidBritedexSign.SignType): FluidBritedexSign? =
            JobApplication.instance.database.readableDatabase
                .query("FLUID_BRITEDEX_SIGN", null, "BRITEDEX_ID = ? AND TYPE = ?", arrayOf(britedexId.toString(), type.name), null, null, null)
                .use {
                    // Only the first matching row is read. Any further rows with the same BRITEDEX
                    // and type are ignored.
                    if (it.moveToNext()) {
                        // The sign is built through its no-argument constructor and filled from
                        // the cursor's current row. Any exception in either step is printed,
                        // counted and reported, and null is returned, so a caller gets the same
                        // null for an unreadable row as for no matching row.
                        try {
                            val sign = FluidBritedexSign::class.java.getDeclaredConstructor().newInstance()
                            sign.init(it)
                            sign
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ErrorReporter.instance.recordFailure()
                            ErrorReporter.report(e)
                            null
                        }
                    } else null
                }
    }
}
