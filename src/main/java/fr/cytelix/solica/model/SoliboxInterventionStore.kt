package fr.cytelix.solica.model

import account.Company
import android.content.Context
import com.google.gson.JsonObject

/**
 * The Solibox interventions of a company, typed: fetched from the server (SoliboxIntervention's
 * requests) and kept between screens in the company's cache file (InterventionCache).
 */
object SoliboxInterventionStore {

    /** The filters sent with the Solibox interventions request. */
    fun buildQuery(): JsonObject = InterventionCache.buildQuery()

    /** Replaces the cached list; an empty list deletes the cache file. */
    fun saveInterventions(context: Context, userCompany: Company, interventions: List<SoliboxIntervention>) {
        InterventionCache.saveInterventions(context, userCompany, ArrayList(interventions))
    }

    /** Stores the list as it stands when a screen is done with it (same as saveInterventions). */
    fun onStop(context: Context, userCompany: Company, interventions: List<SoliboxIntervention>) {
        saveInterventions(context, userCompany, interventions)
    }

    /** The cached list, or null when nothing is cached or the file cannot be read. */
    fun loadInterventions(context: Context, userCompany: Company): List<SoliboxIntervention>? =
        InterventionCache.loadInterventions(context, userCompany)?.filterIsInstance<SoliboxIntervention>()

    suspend fun requestInterventions(context: Context, userCompany: Company, user: User): List<SoliboxIntervention> =
        SoliboxIntervention.requestInterventions(context, userCompany, user)

    suspend fun assignInterventionToUser(context: Context, userCompany: Company, interventionId: String) =
        SoliboxIntervention.assignInterventionToUser(context, userCompany, interventionId)

    suspend fun unassignInterventionToUser(context: Context, userCompany: Company, interventionId: String?) =
        SoliboxIntervention.unassignInterventionToUser(context, userCompany, interventionId)
}
