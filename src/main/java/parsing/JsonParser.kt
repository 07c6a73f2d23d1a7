package parsing

import account.Company
import android.content.ContentValues
import android.content.Context
import app.dao2.EmployeeDao
import app.timetracking.sync.AbsencesSyncTask
import com.google.gson.JsonObject
import fr.cytelix.alia.model.AbsenceType
import fr.cytelix.alia.model.dao.AbsenceTypeDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.AbsenceTypeApi
import fr.cytelix.solica.utils.service.ApiClientFactory
import json.optBoolean
import json.optString

/**
 * Absence sync of the ALIA module for one local user: the absences (own ones and those the
 * user's employee validates), then the absence types offered when asking for an absence.
 */
object JsonParser {

    /**
     * Runs the absence list sync for the employee of the user; nothing happens when the user has
     * no employee yet.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun syncAbsences(userId: Long, context: Context, company: Company) {
        val employeeId = EmployeeDao.findEmployeeByUserId(userId)?.employeeId ?: return
        val api = ApiClientFactory.createApiWithSession(context, company.sessionFor(AppModule.ALIA))
        AbsencesSyncTask(userId, api, employeeId).sync(null)
    }

    /**
     * Downloads the absence types, stores them for the user (by server id) and flags as deleted
     * the stored ones the server no longer returns. Throws ResponseFailureException on an
     * unsuccessful answer.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun syncAbsenceDetails(userId: Long, context: Context, company: Company) {
        val api = ApiClientFactory.createService(
            AbsenceTypeApi::class.java,
            context,
            ApiClientFactory.notificationRetrofit,
            company.sessionFor(AppModule.ALIA)
        )
        val response = api.getAbsenceTypes().execute()
        if (!response.isSuccessful) {
            throw ResponseFailureException(response)
        }
        val types = com.google.gson.JsonParser.parseString(response.body()!!.string()).asJsonArray
        val ids = ArrayList<String>()
        for (element in types) {
            val json = element.asJsonObject
            val typeId = json.optString("_id") ?: continue
            saveAbsenceType(userId, typeId, json)
            ids.add(typeId)
        }
        AbsenceTypeDao.INSTANCE.setDeletedNotInListForCompanyId(userId, ids)
    }

    private fun saveAbsenceType(userId: Long, typeId: String, json: JsonObject) {
        val database = JobApplication.instance.database.writableDatabase
        val type = database.query(
            "ABSENCE_TYPE", null, "USER_ID = ? AND ABSENCE_TYPE_ID = ?",
            arrayOf(userId.toString(), typeId), null, null, null, "1"
        ).use { cursor -> if (cursor.moveToNext()) AbsenceType().apply { init(cursor) } else AbsenceType() }
        type.userId = userId
        type.absenceTypeId = typeId
        type.companyId = json.optString("company")
        type.type = json.optString("type")
        type.label = json.optString("label")
        type.archived = json.optBoolean("isArchived", false)
        type.deleted = json.optBoolean("isDeleted", false)
        type.needJustify = json.optBoolean("needJustify", false)
        val values = ContentValues()
        type.fillContentValues(values)
        val rowId = type.rowId
        if (rowId == null) {
            type.rowId = database.insert("ABSENCE_TYPE", null, values)
        } else {
            database.update("ABSENCE_TYPE", values, "ID = ?", arrayOf(rowId.toString()))
        }
    }
}
