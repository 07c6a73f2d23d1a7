/*
 * Worker that refreshes the company custom fields stored on the authenticated user. doWork returns
 * success without doing anything when no userCompanyAuth is available, and otherwise delegates to
 * syncCustomFields. That function fetches the fields, keeps only those neither archived nor
 * deleted, stores them on the matching user record and passes the user to Z3_2.m. Any exception is
 * logged and returns retry.
 */
package fr.cytelix.solica.utils.workers

import app.badge.AnalyticsTracker
import android.content.Context

import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import account.UserCompanyAuth
import app.dao.DatabaseQueries
import json.JsonHelpers
import app.request.CustomFieldsFetcher

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonArray

import fr.cytelix.basemodule.utils.UserCompanyAuthWorker
import fr.cytelix.solica.utils.service.BusinessDataService
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue

class CustomFieldsWorker(context: Context, params: WorkerParameters) :
    UserCompanyAuthWorker(context, params) {
    @Throws(Exception::class)
    override fun doWork(): Result {
        try {
            // Missing auth returns success rather than retry, so the work is not rescheduled
            // without credentials.
            val auth = userCompanyAuth ?: return Result.success()
            syncCustomFields(applicationContext, auth)
            return Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsTracker.logException(e)
        }
        return Result.retry()
    }

    companion object {
        @JvmStatic
        @Throws(Exception::class)
        fun syncCustomFields(context: Context, auth: UserCompanyAuth) {
            val api: BusinessDataService =
                ApiClientFactory.createApiWithSession(
                    context,
                    auth
                )
            val customFields = CustomFieldsFetcher(api).fetch()
            val user = DatabaseQueries.findUserForCompany(auth)
                ?: throw NullPointerException("cannot find user with email " + auth.email + " and company = " + auth.companyId)
            val array = JsonArray()
            for (jsonObject in customFields) {
                // Absent flags count as false, so {"isArchived": false} is kept while
                // {"isDeleted": true} is dropped.
                if (!JsonHelpers.optBoolean(
                        jsonObject,
                        "isArchived",
                        false
                    ) && !JsonHelpers.optBoolean(jsonObject, "isDeleted", false)
                ) {
                    array.add(jsonObject)
                }
            }
            // The whole stored list is replaced, so an empty server response leaves the user with
            // no custom fields.
            user.companyCustomFields = JsonValue(array)
            Z3_2.m(user)
        }
    }
}
