/*
 * Sends an out-of-stock payload for a company to the document service's sendTrackdechets endpoint
 * and then refreshes that company's containers. An unsuccessful HTTP response throws
 * ResponseFailureException. A response whose message field reads "already in progress" throws
 * AlreadyInProgressException, which UploadContainersOutOfStockWorker turns into a retry.
 */
package fr.cytelix.fluidtech.worker

import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import account.Company
import containers.DividerFactory
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.service.DocumentService

object OutOfStockUploader {
    fun upload(context: Context, userId: Long, userCompany: Company, jsonObject: JsonElement) {
        val service = ApiClientFactory.createService(DocumentService::class.java, context, ApiClientFactory.firstPartnerRetrofit, userCompany.getAuth(AppModule.FLUIDTECH), null)
        val body = service.sendTrackdechets(jsonObject).execute()
        if (!body.isSuccessful) {
            throw ResponseFailureException(body)
        }
        val responseJson: JsonObject = N5_2.s(body.body()!!.source()).asJsonObject
        // A missing, null or non-string message is treated as no message, so only the exact text
        // below stops the upload before the container sync.
        val message = try {
            responseJson["message"].takeIf { it != null && it !is JsonNull }?.asString
        } catch (ignore: Exception) {
            null
        }
        if (message == "already in progress") {
            throw UploadContainersOutOfStockWorker.AlreadyInProgressException()
        }
        DividerFactory.syncContainers(userId, context, userCompany)
    }
}
