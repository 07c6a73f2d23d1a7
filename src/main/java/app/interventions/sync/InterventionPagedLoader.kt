package app.interventions.sync

import android.content.Context
import app.base.NullableIdBase
import notification.NotificationBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.User
import fr.cytelix.solica.model.dao.ConfigDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.BusinessDataService
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Loads interventions page by page and parses each record with [Intervention.parseIntervention].
 * The `updatedAt` of the last record of a page is stored as the last call.
 *
 * Notification
 * ────────────
 * After each parsed intervention, notification progress is shown to indicate how many
 * interventions have been loaded so far out of the total expected. The same
 * notification ID (1002) is reused with `setOnlyAlertOnce(true)`.
 */
class InterventionPagedLoader(
    private val context: Context,
    private val user: User,
    private val technicianId: String,
    private val jsonRequest: JsonObject,
    private val apiService: BusinessDataService
): NullableIdBase(null) {

    /**
     * Each call overwrites limit and skip on the shared jsonRequest, so pages must be requested
     * one at a time.
     */
    override fun fetchPage(
        limit: Int,
        offset: Int
    ): Call<ResponseBody> {
        jsonRequest.addProperty("limit", limit)
        jsonRequest.addProperty("skip", offset)
        return apiService.filterInterventions(jsonRequest)
    }

    override fun onPageLoaded(
        offset: Int,
        limit: Int,
        data: ArrayList<JsonObject>
    ) {
        // The counter starts at offset so the progress keeps counting across pages. For example,
        // offset 40 with 20 records shows 41 through 60.
        var i = offset
        data.forEach {
            Intervention.parseIntervention(context, it, user)
            notificationProgress(
                context,
                ++i,
                limit
            )
        }
        // Only the last record's updatedAt is saved. That relies on the request sorting by
        // updatedAt. A missing or null value leaves the stored value as it was.
        data.lastOrNull()?.let { jsonObject: JsonObject ->
            val updatedAt = try {
                jsonObject.get("updatedAt")
                    ?.takeUnless { it is JsonNull }
                    ?.asString
            } catch (e: Exception) {
                // an unreadable date leaves the last call unchanged
                null
            }
            if (updatedAt != null) {
                ConfigDao.setConfig(updatedAt, technicianId)
            }
        }
    }

    private fun notificationProgress(
        context: Context,
        loaded: Int,
        total: Int
    ) {
        val notificationHelper = JobApplication.instance.notificationHelper
        val builder = notificationHelper.newBuilder().apply {
            notification.icon = R.drawable.ic_solica_notification
            contentTitle = NotificationBuilder.limitLength(context.getString(R.string.syncing_intervention_list))
            contentText = NotificationBuilder.limitLength(context.getString(R.string.intervention_loaded_format, loaded, total))
            notification.`when` = System.currentTimeMillis()
            setProgress(total, loaded, false)
            setOnlyAlertOnce(true)
        }
        // The fixed ID 1002 makes each call replace the same notification instead of stacking new
        // ones.
        notificationHelper.notify(1002, builder.build())
    }

}
