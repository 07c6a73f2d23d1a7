/*
 * Reads and stores FluidProvider rows. Waste destinations are not queried on their own: they are
 * picked out of the user's full provider list, sorted by name without regard to case.
 */
package fluid.dao

import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.fluidtech.model.FluidProvider
import fr.cytelix.fluidtech.model.parseProviders
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.UserRemoteElementDao
import table.UserRemoteTable

class FluidProviderDao(javaClass: Class<FluidProvider>, holder: UserRemoteTable) :
    UserRemoteElementDao(javaClass, holder) {

    companion object {
        @JvmField
        val instance = FluidProviderDao(FluidProvider::class.java, FluidProvider.CREATOR)
    }

    fun listByUser(userId: Long): ArrayList<FluidProvider> =
        JobApplication.instance.database.readableDatabase
            .query("FLUID_PROVIDER", null, "USER_ID = ?", arrayOf<String?>(userId.toString()), null, null, "NAME COLLATE NOCASE ASC")
            .use { o_2.w(FluidProvider::class.java, it) }

    /**
     * Keeps only the providers whose type text, parsed by parseProviders, holds at least one entry
     * of type WASTE_DESTINATION. A provider with a null type, or with no such entry, is left out.
     * The kept providers stay in the NAME order of listByUser.
     */
    fun listWasteDestinations(userId: Long): ArrayList<FluidProvider> {
        val waste = FluidProvider.ProviderType.WASTE_DESTINATION
        return listByUser(userId).filter { p ->
            p.type?.let { parseProviders(it) }?.any { it.providerType == waste } == true
        } as ArrayList<FluidProvider>
    }
}
