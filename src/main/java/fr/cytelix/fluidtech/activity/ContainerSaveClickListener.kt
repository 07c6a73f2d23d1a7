/*
 * Saves a container when the form's dialog is confirmed. It fills the activity's container, or a
 * new one owned by the current user, with the form values, marks it UPLOADING, stores it, queues
 * its upload by local id and closes the screen.
 */
package fr.cytelix.fluidtech.activity

import android.content.DialogInterface
import fluid.dao.FluidContainerDao
import fr.cytelix.fluidtech.model.ContainerFrom
import fr.cytelix.fluidtech.model.ContentType
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.fluidtech.model.FluidProvider
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.UploadState
import kotlin.jvm.internal.Ref

class ContainerSaveClickListener(
    val activity: ContainerActivity,
    val name: String,
    val description: String?,
    val weightRef: Ref.ObjectRef<Double>,
    val volumeRef: Ref.ObjectRef<Double>,
    val contentType: ContentType?,
    val containerFrom: ContainerFrom?,
    val fluidProvider: FluidProvider?
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        val container = activity.container
            ?: FluidContainer(JobApplication.currentUser!!.id.toLong())
        container.company = JobApplication.currentUser!!.companyId
        container.name = name
        container.fluidNature = description
        // A null weight or volume in the refs keeps the container's existing value instead of
        // clearing it.
        container.weight = weightRef.element ?: container.weight
        container.volume = volumeRef.element ?: container.volume
        container.contentType = contentType
        container.from = containerFrom
        container.provider = fluidProvider?.providerId
        container.uploadState = UploadState.UPLOADING
        FluidContainerDao.saveRecord(container)
        // The upload is queued only if saving left a local id. Otherwise the record stays
        // UPLOADING with no job queued.
        container.id?.let { containerId ->
            JobApplication.instance.appManager.enqueueUploadContainer(
                JobApplication.currentUser!!.session,
                containerId
            )
        }
        activity.finish()
    }
}
