/*
 * Worker that uploads one stored task, chosen by the taskId input, together with its ticket. A
 * deleted task is unlinked from its ticket and archived; if the ticket is also deleted, it is
 * removed from the order and archived. A new task is created, its ticket is created and added to
 * the order if needed, and the task is then linked to the ticket. An existing task is updated with
 * the chosen fields. Exceptions inside the try block are logged, and the worker returns success on
 * every path, so WorkManager never retries it.
 */
package fr.cytelix.solica.worker

import app.badge.AnalyticsTracker
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.AledTicket
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.model.dao.AledTicketDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.UploadState
import java.util.EnumSet

class UploadAledTaskWorker(context: Context, workerParams: WorkerParameters) : UserCompanyWorker(context, workerParams) {

    /**
     * A missing key gives -1, which takeIf turns into null, so the constructor throws and the
     * worker is never built.
     */
    val taskId = inputData.getLong("taskId", -1L).takeIf{ it > -1L } ?: throw Exception("Missing taskId")
    val interventionId = inputData.getString("interventionId")
    val orderId = inputData.getString("orderId")
    // Unknown field names are ignored
    val fields = inputData.getString("fields")?.let{ val enumConstants = Field::class.java.enumConstants; EnumSet.noneOf<Field>(Field::class.java).apply { it.split(",").forEach { name -> enumConstants.firstOrNull { constant -> constant.name == name }?.let { constant -> add(constant) } } } }

    /**
     * Input names must match these constants exactly, case included.
     */
    enum class Field { LABEL, DESCRIPTION, PRICE, STATUS, COMPLETED, DELETED }

    override fun doWork(): ListenableWorker.Result {
        val credentials = userCompany ?: return ListenableWorker.Result.success()
        val task = AledTaskDao.loadRecord(taskId) as AledTask? ?: return ListenableWorker.Result.success()
        if( task.uploadState != UploadState.UPLOADING ) return ListenableWorker.Result.success()

        try {
            val api = ApiClientFactory.createApiWithSession(applicationContext, credentials.sessionFor(AppModule.SOLI) )

            if( task.deleted ) {
                // A deleted task that never got a server id ends here with success, and its local
                // record is left in place.
                val taskId = task.taskId ?: return ListenableWorker.Result.success()
                val ticketLink = AledTicketDao.loadRecord(task.ticketId) as AledTicket? ?: return ListenableWorker.Result.success()

                // The task is unlinked from the ticket before it is archived; a ticket without a
                // server id skips this step.
                ticketLink.ticketId?.let{ ticketId: String ->
                    val response = api.deleteTicketTask(ticketId, taskId).execute()
                    if (!response.raw().isSuccessful)
                        throw ResponseFailureException(response)
                }

                AledUploads.deleteTask(api, task)

                // The ticket is removed from the order before it is archived, and only when an
                // orderId was given.
                if( ticketLink.deleted ) {
                    if (orderId != null ) {
                        ticketLink.ticketId?.let { ticketId: String ->
                            val response = api.deleteOrderTaskList(orderId, ticketId).execute()
                            if (!response.raw().isSuccessful)
                                throw ResponseFailureException(response)
                        }
                    }
                    AledUploads.deleteTicket(api, ticketLink)
                }

                return ListenableWorker.Result.success()
            }

            val taskId = task.taskId
            val interventionId = interventionId

            // No server id yet, so createTask fills the task from the server reply before it is
            // linked below.
            if( taskId == null ) {
                if( fields != null )
                    AledUploads.createTask( api, task, fields, interventionId)

                val ticketLink = AledTicketDao.loadRecord(task.ticketId) as AledTicket? ?: return ListenableWorker.Result.success()
                if( ticketLink.ticketId == null ) {
                    // createTicket stores the server's reply in the ticket, and the order update
                    // below reads ticketId from it.
                    AledUploads.createTicket(api, ticketLink)
                    if( orderId != null ) {
                        val response = api.updateOrderTaskList(orderId, ticketLink.ticketId!!).execute()
                        if (!response.raw().isSuccessful)
                            throw ResponseFailureException(response)
                    }
                }

                // Runs whether the ticket was just created or already existed.
                val response = api.updateTicketTask(ticketLink.ticketId!!, task.taskId!!).execute()
                if (!response.raw().isSuccessful)
                    throw ResponseFailureException(response)
            } else {
                if( fields != null )
                    AledUploads.updateTask( api, task, fields, interventionId)
            }
        } catch (e: Exception) {
            // A thrown request leaves the record in UPLOADING, because the AledUploads methods set
            // UPLOADED only after a successful reply.
            AnalyticsTracker.logException(e)
            e.printStackTrace()
        }

        return ListenableWorker.Result.success()
    }
}
