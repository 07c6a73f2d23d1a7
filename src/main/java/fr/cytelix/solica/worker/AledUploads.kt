/*
 * Pushes locally stored tasks and tickets to the server through BusinessDataService, with each
 * request run synchronously by execute(). Each method first checks the record's state (UPLOADING,
 * plus a server id or the deleted flag) and otherwise does nothing. A non-successful HTTP response
 * throws ResponseFailureException. Creates and updates read the response body back into the
 * record, set it to UPLOADED and save it through the DAO. Deletions archive the record on the
 * server, then remove the local copy. Callers must set uploadState to UPLOADING first and must
 * handle the exception.
 */
package fr.cytelix.solica.worker

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonObject
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.AledTicket
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.model.dao.AledTicketDao
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.BusinessDataService
import fr.cytelix.utils.UploadState
import java.util.EnumSet

object AledUploads {

    /**
     * Sends only the parts of the task chosen by fields, and attaches interventionId when
     * toUploadJson uses it.
     */
    fun createTask( api: BusinessDataService, task: AledTask, fields: EnumSet<UploadAledTaskWorker.Field>, interventionId: String?) {
        if( task.uploadState != UploadState.UPLOADING ) return
        api.populateTasks(task.toUploadJson(fields, interventionId)).execute().apply {
            if( !raw().isSuccessful ) {
                throw ResponseFailureException(this)
            } else {
                N5_2.s(body()!!.charStream()).asJsonObject.apply {
                    // The server reply is merged into the task before it is marked UPLOADED, so
                    // values returned by the server reach the saved local copy.
                    task.fromJson(this, true)
                    task.uploadState = UploadState.UPLOADED
                    AledTaskDao.saveRecord(task)
                }
            }
        }
    }

    fun createTicket(api: BusinessDataService, ticket: AledTicket) {
        // A ticket that already has a server id is skipped, so a second call does not post it
        // again.
        if( ticket.ticketId == null && ticket.uploadState == UploadState.UPLOADING ) {
            api.createTicket(JsonObject().apply {
                // Null properties are left out of the payload rather than sent as JSON null.
                ticket.label?.let { label -> addProperty("label", label) }
                ticket.description?.let { description -> addProperty("description", description) }
                ticket.origin?.let { origin -> addProperty("origin", origin) }
            }).execute().apply {
                if (!raw().isSuccessful) {
                    throw ResponseFailureException(this)
                } else {
                    N5_2.s(body()!!.charStream()).asJsonObject.apply {
                        ticket.parseFromJson(this)
                        ticket.uploadState = UploadState.UPLOADED
                        AledTicketDao.saveRecord(ticket)
                    }
                }
            }
        }
    }

    fun deleteTask(api: BusinessDataService, task: AledTask ) {
        task.taskId?.let{ taskId ->
            if( task.uploadState != UploadState.UPLOADING || !task.deleted ) return
            api.archiveTask(taskId).execute().apply {
                if (!raw().isSuccessful) {
                    throw ResponseFailureException(this)
                }
            }

            // The local record is removed only after the archive call succeeds, because a failure
            // throws before this point.
            AledTaskDao.deleteRecord(task)
        }
    }

    fun deleteTicket(api: BusinessDataService, ticket: AledTicket ) {
        ticket.ticketId?.let{ ticketId ->
            if( ticket.uploadState != UploadState.UPLOADING || !ticket.deleted ) return
            api.archiveTicket(ticketId).execute().apply {
                if (!raw().isSuccessful) {
                    throw ResponseFailureException(this)
                }
            }

            AledTicketDao.deleteRecord(ticket)
        }
    }

    fun updateTask(api: BusinessDataService, task: AledTask, fields: EnumSet<UploadAledTaskWorker.Field>, interventionId: String?) {
        // The non-null check here is what makes taskId!! below hold.
        if( task.taskId != null && task.uploadState == UploadState.UPLOADING ) {
            val data = task.toUploadJson(fields, interventionId)
            api.populateTask(task.taskId!!, data).execute().apply {
                if (!raw().isSuccessful) {
                    throw ResponseFailureException(this)
                } else {
                    N5_2.s(body()!!.charStream()).asJsonObject.apply {
                        task.fromJson(this, true)
                        task.uploadState = UploadState.UPLOADED
                        AledTaskDao.saveRecord(task)
                    }
                }
            }
        }
    }
}
