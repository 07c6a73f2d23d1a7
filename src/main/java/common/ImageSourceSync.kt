package common

import account.Company
import android.content.ContentValues
import android.content.Context
import app.compat.ErrorLogger
import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.solica.model.ClipArt
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.service.AttachmentService

/**
 * Second step of the clip art sync (DownloadClipArtsWorker): fetches the image of each clip art of
 * the company that is not downloaded yet (DOWNLOADED = 0) into its clip art file, then marks the
 * row downloaded, so the clip art list (which shows downloaded rows only) offers it.
 */
object ImageSourceSync {

    /**
     * A failing clip art is logged and the others are still fetched; the first failure is thrown
     * at the end, so the worker asks for a retry and the missing files are fetched next time.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun start(context: Context, userCompany: Company) {
        val database = JobApplication.instance.database
        val clipArts = database.readableDatabase.query(
            "CLIP_ART", null,
            "COMPANY = ? AND DOWNLOADED = ?", arrayOf(userCompany.companyId, "0"),
            null, null, null
        ).use { o_2.w<ClipArt>(ClipArt::class.java, it) }
        if (clipArts.isEmpty()) return

        val service = ApiClientFactory.createService(
            AttachmentService::class.java, context, ApiClientFactory.downloaderRetrofit,
            userCompany.getSession(AppModule.SOLI)
        )
        var failure: Exception? = null
        for (clipArt in clipArts) {
            // A clip art without a file has no image to fetch.
            val fileId = clipArt.fileId ?: continue
            try {
                val response = service.getObject(fileId).execute()
                if (!response.isSuccessful) {
                    throw APIErrorException(response.errorBody()?.string(), response.code())
                }
                val file = ClipArt.clipArtFile(context, clipArt)
                file.parentFile?.mkdirs()
                response.body()!!.byteStream().use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
                val values = ContentValues()
                values.put("DOWNLOADED", 1)
                database.writableDatabase.update("CLIP_ART", values, "ID = ?", arrayOf(clipArt.id.toString()))
            } catch (e: Exception) {
                ErrorLogger.log(e)
                if (failure == null) failure = e
            }
        }
        if (failure != null) throw failure
    }
}
