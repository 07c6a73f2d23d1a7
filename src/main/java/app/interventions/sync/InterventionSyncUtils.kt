package app.interventions.sync

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.badge.AnalyticsTracker
import account.Company
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.ConfigDao
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import java.util.Calendar

/**
 * Utility functions for fetching, comparing and building API requests
 * for intervention synchronization.
 */
object InterventionSyncUtils {

    // ─── Fetch list ──────────────────────────────────────────────────────────

    /**
     * Builds the base MongoDB-style filter shared by every intervention query:
     *  - Excludes archived/deleted records
     *  - Filters by active statuses (planned, in-progress, in-transit, paused)
     *  - Optional time-limit filter based on [BaseTools.Pref.DownloadInterventionLimitDuration]
     *  - Restricts to interventions assigned to [technicianId]
     */
    fun buildBaseFilter(context: Context, technicianId: String): JsonObject {
        // Every property set on this object is a separate condition, and a record must meet all of
        // them, as in MongoDB queries.
        val filters = JsonObject()
        filters.addProperty("isArchived", false)
        filters.addProperty("isDeleted", false)
        filters.add("status", Tools.buildInFilter(
            Intervention.Status.PLANNED.value,
            Intervention.Status.IN_PROGRESS.value,
            Intervention.Status.IN_TRANSIT.value,
            Intervention.Status.PAUSED.value,
        ))
        val limitDuration = Z3_2.g(context, BaseTools.Pref.DownloadInterventionLimitDuration)
        // The value "default" (in any case) means no time limit. So does a duration that
        // Tools.applyDuration rejects.
        val limitDate = limitDuration?.takeIf { !it.equals("default", ignoreCase = true) }
            ?.let { json ->
                Calendar.getInstance().takeIf { Tools.applyDuration(json, it) }
                    ?.apply {
                        // Rounds up to the next midnight so the whole last day is included. For
                        // example, 10 Mar 15:42 becomes 11 Mar 00:00:00.
                        add(Calendar.DAY_OF_MONTH, 1)
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                    }
            }
        if (limitDate != null) {
            // If formatting fails, the error is logged and the date condition is skipped, so the
            // query runs with no time limit instead of failing.
            val limitDateString = try {
                q0_2.c(limitDate.time)
            } catch (exception: Exception) {
                AnalyticsTracker.getInstance()
                AnalyticsTracker.logException(exception)
                null
            }
            limitDateString?.let {
                // Interventions that have no beginAt yet are kept along with those starting on or
                // before the limit.
                val beforeLimitDate = JsonObject().apply { add("beginAt", JsonObject().apply { addProperty("\$lte", it) }) }
                val beginAtNull = JsonObject().apply { add("beginAt", JsonNull.INSTANCE) }
                // This is the only "$or" at this level. buildFiltersRequest nests the whole object
                // inside a new "$or" instead of adding a second one, so the two never clash.
                filters.add(
                    "\$or",
                    JsonArray().apply {
                        add(beforeLimitDate)
                        add(beginAtNull)
                    },
                )
            }
        }
        filters.add("technicians", Tools.buildInFilter(technicianId))
        return filters
    }

    /**
     * Fetches the IDs of the interventions matching [buildBaseFilter] for [technicianId] from the server.
     *
     * @return list of intervention IDs
     * @throws ResponseFailureException if the HTTP call fails
     */
    @Throws(ResponseFailureException::class)
    fun fetchInterventions(context: Context, company: Company, technicianId: String): ArrayList<String> {
        val apiInstance = ApiClientFactory
            .createApiWithSession(context, company.moduleUrl(AppModule.SOLI))
        val filters = buildBaseFilter(context, technicianId)

        // execute() blocks until the response arrives, so this must run off the main thread.
        val response = apiInstance.getDistinctInterventions(filters).execute()
        if (!response.isSuccessful) throw ResponseFailureException(response)
        val json: String? = response.body()!!.string()
        // The body must be a JSON array of strings. Any other shape makes asJsonArray or asString
        // throw.
        return N5_2.s(json).asJsonArray.let { array ->
            ArrayList<String>().also { arrayList ->
                array.forEach { arrayList.add(it.asString) }
            }
        }
    }

