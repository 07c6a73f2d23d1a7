/*
 * Sends one britedex by email to a list of recipients and reports the outcome on the activity's
 * root view. It builds a JSON body and creates a DocumentService with the company's FLUIDTECH
 * credentials. It then runs the call synchronously, so run must not be called on the main thread.
 * The progress dialog is dismissed on success, on a server error and on an exception.
 */
package fr.cytelix.fluidtech.activity

import account.Company
import app.badge.AnalyticsTracker
import android.os.Handler
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import fr.cytelix.fluidtech.R
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.service.DocumentService

internal class SendBritedexEmailTask(val activity: BritedexDetailActivity, val userCompany: Company, val handler: Handler, val apiBritedexId: String, val emails: List<String>, val dialog: ProgressDialogHelper) : Runnable {

    override fun run() {
        try {
            // Body shape: {"cerfas":[apiBritedexId],"recipients":[{"email":"a@b"},...]}.
            val body = JsonObject()

            val cerfas = JsonArray()
            cerfas.add(this.apiBritedexId)
            body.add("cerfas", cerfas)

            val recipients = JsonArray()
            this.emails.forEach {
                val recipient = JsonObject()
                recipient.addProperty("email", it)
                recipients.add(recipient)
            }
            body.add("recipients", recipients)

            val service = ApiClientFactory.createService(DocumentService::class.java, this.activity,
                ApiClientFactory.firstPartnerRetrofit, this.userCompany.authFor(AppModule.FLUIDTECH), null)
            val call = service.sendPdfByEmail(body)
            // execute blocks until the server answers or the call fails; a failure throws and
            // lands in the catch.
            val response = call.execute()

            this.dialog.dismiss()
            // Any non-2xx status leads to the same email_server_error string as a thrown
            // exception.
            if(!response.isSuccessful){
                t0_2.v(this.activity.binding.root, this.activity.getString(R.string.email_server_error), Snackbar.LENGTH_SHORT)
                return
            }

            t0_2.u(this.activity.binding.root, this.activity.getString(R.string.email_success), Snackbar.LENGTH_SHORT)


        }catch (exception: Exception){
            // The exception is logged before the dialog is dismissed and the error string is
            // passed to the root view.
            AnalyticsTracker.logException(exception)
            exception.printStackTrace()
            this.dialog.dismiss()
            t0_2.v(this.activity.binding.root, this.activity.getString(R.string.email_server_error), Snackbar.LENGTH_SHORT)
        }
    }

}
