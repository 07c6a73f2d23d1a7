/*
 * Gives the workers that extend it a UserCompanyAuth, read once while the worker is being built
 * from the "userCompanyAuth" input string. The string's email, companyId and appModule fields must
 * all be present and non-empty, and appModule must name an AppModule constant, or the property is
 * null.
 */
package fr.cytelix.basemodule.utils

import account.UserCompanyAuth
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.compat.ErrorLogger
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import fr.cytelix.solica.users.AppModule
import logging.LogTarget

abstract class UserCompanyAuthWorker(
    context: Context,
    workerParams: WorkerParameters,
) : Worker(context, workerParams) {

    /**
     * Any exception thrown while reading the JSON or its fields is logged and leaves the property
     * null.
     */
    val userCompanyAuth: UserCompanyAuth? = try {
        val j = N5_2.u(inputData.getString("userCompanyAuth")).asJsonObject
        val email = j.get("email").asString
        val companyId = j.get("companyId").asString
        val appModule = j.get("appModule").asString
        // An empty field gives null without logging. Only exceptions are logged.
        if (email.isEmpty() || companyId.isEmpty() || appModule.isEmpty()) null else {
            // An unknown module name yields no auth and is not reported
            val am = try {
                AppModule.valueOf(appModule)
            } catch (e: Exception) {
                null
            }
            am?.let { UserCompanyAuth(email, companyId, it) }
        }
    } catch (e: Exception) {
        ErrorLogger.log(LogTarget.DEFAULT, e)
        null
    }
}
