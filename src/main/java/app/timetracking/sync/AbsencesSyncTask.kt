/*
 * Keeps one employee's absences for a company in step with the server through the paging flow in
 * ModelSync. Requests go through filterAbsences, AbsenceUtils imports each returned object, and
 * the fetched or failed id lists drive local deletions.
 */
package app.timetracking.sync

import app.dao2.AbsenceDao
import app.config.QueryParams
import app.data2.ModelSync
import app.dispatch.PagingParams
import com.google.gson.JsonObject
import fr.cytelix.alia.model.AbsenceUtils
import fr.cytelix.alia.worker.DownloadAbsencesWorker
import fr.cytelix.solica.utils.service.BusinessDataService
import fr.cytelix.utils.dao.UserRemoteElementDao
import parser.JsonParser

class AbsencesSyncTask(
    private val companyId: Long,
    private val apiService: BusinessDataService,
    private val employeeId: String
) : ModelSync() {

    /**
     * Built once per task from the employee id parsed as JSON, the shared populate value and 12;
     * every getParams call returns this same instance.
     */
    private val queryParams = QueryParams(JsonParser.parseJson(employeeId), DownloadAbsencesWorker.jsonPopulateAbsence.value, 12)

    override fun onFetched(list: ArrayList<String>) {
        AbsenceDao.absenceDao.deleteNotInListClause(companyId, list)
    }

    override fun onFailed(list: ArrayList<String>) {
        AbsenceDao.absenceDao.deleteWithIdsClause(companyId, list)
    }

    override fun buildRequest(parameters: PagingParams) = apiService
        .filterAbsences(parameters.json)

    /**
     * The key holds both company and employee, so each company and employee pair gets its own key.
     */
    override fun getModelKey(): String {
        return "lastAbsencesEmployeeUpdatedAt.${companyId}.${employeeId}"
    }

    override fun getParams(): QueryParams {
        return queryParams
    }

    override fun onResponse(json: JsonObject) {
        AbsenceUtils.importAbsence(json, companyId)
    }
}
