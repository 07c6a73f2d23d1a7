/*
 * Refreshes fluid natures from the server and then runs a detector sync. Each nature in the
 * response is matched by name with FluidNatureResolver or created fresh, filled from the JSON and
 * saved, and its name is collected. Afterwards every FLUID_NATURE row whose name was not collected
 * is deleted, so the local table keeps only the names the server returned. A failed natures
 * request throws ResponseFailureException out of doWork and the detector step is skipped, while a
 * DetectorSync failure is only logged.
 */
package fr.cytelix.fluidtech.worker

import app.badge.AnalyticsTracker
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import app.compat.ErrorLogger.err
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.fluidtech.model.FluidNature
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import app.json.ApiDataHelper
import nature.FluidNatureResolver
import app.dao.DatabaseQueries
import sync.DetectorSync

class DownloadFluidtechDataWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    override fun doWork(): Result {
        val userCompany = userCompany ?: return Result.success()
        val userId = DatabaseQueries.findUserForCompany(userCompany)?.id ?: return Result.success()
        val context = applicationContext
        val auth = userCompany.getAuth(AppModule.FLUIDTECH)
        val service = ApiClientFactory.createApiWithSession(context, auth)
        // fluidNatures
        val body = service.getFluidNatures().execute()
        if (!body.isSuccessful) {
            throw ResponseFailureException(body)
        }
        val jsonArray = N5_2.s(body.body()!!.source()).asJsonArray
        val natures = ArrayList<String>()
        for (el in jsonArray) {
            val json = el.asJsonObject
            // Entries without a name are skipped entirely, so they are neither saved nor kept out
            // of the delete below.
            val name = ApiDataHelper.optString(json, "name") ?: continue
            // When the resolver finds a nature for this name, that object is updated and saved;
            // otherwise a new FluidNature is filled instead.
            val fluidNature = FluidNatureResolver.resolve(name) ?: FluidNature()
            fluidNature.fluidNatureId = ApiDataHelper.optString(json, "_id")
            fluidNature.name = ApiDataHelper.optString(json, "name")
            fluidNature.gwp = ApiDataHelper.optDoubleOrDefault(json, "gwp", 0.0)
            fluidNature.fluidType = ApiDataHelper.findFluidType(ApiDataHelper.optString(json, "fluidType"))
            fluidNature.save(JobApplication.instance.database.writableDatabase)
            fluidNature.name?.let { natures.add(it) }
        }
        run {
            val db = JobApplication.instance.database.writableDatabase
            val values = ArrayList<String>()
            for (n in natures) {
                values.add("?")
            }
            // There is one ? placeholder per collected name, so names A and B give NAME NOT IN
            // (?,? ) with A and B bound as the arguments.
            db.delete("FLUID_NATURE", "NAME NOT IN (${values.joinToString(",")} )", natures.toTypedArray())
        }


        try {
            val detectorService = ApiClientFactory.createApiWithSession(context, userCompany.getAuth(AppModule.FLUIDTECH))
            // DetectorSync runs here with 2, not the 1 used by DownloadDetectorsWorker, and with a
            // service built separately from the one used for natures.
            DetectorSync(
                userCompany,
                detectorService,
                userId,
                2
            ).execute(null)
        } catch (e: Exception) {
            AnalyticsTracker.err(e)
        }
        return Result.success()
    }
}