    /**
     * Builds the request body for the paged intervention download:
     *  - conditions: [buildBaseFilter], restricted to records updated after the last stored call,
     *    or-ed with the explicit [interventionIds] when there are any
     *  - populate, select and sort options
     */
    fun buildFiltersRequest(
        context: Context,
        company: Company,
        technicianId: String,
        interventionIds: List<String>
    ): JsonObject {
        val request = JsonObject()
        var conditions = buildBaseFilter(context, technicianId)
        // An absent or empty last call adds no updatedAt condition, so every matching intervention
        // is downloaded again.
        ConfigDao.getConfigValue(lastCallKey(company))
            ?.takeIf { it.isNotEmpty() }
            ?.let { lastCall ->
                conditions.add("updatedAt", JsonObject().apply { addProperty("\$gt", lastCall) })
            }
        // The listed IDs are fetched even if they are unchanged since the last call. The byIds
        // branch carries none of the base conditions. The result has the shape {"$or":[{base…,
        // updatedAt:{$gt:last}}, {_id:{$in:[a,b]}}]}.
        if (interventionIds.isNotEmpty()) {
            val byIds = JsonObject().apply {
                add("_id", Tools.buildInFilter(*interventionIds.toTypedArray()))
            }
            val either = JsonArray().apply {
                add(conditions)
                add(byIds)
            }
            conditions = JsonObject().apply { add("\$or", either) }
        }
        request.add("conditions", conditions)
        request.add(
            "populate",
            N5_2.u("[{\"path\":\"order\",\"populate\":[{\"path\":\"files\",\"model\":\"Object\",\"select\":\"-tags -suggestedTags -updatedAt -createdAt\"},{\"path\":\"billingEntity\",\"select\":\"label contacts customFields\",\"populate\":[{\"path\":\"contacts\"}]},{\"path\":\"shippingEntity\",\"model\":\"Entity\",\"populate\":[{\"path\":\"contacts\",\"model\":\"BusinessContact\"}]},{\"path\":\"taskLists\",\"populate\":[{\"path\":\"solicaTasks\"}]}],\"select\":\"-interventions -tags -receiptedAt -referers -subscribers -shippingEntity\"},{\"path\":\"files\",\"model\":\"Object\"},{\"path\":\"owner\",\"model\":\"User\",\"select\":\"lastname firstname email\"},{\"path\":\"technicians\",\"model\":\"User\",\"select\":\"lastname firstname email phones\"},{\"path\":\"shippingEntity\",\"model\":\"Entity\",\"populate\":[{\"path\":\"contacts\",\"model\":\"BusinessContact\"}]},{\"path\":\"state\"}]"),
        )
        request.addProperty(
            "select",
            "-technician -durations -estimatedTravelTime -beforePhotos -toBePlanned -tags -referers -afterPhotos -commercialUse -subscribers",
        )
        // Sorting by updatedAt, then _id, keeps the order stable across skip/limit pages. It also
        // makes the last record of a page the newest one, and InterventionPagedLoader stores that
        // record's updatedAt.
        request.addProperty("sort", "updatedAt _id")
        return request
    }

    /** Config key under which the last intervention filters call is stored for [company]. */
    fun lastCallKey(company: Company): String {
        // The key is scoped per company and account. For example, id "c1" and accountId "a9" give
        // "lastInterventionFiltersCall.c1.a9".
        return "lastInterventionFiltersCall." + company.id + "." + company.accountId
    }

    // ─── List diff ────────────────────────────────────────────────────────────

    /**
     * Computes the difference between the current server intervention IDs and the local database.
     *
     * @return Pair(toDownload, toUpdate)
     *  - toDownload: IDs present remotely but unknown locally → need initial download
     *  - toUpdate:   DB rowIds of local interventions no longer in the remote list and not completed
     */
    fun diffInterventions(
        currentInterventionsId: ArrayList<String>,
        technicianId: Long
    ): Pair<List<String>, List<Long>> {
        val ids = InterventionDao.completedStatusesSql
        val db: SQLiteDatabase = JobApplication.instance.database.readableDatabase
        val locals: ArrayList<Intervention> = try {
            // Only this technician's rows with on_call = 0 are compared. On-call interventions
            // never land in either list.
            db.query(
                "INTERVENTION",
                null,
                """user = ? and on_call = 0""",
                arrayOf(technicianId.toString()),
                null, null, null
            ).use { c ->
                val list = o_2.w(Intervention::class.java, c)
                list
            }
        } catch (e: Exception) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            ArrayList()
        }
        // IDs present remotely but unknown locally → download full intervention data
        val toDownload = currentInterventionsId.filter { id ->
            locals.none { it.interventionId == id }
        }
        // Local interventions no longer in the remote list and not completed
        val toUpdate = locals.filter { local ->
            local.status != Intervention.Status.COMPLETED &&
                    local.status != Intervention.Status.COMPLETED_WITH_PROBLEMS &&
                    !currentInterventionsId.contains(local.interventionId)
        }.map { it.id!! }
        return (toDownload to toUpdate)
    }
}
