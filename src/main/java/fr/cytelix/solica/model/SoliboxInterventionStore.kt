package fr.cytelix.solica.model

import account.Company
import android.content.Context
import com.google.gson.JsonObject
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The Solibox pool of one company: the filter asking the server for it, and the last fetched list
 * kept on disk (SoliboxIntervention is Serializable) so the screens can show it again without a
 * request. The server calls themselves are SoliboxIntervention's.
 */
object SoliboxInterventionStore {

    /** Filter of the pool: Solibox interventions that no technician has taken yet. */
    @JvmStatic
    fun buildQuery(): JsonObject {
        val conditions = JsonObject()
        conditions.addProperty("solibox", true)
        val query = JsonObject()
        query.add("conditions", conditions)
        return query
    }

    private fun storeFile(context: Context, userCompany: Company): File =
        File(context.filesDir, "solibox_" + userCompany.userId.hashCode() + "_" + userCompany.companyId + ".ser")

    /** Replaces the stored list of the company. */
    @JvmStatic
    @Synchronized
    fun saveInterventions(context: Context, userCompany: Company, interventions: List<SoliboxIntervention>) {
        ObjectOutputStream(storeFile(context, userCompany).outputStream()).use {
            it.writeObject(ArrayList(interventions))
        }
    }

    /** The stored list of the company; null when nothing was stored or it cannot be read. */
    @JvmStatic
    @Synchronized
    fun loadInterventions(context: Context, userCompany: Company): List<SoliboxIntervention>? {
        val file = storeFile(context, userCompany)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(file.inputStream()).use {
                @Suppress("UNCHECKED_CAST")
                it.readObject() as? List<SoliboxIntervention>
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Stores the list left once an intervention was taken out of the pool. */
    @JvmStatic
    fun onStop(context: Context, userCompany: Company, interventions: List<SoliboxIntervention>) =
        saveInterventions(context, userCompany, interventions)

    suspend fun requestInterventions(context: Context, userCompany: Company, user: User): List<SoliboxIntervention> =
        SoliboxIntervention.requestInterventions(context, userCompany, user)

    suspend fun assignInterventionToUser(context: Context, userCompany: Company, interventionId: String) =
        SoliboxIntervention.assignInterventionToUser(context, userCompany, interventionId)

    suspend fun unassignInterventionToUser(context: Context, userCompany: Company, interventionId: String) =
        SoliboxIntervention.unassignInterventionToUser(context, userCompany, interventionId)
}
