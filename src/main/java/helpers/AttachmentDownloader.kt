package helpers

import account.Company
import android.content.Context
import app.compat.ErrorLogger
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.service.AttachmentService
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Keeps the attachments of the user's interventions available offline (DownloadAttachmentsWorker):
 * the files live in the app's "attachments" folder, each named after the attachment's "_id" (the
 * name FileCleaner deletes them by).
 */
object AttachmentDownloader {

    /**
     * Deletes the downloaded files older than the DeleteAttachmentDelay setting (a number of days;
     * "-1", or no setting, keeps them).
     */
    @JvmStatic
    fun prepare(context: Context) {
        val days = Z3_2.g(context, BaseTools.Pref.DeleteAttachmentDelay)?.toLongOrNull() ?: return
        if (days < 0) return
        val limit = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)
        s0_2.k(context, "attachments")?.listFiles()?.forEach { file ->
            if (file.isFile && file.lastModified() < limit) file.delete()
        }
    }

    /**
     * Downloads the attachments of the user's interventions that are not completed yet and not on
     * the device already. A failing file is logged and the others are still fetched; the first
     * failure is thrown at the end.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun download(context: Context, company: Company, userId: Long) {
        val interventions = JobApplication.instance.database.readableDatabase.query(
            "INTERVENTION", null,
            "USER = ? AND STATUS IN (" + InterventionDao.uncompletedStatusesSql + ")", arrayOf(userId.toString()),
            null, null, null
        ).use { o_2.w<Intervention>(Intervention::class.java, it) }
        val dir = s0_2.k(context, "attachments") ?: return
        val service = ApiClientFactory.createService(
            AttachmentService::class.java, context, ApiClientFactory.downloaderRetrofit,
            company.getSession(AppModule.SOLI)
        )
        var failure: Exception? = null
        for (intervention in interventions) {
            val element = try {
                intervention.attachments?.jsonElement
            } catch (e: Exception) {
                null
            }
            if (element == null || !element.isJsonArray) continue
            for (item in element.asJsonArray) {
                if (!item.isJsonObject) continue
                val id = item.asJsonObject["_id"]?.takeIf { it.isJsonPrimitive }?.asString ?: continue
                val file = File(dir, id)
                if (file.exists()) continue
                try {
                    val response = service.getObject(id).execute()
                    if (!response.isSuccessful) {
                        throw APIErrorException(response.errorBody()?.string(), response.code())
                    }
                    // Written under a temporary name first, so a broken download never looks complete.
                    val part = File(dir, "$id.part")
                    response.body()!!.byteStream().use { input ->
                        part.outputStream().use { output -> input.copyTo(output) }
                    }
                    part.renameTo(file)
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    if (failure == null) failure = e
                }
            }
        }
        if (failure != null) throw failure
    }
}
