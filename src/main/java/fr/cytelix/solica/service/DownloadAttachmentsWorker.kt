/*
 * WorkManager job that downloads attachments for the stored user of the worker's company. doWork
 * returns success on each of its returns. That includes having no company, finding no user id,
 * both the Z3_2.e and s0_2.p checks being false, and the download throwing an Exception.
 * Downloading prepares AttachmentDownloader first, then calls download with the context, the
 * company and the user's id.
 */
package fr.cytelix.solica.service

import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import helpers.AttachmentDownloader
import app.dao.DatabaseQueries

import android.content.Context

import androidx.work.WorkerParameters
import androidx.work.ListenableWorker

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.basemodule.utils.UserCompanyWorker

class DownloadAttachmentsWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        // userCompany comes from UserCompanyWorker; a null ends the work as a success rather than
        // a failure.
        val company = userCompany ?: return ListenableWorker.Result.success()
        val user = DatabaseQueries.findUserForCompany(company)
        val userID = if (user != null) user.id else null
        if (userID == null) return ListenableWorker.Result.success()

        // The download goes ahead if either check is true; only when both are false does the job
        // stop early.
        if (!Z3_2.e(applicationContext, Pref.DownloadAttachment) && !s0_2.p(applicationContext)) return ListenableWorker.Result.success()

        try {
            // prepare runs before download, and an exception from either is logged and still
            // reported as success.
            AttachmentDownloader.prepare(applicationContext)
            AttachmentDownloader.download(applicationContext, company, userID)
        } catch (e: Exception) {
            ErrorLogger.log(AnalyticsTracker, e)
        }

        return ListenableWorker.Result.success()
    }

    companion object {
        const val DEFAULT_ATTEMPT = 0
    }

}
