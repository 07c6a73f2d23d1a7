/*
 * Confirms one of two dialog actions, casting the five untyped slots to the types the chosen case
 * expects. Case 0 marks each listed container that has a remote id as UPLOADING and saves it. It
 * then builds a JSON body from those ids, a date and three provider company ids, queues an
 * out-of-stock upload and finishes the activity with RESULT_OK. Any other case forwards the given
 * type, title, description and callback, along with the form fragment's current order, shipping
 * entity and times, to showConfirmDialog. A slot of the wrong type throws ClassCastException on
 * click.
 */
package fr.cytelix.fluidtech.activity

import android.app.Activity
import android.content.DialogInterface
import fr.cytelix.solica.utils.views.CompletionCallback
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import fluid.dao.FluidContainerDao
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.fluidtech.model.FluidProvider
import fr.cytelix.solica.model.Type
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.UploadState
import app.intervention.form.InterventionFormFragment
import java.util.Date

/**
 * Dialog confirmation listener shared by two screens; [caseIndex] selects the action.
 */
class ConfirmClickListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val caseIndex: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, item: Int) {
        when (caseIndex) {
            0 -> {
                val activity = first as ContainersOutofStockActivity
                val date = second as Long?
                val wasteCarrier = third as FluidProvider?
                val wasteDestination = fourth as FluidProvider?
                val processingInstallation = fifth as FluidProvider?
                // Mark each known container as uploading and collect its remote id
                val jsonArray = JsonArray()
                // A null id list gives an empty containers array. Containers not found locally, or
                // without a remote id, are skipped and keep their upload state.
                for (containerId in activity.containerIds.orEmpty()) {
                    val container = FluidContainerDao.instance.loadRecord(containerId) as FluidContainer?
                    if (container != null) {
                        val remoteId = container.containerId
                        if (remoteId != null) {
                            container.uploadState = UploadState.UPLOADING
                            FluidContainerDao.instance.saveRecord(container)
                            jsonArray.add(remoteId)
                        }
                    }
                }
                val jsonObject = JsonObject()
                jsonObject.add("containers", jsonArray)
                // The date and the three providers must all be non-null. A null one throws
                // NullPointerException after the containers above are already saved as UPLOADING.
                jsonObject.addProperty("date", q0_2.c(Date(date!!)))
                val providers = JsonObject()
                providers.addProperty("wasteCarrier", wasteCarrier!!.companyId)
                providers.addProperty("wasteDestination", wasteDestination!!.companyId)
                providers.addProperty("processingInstallation", processingInstallation!!.companyId)
                jsonObject.add("providers", providers)
                JobApplication.instance.appManager.enqueueUploadOutOfStockContainers(
                    JobApplication.currentUser!!.session,
                    jsonObject
                )
                // The result is set before finish so the caller receives RESULT_OK. The upload
                // itself is only queued here.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            else -> {
                // The order, shipping entity and begin and end times are read from the fragment at
                // click time, not when the dialog was built.
                val fragment = first as InterventionFormFragment
                val type = second as Type?
                val title = third as String?
                val description = fourth as String?
                val callback = fifth as CompletionCallback?
                fragment.showConfirmDialog(
                    fragment.order,
                    type,
                    title,
                    description,
                    fragment.shippingEntity,
                    fragment.beginAt,
                    fragment.endedAt,
                    callback!!
                )
            }
        }
    }
}
