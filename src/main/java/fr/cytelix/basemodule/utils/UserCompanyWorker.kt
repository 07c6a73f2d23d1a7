/*
 * Gives the workers that extend it a Company, built while the worker is being built from the email
 * and companyId fields of the "userCompany" input string. It is null when reading fails or when
 * either field is empty.
 */
package fr.cytelix.basemodule.utils

import account.Company
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.compat.ErrorLogger
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import logging.LogTarget

abstract class UserCompanyWorker(
    context: Context,
    workerParams: WorkerParameters,
) : Worker(context, workerParams) {

    /**
     * A read failure is logged before null is returned, but an empty field returns null silently.
     */
    val userCompany: Company? = try {
        val j = N5_2.u(inputData.getString("userCompany")).asJsonObject
        val email = j.get("email").asString
        val companyId = j.get("companyId").asString
        if (email.isEmpty() || companyId.isEmpty()) null else Company(
            email,
            companyId
        )
    } catch (e: Exception) {
        ErrorLogger.log(LogTarget.DEFAULT, e)
        null
    }
}
