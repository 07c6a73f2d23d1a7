package fr.cytelix.alia.worker

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import com.google.gson.JsonObject
import app.badge.AnalyticsTracker
import app.dao2.AbsenceDao
import events.AppEventHub
import app.json.ApiDataHelper
import absencesync.DeleteConfirmListener
import app.timetracking.sync.WorkerObserver
import fr.cytelix.alia.model.Absence
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.ApiClientFactory
import java.util.Date

/**
 * Input keys are read once here, so a bad or missing action fails construction before doWork runs.
 */
class ValidateAbsenceWorker(context : Context, workerParams : WorkerParameters) : UserCompanyWorker(context, workerParams) {
    val absenceId : Long
    val action : Absence.Action

    init {
        absenceId = workerParams.inputData.getLong("absenceId", 0L)
        // Enum valueOf throws IllegalArgumentException for a missing key (empty name) or an
        // unknown name.
        action =
            Absence.Action.valueOf(workerParams.inputData.getString("absenceAction") ?: "")
    }

    override fun doWork() : ListenableWorker.Result {
        // A missing record ends the work with no failure callback and no event posted.
        val absence = AbsenceDao.loadRecord(absenceId) ?: return ListenableWorker.Result.success()
        val company = userCompany
        if (company == null) {
            DeleteConfirmListener.onActionFailed(absence, action)
            return ListenableWorker.Result.success()
        }
        val packageName = absence.absenceId
        // The server call needs a non-empty absenceId and an uploadable state. Otherwise the
        // pending action is dropped locally and code 0 is posted.
        if (packageName != null && packageName.length != 0 && absence.getUploadableState().canUpload) {
            val localScanResult = when (action) {
                Absence.Action.ACCEPT  -> "accept"
                Absence.Action.REFUSE  -> "refuse"
                Absence.Action.CANCEL  -> "cancel"
                Absence.Action.DELETE  -> "delete"
            }
            // Only accept and refuse send a comment. Cancel and delete never send one, even if
            // uploadActionComment is set.
            val comment = when (action) {
                Absence.Action.ACCEPT,
                Absence.Action.REFUSE -> {
                        absence.uploadActionComment
                    }
                Absence.Action.CANCEL,
                Absence.Action.DELETE -> {
                    null
                }
                }
            val data = JsonObject()
            data.addProperty("action", localScanResult)
            if (comment != null) {
                data.addProperty("actionComment", comment)
            }
            val module = ApiClientFactory.createApiWithSession(applicationContext, company.sessionFor(
                AppModule.ALIA))
            val call = module.validateAbsence(absence.absenceId!!, data)
            try {
                val response = call.execute()
                if (response.isSuccessful) {
                    // Delete removes the local row. Other actions clear the pending fields, then
                    // refresh the absence from the server.
                    if (action == Absence.Action.DELETE) {
                        AbsenceDao.deleteAbsence(absence)
                    } else {
                        absence.uploadActionComment = null
                        absence.uploadState = null
                        absence.updatedAt = Date()
                        AbsenceDao.saveRecord(absence)
                        ApiDataHelper.downloadAbsence(applicationContext, company, absence.absenceId!!)
                    }
                } else {
                    // Throwing here sends non-success responses through the same failure path as
                    // network errors.
                    throw ResponseFailureException(response)
                }
            } catch (e: Exception) {
                DeleteConfirmListener.onActionFailed(absence, action)
                e.printStackTrace()
                AnalyticsTracker.lock.getInstance()
                AnalyticsTracker.logException(e)
            }
            // Code 1 is posted after every server attempt, whether it succeeded or failed.
            AppEventHub.instance.post(WorkerObserver(this, 1))
        } else {
            absence.uploadActionComment = null
            absence.uploadState = null
            absence.updatedAt = Date()
            AbsenceDao.saveRecord(absence)
            AppEventHub.instance.post(WorkerObserver(this, 0))
        }
        return ListenableWorker.Result.success()
    }
}
