/*
 * Builds the JSON body for a new CRM entity from the form values and the activity's email and
 * phone lists. It sends the body synchronously with the current user's session and reports back by
 * posting a runnable to the activity's main-thread handler. Because execute() blocks, run() has to
 * be called off the main thread. A non-success response, or any exception thrown inside the try,
 * posts the code-11 runnable. Success parses the body into an Entity and posts it with code 21.
 */
package fr.cytelix.basemodule.controller.entity

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.model.EntityFactory
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import app.dispatch.TaskRunnable

class EntityCreateTask(
    val activity: CreateEntityActivity,
    val label: String?,
    val entityType: Entity.EntityType?,
    val number: String?,
    val account: String?,
    val addressLine1: String?,
    val addressLine2: String?,
    val postalCode: String?,
    val city: String?,
    val stateProvince: String?,
    val country: String?,
    val floor: String?,
    val apartment: String?,
    val building: String?,
    val intercom: String?,
    val stairs: String?,
    val door: String?,
    val dialog: ProgressDialogHelper
) : Runnable {
    override fun run() {
        val json = JsonObject()

        // The label is written unconditionally, unlike the optional fields below, which are added
        // only when non-null.
        json.addProperty("label", label)
        // entityType must be set: this !! runs before the try block, so a null throws out of run()
        // instead of reaching the failure post.
        entityType!!.writeTypeTo(json)
        number?.let { json.addProperty("number", it) }
        account?.let { json.addProperty("account", it) }
        // Emails are sent only when their container is on screen (isShown needs the view and all
        // its ancestors visible) and the list has entries. Otherwise the key is left out.
        if (activity.binding.emailsContainer.isShown && activity.emails.isNotEmpty()) {
            json.add("emails", JsonArray().apply {
                activity.emails.forEach { add(it) }
            })
        }
        if (activity.binding.phonesContainer.isShown && activity.phones.isNotEmpty()) {
            json.add("phones", JsonArray().apply {
                activity.phones.forEach { add(it) }
            })
        }

        // Each address field is written only when non-null, but the address object itself is
        // always added, even if it is empty.
        val address = JsonObject()

        addressLine1?.let { address.addProperty("addressLine1", it) }
        addressLine2?.let { address.addProperty("addressLine2", it) }
        postalCode?.let { address.addProperty("postalCode", it) }
        city?.let { address.addProperty("city", it) }
        stateProvince?.let { address.addProperty("stateProvince", it) }
        country?.let { address.addProperty("country", it) }

        floor?.let { address.addProperty("floor", it) }
        apartment?.let { address.addProperty("apartment", it) }
        building?.let { address.addProperty("building", it) }
        intercom?.let { address.addProperty("intercom", it) }
        stairs?.let { address.addProperty("stairs", it) }
        door?.let { address.addProperty("door", it) }
        json.add("address", address)

        // currentUser!! and body()!! sit inside this try, so a null in either also takes the
        // failure path.
        try {
        val response = ApiClientFactory.createApiWithSession(
            activity,
            JobApplication.currentUser!!.company.getSession(activity.appModule)
        ).createCrmEntity(json).execute()
        val ok = response.isSuccessful
        val handler = activity.mainHandler
        if (!ok) {
            handler.post(TaskRunnable(11, dialog, activity))
        } else {
            val entity = EntityFactory.parseEntity(N5_2.s(response.body()!!.string()).asJsonObject)
            handler.post(
                app.callbacks2.TaskRunnable(
                    dialog, activity, entity, 21
                )
            )
        }
        } catch (e: Exception) {
            activity.mainHandler.post(TaskRunnable(11, dialog, activity))
        }
    }
}
