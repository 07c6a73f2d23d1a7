package fr.cytelix.fluidtech.model

import android.content.Context

import app.json.ScanResultParser
import fr.cytelix.loka.model.QrCode
import fr.cytelix.loka.workers.DownloadQRCodesWorker
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import logging.Logger
import fluid.dao.FluidContainerDao

/**
 * Resolves a [FluidContainer] by name, checking the local database first and falling back
 * to a QR-code download when no local record exists.
 *
 * The remote path extracts a code from the entry and resolves it through [DownloadQRCodesWorker];
 * if the worker returns a remote ID the container is fetched from [FluidContainerDao] and returned.
 */
object FluidContainerLookup {
@JvmStatic
fun findContainer(context: Context, userInfo: CurrentUser, inputEntry: String): FluidContainer? {
    // Local lookup
    val localContainer = JobApplication.instance.database.readableDatabase.query(
        "FLUID_CONTAINER", null,
        "USER_ID = ? AND NAME = ? AND IS_DELETED = 0 AND IS_ARCHIVED = 0",
        arrayOf(userInfo.id.toString(), inputEntry), null, null, null
    ).use { cursor ->
        if (cursor.moveToNext()) {
            try {
                // Built through the no-argument constructor by reflection; a failure is logged and
                // counts as no local match, so the remote lookup runs.
                FluidContainer::class.java.getDeclaredConstructor().newInstance().also { it.init(cursor) }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.prepare()
                Logger.error(e)
                null
            }
        } else null
    }
    // Only the first matching row is used when several containers share the name.
    if (localContainer != null) return localContainer

    // Remote lookup fallback
    val code = ScanResultParser.extractShortLink(inputEntry) ?: return null
    // The download is scoped to the FluidTech client id; a null result means the code was not
    // resolved and no container is returned.
    val remoteId = DownloadQRCodesWorker.fetchTargetUrl(context, userInfo.moduleAccess.forModule(AppModule.FLUIDTECH), code, QrCode.QrCodeModel.CONTAINER)

    return remoteId?.let { FluidContainerDao.instance.findByRemoteIdForUser(it, userInfo.id) as FluidContainer? }
}
}
