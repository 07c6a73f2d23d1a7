@file:JvmName("UserDataLoader")

package userdata

import account.UserCompanyAuth
import android.content.Context
import app.dao.DatabaseQueries
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import fr.cytelix.solica.model.User
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue

/**
 * Loads the profile of the signed-in user of [auth] (user, company and module of the session) and
 * stores it as the user's local USER row for that company: created on the first load, updated on
 * the next ones. The user's modules in that company become the row's app modules. When the row is
 * the current user's, the current user is refreshed from it.
 * A failed request throws (ResponseFailureException).
 */
@Throws(Exception::class)
fun Context.loadUserData(auth: UserCompanyAuth) {
    val response = ApiClientFactory.createApiWithSession(this, auth).getUserProfile().execute()
    if (!response.isSuccessful) throw ResponseFailureException(response)
    val profile = N5_2.s(response.body()!!.string()).asJsonObject

    val email = text(profile["email"]) ?: auth.email
    val user = DatabaseQueries.findUserByEmail(email, auth.companyId) ?: User()
    text(profile["_id"])?.let { user.userId = it }
    user.email = email
    user.companyId = auth.companyId
    text(profile["firstname"])?.let { user.firstName = it }
    text(profile["lastname"])?.let { user.lastName = it }
    profile["flags"]?.takeUnless { it.isJsonNull }?.let { user.flags = JsonValue(it) }
    profile["metadata"]?.takeUnless { it.isJsonNull }?.let { user.metadata = JsonValue(it) }
    profile["customFields"]?.takeUnless { it.isJsonNull }?.let { user.customFields = JsonValue(it) }
    // The company each module works in by default, e.g. {"alia": "<companyId>"} (the absences read it).
    profile["defaultCompany"]?.takeUnless { it.isJsonNull }?.let { user.defaultCompany = JsonValue(it) }

    // The companies of the user, each {"company": id or company object, "modules": [names]}, or
    // the company document itself (the profile populates "companies").
    var modules: List<String>? = null
    val otherCompanies = HashMap<String, String?>()
    profile["companies"]?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { entry ->
        if (!entry.isJsonObject) return@forEach
        val item = entry.asJsonObject
        val company = item["company"] ?: item
        val companyDoc = company.takeIf { it.isJsonObject }?.asJsonObject
        val companyId = if (companyDoc != null) text(companyDoc["_id"]) else text(company)
        val companyName = companyDoc?.let { text(it["label"]) ?: text(it["name"]) }
        if (companyId != auth.companyId) {
            companyId?.let { otherCompanies[it] = companyName }
            return@forEach
        }
        companyName?.let { user.companyName = it }
        modules = item["modules"]?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { text(it) }
    }
    // The server may also list the modules per company id under "modules".
    if (modules == null) {
        modules = profile["modules"]?.takeIf { it.isJsonObject }?.asJsonObject?.get(auth.companyId)
            ?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { text(it) }
    }
    modules?.let { names ->
        val appModules = HashMap<AppModule, List<String>>()
        for (name in names) {
            // Unknown module names are left out; each module gets its default view.
            val module = AppModule.values().firstOrNull { it.name == name } ?: continue
            // The views the server enables in the module, e.g. {"ALIA": ["absences", "timetracking"]}.
            appModules[module] = profile["appModules"]?.takeIf { it.isJsonObject }?.asJsonObject?.get(name)
                ?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { text(it) } ?: user.appModules[module] ?: listOf("default")
        }
        user.appModules = appModules
    }
    // The module of the session is always one the user has.
    if (!user.appModules.containsKey(auth.appModule)) {
        user.appModules = HashMap(user.appModules).apply { put(auth.appModule, listOf("default")) }
    }

    user.save(JobApplication.instance.database.writableDatabase)

    // The user's other companies get their rows too, by name and with their modules: the drawer's
    // company chooser offers them, and a switch starts on that company's row.
    for ((companyId, companyName) in otherCompanies) {
        val other = DatabaseQueries.findUserByEmail(email, companyId) ?: User()
        other.userId = user.userId
        other.email = email
        other.companyId = companyId
        other.firstName = user.firstName
        other.lastName = user.lastName
        companyName?.let { other.companyName = it }
        profile["modules"]?.takeIf { it.isJsonObject }?.asJsonObject?.get(companyId)?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { name -> AppModule.values().firstOrNull { it.name == text(name) } }
            ?.let { names -> other.appModules = HashMap(names.associateWith { other.appModules[it] ?: listOf("default") }) }
        other.save(JobApplication.instance.database.writableDatabase)
    }

    val current = JobApplication.currentUser
    if (current != null && current.email == user.email && current.companyId == user.companyId) {
        JobApplication.updateCurrentUser(user)
    }
}

private fun text(element: JsonElement?): String? =
    element?.takeIf { it.isJsonPrimitive }?.asString
