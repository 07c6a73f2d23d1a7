/*
 * Sends one locally stored absence to the server, creating it when it has no remote id and
 * updating it otherwise. The job loads the row from the input id and skips it unless
 * uploadableState allows upload. For a new absence it fills in the day count, then builds the JSON
 * body, with needJustify taken from the matching local absence type. On success it stores the
 * returned remote id, downloads the server copy and clears the upload state. On failure it marks
 * the row UPLOAD_FAILED. An event is posted on the absences hub after either outcome, and every
 * return is success.
 */
package fr.cytelix.alia.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import callbacks.CallbackListener
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import app.badge.AnalyticsTracker
import app.badge.CursorInitializer
import app.dao2.AbsenceDao
import events.AppEventHub
import fr.cytelix.alia.model.Absence
import fr.cytelix.alia.model.AbsenceType
import fr.cytelix.alia.model.AbsenceUtils
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import app.json.ApiDataHelper
import app.compat.ErrorLogger
import java.util.Date

class UploadAbsenceWorker(
    context: Context,
    workerParams: WorkerParameters
) : UserCompanyWorker(context, workerParams) {

    /**
     * This is the local row id, and it defaults to 0 when missing from the input data.
     */
    private val absenceId = workerParams.inputData.getLong("absenceId", 0L)

    override fun doWork(): Result {
        val absence = AbsenceDao.loadRecord(absenceId) ?: return Result.success()
        if (!absence.uploadableState.allowed) return Result.success()

        // Without a user company the absence is marked failed and stamped with the current time
        // instead of being sent.
        val userCompany = userCompany ?: run {
            absence.uploadState = Absence.AbsenceUploadState.UPLOAD_FAILED
            absence.updatedAt = Date()
            AbsenceDao.saveRecord(absence)
            return Result.success()
        }

        val id = absence.absenceId
        val alog = AnalyticsTracker
        // Only a new absence (no remote id yet) with zero days gets its day count fetched for its
        // date range. A result of 0 or less leaves days unchanged, and a fetch error is only
        // logged, so the absence is then sent with days 0.
        if ((id.isNullOrEmpty()) && absence.days == 0.0) {
            try {
                // startDate and endDate are asserted non-null. A null value throws inside this try
                // and is logged like a failed fetch.
                val dayTaken = AbsenceUtils.fetchDayTaken(applicationContext, userCompany, absence.startDate!!, absence.endDate!!)
                if (dayTaken > 0.0) {
                    absence.days = dayTaken
                    AbsenceDao.saveRecord(absence)
                }
            } catch (e: Exception) {
                ErrorLogger.logError(alog, e)
            }
        }

        val body = JsonObject().apply {
            addProperty("absenceType", absence.absenceType)
            addProperty("days", absence.days)
            addProperty("employee", absence.employeeId)
            addProperty("start", q0_2.c(absence.startDate))
            addProperty("end", q0_2.c(absence.endDate))
            addProperty("type", absence.type)
            addProperty("comment", absence.comment)

            // needJustify is added only when the absence has a type label and a local ABSENCE_TYPE
            // row matches that label.
            absence.absenceType?.let { label ->
                // first absence type with this label for the absence's user
                val database = JobApplication.instance.database.readableDatabase
                val cursor = database.query(
                    "ABSENCE_TYPE",
                    null,
                    "LABEL = ? AND USER_ID = ?",
                    arrayOf(label, absence.userId.toString()),
                    null,
                    null,
                    null
                )
                val type = cursor.use {
                    // Only the first matching row is read. The type is built with its no-argument
                    // constructor and filled from the cursor by init; an error there is logged and
                    // treated as no match.
                    val item: CursorInitializer? = if (it.moveToNext()) {
                        try {
                            (AbsenceType::class.java.getDeclaredConstructor().newInstance() as CursorInitializer).apply {
                                init(it)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            alog.getInstance()
                            AnalyticsTracker.logException(e)
                            null
                        }
                    } else {
                        null
                    }
                    item as AbsenceType?
                }
                if (type != null) {
                    addProperty("needJustify", type.needJustify)
                }
            }
        }

        val api = ApiClientFactory.createApiWithSession(applicationContext, userCompany.getSession(AppModule.ALIA))
        val remoteId = absence.absenceId
        // A null remote id creates the absence and adds the SENT state to the body. Any other id
        // updates the existing remote record with the same body.
        val call = when (remoteId) {
            null -> {
                body.addProperty("state", Absence.State.SENT.apiValue)
                api.createAbsence(body)
            }
            else -> api.updateAbsence(remoteId, body)
        }

        try {
            val response = call.execute()
            // A non-2xx response is turned into an exception so that it takes the failure path
            // below.
            if (!response.raw().isSuccessful) {
                throw ResponseFailureException(response)
            }
            val e = N5_2.s(response.body()!!.string()).asJsonObject
            // A missing or JSON null _id, or any error while reading it, ends in the no absenceId
            // exception.
            val newAbsenceId = (try {
                e.get("_id")?.takeIf { it !is JsonNull }?.asString
            } catch (ex: Exception) {
                null
            }) ?: throw Exception("no absenceId")
            // The row is loaded again instead of reusing absence, so the latest stored version is
            // the one that gets the new remote id.
            AbsenceDao.loadRecord(absenceId)?.let {
                it.absenceId = newAbsenceId
                AbsenceDao.saveRecord(it)
            }
            ApiDataHelper.downloadAbsence(applicationContext, userCompany, newAbsenceId)
            // After downloadAbsence the row is loaded once more, then uploadState and
            // uploadActionComment are cleared and the update time is stamped.
            AbsenceDao.loadRecord(absenceId)?.let {
                it.uploadActionComment = null
                it.uploadState = null
                it.updatedAt = Date()
                AbsenceDao.saveRecord(it)
            }
        } catch (e: Exception) {
            // If the row has vanished, the in-memory absence is used instead, so there is always a
            // record to mark failed.
            val failed = AbsenceDao.loadRecord(absenceId) ?: absence
            failed.uploadState = Absence.AbsenceUploadState.UPLOAD_FAILED
            failed.updatedAt = Date()
            AbsenceDao.saveRecord(failed)
            e.printStackTrace()
            alog.getInstance()
            AnalyticsTracker.logException(e)
        }

        // This event is posted whatever the outcome of the request.
        AppEventHub.absences.post(CallbackListener(2, this))

        return Result.success()
    }

}
