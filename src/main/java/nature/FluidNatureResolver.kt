package nature

import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.fluidtech.model.FluidNature
import fr.cytelix.solica.utils.jobs.JobApplication

/**
 * Finds a stored fluid nature (FLUID_NATURE table, filled by DownloadFluidtechDataWorker) by its
 * name, the value a britedex or a container holds as its fluid nature.
 */
object FluidNatureResolver {

    /** The first stored nature with this name, or null. */
    @JvmStatic
    fun resolve(name: String): FluidNature? =
        JobApplication.instance.database.readableDatabase
            .query("FLUID_NATURE", null, "NAME = ?", arrayOf(name), null, null, null, "1")
            .use { o_2.w(FluidNature::class.java, it).firstOrNull() }
}
