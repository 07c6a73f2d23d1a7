package factories

import account.Company
import android.content.ContentValues
import android.content.Context
import app.dao.DatabaseQueries
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fr.cytelix.alia.model.Employee
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import json.optBoolean
import json.optElement
import json.optString

/**
 * Employee sync of the ALIA module (GET /hr/employees): the company's employees into the
 * EMPLOYEE table, then the details (agency) of the current user's own employee.
 */
object DividerFactory {

    /**
     * Stores every employee of the company the server returns and deletes the company's stored
     * employees it no longer returns. Throws ResponseFailureException on an unsuccessful answer.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun syncEmployees(context: Context, company: Company) {
        val employees = fetchEmployees(context, company, null, null)
        val ids = ArrayList<String>()
        var companyId: String? = null
        for (element in employees) {
            val employee = saveEmployee(element.asJsonObject) ?: continue
            employee.employeeId?.let { ids.add(it) }
            if (companyId == null) companyId = employee.companyId
        }
        // Without any employee the company is not known, so nothing is deleted.
        val companyOfList = companyId ?: return
        val database = JobApplication.instance.database.writableDatabase
        val kept = ids.toHashSet()
        val stale = ArrayList<String>()
        database.query("EMPLOYEE", arrayOf("EMPLOYEE_ID"), "COMPANY_ID = ?", arrayOf(companyOfList), null, null, null)
            .use { cursor -> while (cursor.moveToNext()) cursor.getString(0)?.let { if (it !in kept) stale.add(it) } }
        for (staleId in stale) {
            database.delete("EMPLOYEE", "COMPANY_ID = ? AND EMPLOYEE_ID = ?", arrayOf(companyOfList, staleId))
        }
    }

    /**
     * Downloads the current user's employee again with its agency and stores it. Does nothing
     * when the company has no local user.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun syncEmployeeDetails(context: Context, company: Company) {
        val user = DatabaseQueries.findUserForCompany(company) ?: return
        val serverUserId = user.userId ?: return
        val conditions = JsonObject().apply { addProperty("user", serverUserId) }
        for (element in fetchEmployees(context, company, conditions.toString(), "agency")) {
            saveEmployee(element.asJsonObject)
        }
    }

    private fun fetchEmployees(context: Context, company: Company, conditions: String?, populate: String?): JsonArray {
        val api = ApiClientFactory.createApiWithSession(context, company.sessionFor(AppModule.ALIA))
        val response = api.getEmployees(conditions, populate).execute()
        if (!response.isSuccessful) {
            throw ResponseFailureException(response)
        }
        return JsonParser.parseString(response.body()!!.string()).asJsonArray
    }

    /** Inserts or updates (by server id) the employee of this JSON; null without an _id. */
    private fun saveEmployee(json: JsonObject): Employee? {
        val employeeId = json.optString("_id") ?: return null
        val database = JobApplication.instance.database.writableDatabase
        val employee = database.query("EMPLOYEE", null, "EMPLOYEE_ID = ?", arrayOf(employeeId), null, null, null, "1")
            .use { cursor -> if (cursor.moveToNext()) Employee().apply { init(cursor) } else Employee() }
        employee.employeeId = employeeId
        // "user" and "company" are ids, or objects when populated.
        employee.userId = idOf(json, "user")
        employee.companyId = idOf(json, "company")
        employee.lastName = json.optString("lastname")
        employee.firstName = json.optString("firstname")
        employee.birthDate = json.optString("birthDate")?.let { q0_2.o(it) }
        employee.temporary = json.optBoolean("isTemporary", false)
        employee.agency = json.optElement("agency")?.let { JsonValue(it) }
        employee.phones = json.optElement("phones")?.let { JsonValue(it) }
        employee.emails = json.optElement("emails")?.let { JsonValue(it) }
        employee.color = json.optString("color")
        employee.photo = json.optElement("photo")?.let { JsonValue(it) }
        employee.deleted = json.optBoolean("isDeleted", false)
        employee.archived = json.optBoolean("isArchived", false)
        employee.customFields = json.optElement("customFields")?.let { JsonValue(it) }
        employee.shift = json.optElement("shift")?.let { JsonValue(it) }
        employee.skills = json.optElement("skills")?.let { JsonValue(it) }
        employee.files = json.optElement("files")?.let { JsonValue(it) }
        employee.address = json.optElement("address")?.let { JsonValue(it) }
        employee.flags = json.optElement("flags")?.let { JsonValue(it) }
        val values = ContentValues()
        employee.fillContentValues(values)
        val rowId = employee.rowId
        if (rowId == null) {
            employee.rowId = database.insert("EMPLOYEE", null, values)
        } else {
            database.update("EMPLOYEE", values, "ID = ?", arrayOf(rowId.toString()))
        }
        return employee
    }

    private fun idOf(json: JsonObject, key: String): String? {
        val element = json.optElement(key) ?: return null
        return if (element.isJsonObject) element.asJsonObject.optString("_id") else json.optString(key)
    }
}
