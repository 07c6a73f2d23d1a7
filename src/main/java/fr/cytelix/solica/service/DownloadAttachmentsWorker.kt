package fr.cytelix.solica.service

import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import helpers.AttachmentDownloader
import app.dao.DatabaseQueries

import android.content.Context

import androidx.work.WorkerParameters
import androidx.work.m_2

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.basemodule.utils.UserCompanyWorker

class DownloadAttachmentsWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    /**
     * Every path returns the same result. A missing company, a missing user, both checks failing,
     * or a download error all end the work without retry logic here.
     */
    override fun doWork(): m_2 {
        val company = userCompany() ?: return m_2.a()
        val user = DatabaseQueries.findUserByCompany(company)
        val userID = if (user != null) user.id else null
        if (userID == null) return m_2.a()

        // Downloading goes ahead if either of the two checks on the context passes.
        if (!Z3_2.e(applicationContext, Pref.DownloadAttachment) && !s0_2.p(applicationContext)) return m_2.a()

        try {
            AttachmentDownloader.prepare(applicationContext)
            AttachmentDownloader.download(applicationContext, company, userID)
        } catch (e: Exception) {
            ErrorLogger.log(AnalyticsTracker.logger, e)
        }

        return m_2.a()
    }

    companion object {
        const val DEFAULT_ATTEMPT = 0
    }

}
