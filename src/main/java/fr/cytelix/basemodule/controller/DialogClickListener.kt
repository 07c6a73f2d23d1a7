/*
 * Runs one of many dialog-click actions, chosen by the integer kind, on a target cast to the type
 * that action expects. Kinds 0 to 24 each name a specific screen, callback or Context, and any
 * other value resets target as a ProgressView2. Several branches follow one pattern: change a
 * record's state, save it through its DAO, queue background work for the current user, then finish
 * the screen. Other branches only forward the click to a callback or to a screen method.
 */
package fr.cytelix.basemodule.controller

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import events.AppEventHub
import R.MultiCallback
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.snackbar.Snackbar
import app.dao.DatabaseQueries
import app.dao.EquipmentCategoryDao
import app.equipment2.EquipmentDetailFragment
import app.equipment.EquipmentFormFragment
import app.notifications.EventAction
import fr.cytelix.basemodule.R
import fr.cytelix.fluidtech.activity.BritedexActivity
import fr.cytelix.fluidtech.activity.BritedexDetailActivity
import fr.cytelix.fluidtech.activity.BritedexSignsActivity
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.loka.model.EquipmentCategory
import fr.cytelix.solica.interventions.aled.TaskActivity
import fr.cytelix.solica.interventions.process.InterventionActivity
import fr.cytelix.solica.interventions.process.components.GeolocFragment
import fr.cytelix.solica.interventions.process.components.attachment.FullScreenStepFileActivity
import fr.cytelix.solica.interventions.process.components.audio.AudioPlayActivity
import fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView
import fr.cytelix.solica.interventions.solibox.SoliboxInterventionDetailFragment
import fr.cytelix.solica.interventions.timeline.completed.InterventionCompletedFragment
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.AledTicket
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.model.dao.AledTicketDao
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.service.DeletedCompletedInterventionWorker
import fr.cytelix.solica.settings.InterventionSettingsFragment
import fr.cytelix.solica.settings.SettingsFragment
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.helpers.ProgressView2
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.RecordStatus
import fr.cytelix.utils.UploadState
import app.dispatch.ActivityHost
import reporting.ErrorReporter
import fluid.dao.FluidBritedexDao
import tracking.Tracking

/** Dialog click listener that runs the action selected by [kind] on [target]. */
class DialogClickListener(
    val kind: Int,
    val target: Any,
) : DialogInterface.OnClickListener {

    /**
     * The suppression covers the cast to Function1<Any?, *> in kind 11, whose type argument cannot
     * be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Fetched on every click, although only kinds 1, 7 and 9 use it.
        val tracker = Tracking.tracker
        // The pairing of kind and target is fixed at construction; a target of the wrong type
        // throws ClassCastException here at click time.
        when (kind) {
            0 -> (target as AttachmentsActivity).checkPermissionsThenUpload()

            // Mark the britedex as uploading, queue its upload and leave.
            1 -> {
                val self = target as BritedexActivity
                // A missing "britedexId" extra passes -1L; whenever the load yields null, the
                // click does nothing and the activity stays open.
                val britedex = FluidBritedexDao.instance.loadRecord(
                    self.intent.getLongExtra("britedexId", -1L)
                ) as FluidBritedex? ?: return
                britedex.status = FluidBritedex.FluidBritedexStatus.Uploading
                FluidBritedexDao.instance.saveRecord(britedex)
                // The status is saved in every case; the upload is queued only when the britedex has
                // a row id.
                britedex.britedexRowId?.let {
                    // Requires a signed-in user: unlike kind 9, a null currentUser throws here.
                    JobApplication.instance.appManager.enqueueUploadBritedex(
                        JobApplication.currentUser!!.account, it.toLong()
                    )
                }
                // Logged whether or not an upload was queued.
                tracker.analytics().logEvent("fluidtechCreateBritedex", null)
                self.finish()
            }

            // Delete the britedex and leave the screen.
            2 -> {
                val self = target as BritedexDetailActivity
                // Without a loaded britedex nothing is deleted and the screen stays open.
                val britedex = self.britedex ?: return
                FluidBritedexDao.instance.deleteBritedex(britedex, self)
                self.finish()
            }

            3 -> (target as BritedexSignsActivity).finish()

            // Mark the detector for upload and leave.
            4 -> {
                val self = target as DetectorActivity
                // With no detector, nothing is saved and the screen stays open.
                val detector = self.getDetector() ?: return
                detector.uploadState = UploadState.UPLOADING
                FluidDetectorDao.instance.saveRecord(detector)
                // The UPLOADING state is saved even when the id is null; only the queued sync
                // depends on the id.
                detector.id?.let {
                    JobApplication.instance.appManager.enqueueDetectorUploadSync(
                        JobApplication.currentUser!!.account, it.toLong()
                    )
                }
                self.finish()
            }

            5 -> (target as EquipmentFormFragment).showTypeDialog()

            // Cancel the edition and reload the equipment.
            6 -> {
                // Runs the same five steps as the end of kind 7, but without saving first.
                val self = target as EquipmentDetailFragment
                self.editMode = false
                self.refreshMenu()
                self.equipmentJson = self.buildEquipmentJson()
                self.updateFab()
                self.refreshList()
            }

            // Save pending edits, then reload the equipment.
            7 -> {
                // Here the fragment arrives wrapped in an ActivityHost, whereas kind 6 receives it
                // directly.
                val self =
                    (target as ActivityHost).value as EquipmentDetailFragment
                // If saving throws, the error is reported and the method returns, so the fragment
                // keeps its edit mode and photo path.
                try {
                    EquipmentDetailFragment.saveEdition(self)
                } catch (e: Exception) {
                    ErrorReporter.report(tracker, e)
                    return
                }
                // Cleared only after a successful save.
                self.currentPhotoPath = null
                // The snackbar is shown only while the fragment is attached to an activity.
                if (self.activity != null) {
                    t0_2.t(
                        self.binding.coordinatorLayout as CoordinatorLayout,
                        R.string.equipment_modifications_saved,
                        Snackbar.LENGTH_LONG
                    )
                }
                self.editMode = false
                self.refreshMenu()
                self.equipmentJson = self.buildEquipmentJson()
                self.updateFab()
                self.refreshList()
            }

            // Apply the checked items to the equipment categories.
            8 -> {
                // The list entries line up with the dialog's items by position.
                val currentList = target as List<*>
                val listView = (dialog as AlertDialog).listView
                val checkedItemPositions = listView.checkedItemPositions
                for (i in currentList.indices) {
                    val equipment = currentList[i] as EquipmentCategory
                    // Positions missing from the sparse array read as false. For example, with
                    // three categories and items 0 and 2 checked, enabled becomes true, false,
                    // true, and all three are saved.
                    equipment.enabled = checkedItemPositions[i]
                    EquipmentCategoryDao.saveRecord(equipment)
                }
                // Posted once, after every category has been saved.
                AppEventHub.getInstance().bus.post(EventAction(21))
            }

            // Delete the task and, when it was the last one, its ticket too.
            9 -> {
                val self = target as TaskActivity
                // Without a task id, or when the task fails to load, nothing changes and the
                // activity stays open.
                val currentId = self.taskId ?: return
                val task = AledTaskDao.loadRecord(currentId.toLong()) as AledTask? ?: return
                // A soft delete: the task is kept, flagged deleted and set to UPLOADING.
                task.deleted = true
                task.uploadState = UploadState.UPLOADING
                AledTaskDao.saveRecord(task)
                // The query runs after the task has been saved as deleted; an empty result also
                // flags the ticket, and a ticket that fails to load is skipped.
                if (AledTaskDao.getByTicketId(task.ticketId).isEmpty()) {
                    val ticket =
                        AledTicketDao.loadRecord(task.ticketId) as AledTicket?
                    if (ticket != null) {
                        ticket.deleted = true
                        ticket.uploadState = UploadState.UPLOADING
                        AledTicketDao.saveRecord(ticket)
                        tracker.analytics().logEvent("aledDeleteTicket", null)
                    }
                }
                val user = JobApplication.currentUser
                // The upload is queued only when a user is signed in, but the result is set and
                // the activity finishes either way.
                if (user != null) {
                    JobApplication.instance.appManager.enqueueUploadAledTask(
                        user.account, task, null, self.interventionId, self.orderId
                    )
                }
                tracker.analytics().logEvent("aledDeleteTask", null)
                self.setResult(Activity.RESULT_OK)
                self.finish()
            }

            10 -> (target as Function0<*>).invoke()

            // The callback is always invoked with a null argument.
            11 -> (target as Function1<Any?, *>).invoke(null)

            12 -> {
                val self = target as InterventionActivity
                val currentIntervention: Intervention? =
                    InterventionDao.findInterventionByIdIntervention(self.interventionId)
                // If the intervention is not found, only a snackbar is shown and the activity
                // stays open.
                if (currentIntervention == null) {
                    t0_2.t(
                        self.binding.contentLayout,
                        R.string.intervention_not_found,
                        Snackbar.LENGTH_SHORT
                    )
                } else {
                    InterventionActivity.finishOrConfirm(
                        currentIntervention, self, self.binding.contentLayout,
                        MultiCallback(1, self)
                    )
                }
            }

            13 -> (target as Runnable).run()

            // Reset the stored location and ask for permission.
            14 -> {
                val self = target as GeolocFragment
                // Cleared before the permission request, so no earlier location survives it.
                self.lastLocation = null
                self.requestLocationPermission()
            }

            // Soft-delete the file and leave.
            15 -> {
                val self = target as FullScreenStepFileActivity
                val elementToDelete = DatabaseQueries.findStepFileById(self.stepFileId)
                // A missing file skips the flagging, but the activity still finishes.
                if (elementToDelete != null) {
                    // The record is flagged deleted and DIRTY rather than removed.
                    elementToDelete.isDeleted = true
                    elementToDelete.status = RecordStatus.DIRTY
                    Z3_2.m(elementToDelete)
                }
                self.finish()
            }

            // Soft-delete the audio and leave.
            16 -> {
                val self = target as AudioPlayActivity
                // As in kind 15, a missing audio record still leads to finish().
                DatabaseQueries.findAudioById(self.audioId)?.let {
                    it.deleted = true
                    it.status = RecordStatus.DIRTY
                    Z3_2.m(it)
                }
                self.finish()
            }

            // Apply the selected suggestion.
            17 -> {
                val self = target as CommentaryComponentView
                // which is the index of the chosen dialog item; choosing the third suggestion
                // gives which = 2, so suggestions[2] fills the text field.
                self.binding.editText.setText(self.suggestions[which] as CharSequence)
            }

            18 -> {
                (target as WizardStepController).onConfirmed(true)
            }

            19 -> (
                target as SoliboxInterventionDetailFragment
            ).assignIntervention()

            // Delete every completed intervention.
            20 -> {
                val self = target as InterventionCompletedFragment.MasterFragment
                // With no signed-in user, nothing is shown or deleted.
                val user = JobApplication.currentUser ?: return
                val interventions = InterventionDao.getCompletedInterventions(user.id)
                // The text is chosen from the number of completed interventions found.
                val message = Tools.getPluralString(
                    self.context,
                    R.string.remove_all_complete_interventions,
                    R.string.nothing_to_do,
                    interventions.size
                )
                t0_2.u(self.binding.coordinatorLayout, message, Snackbar.LENGTH_SHORT)
                // The worker is enqueued even for an empty list, and the snackbar appears before
                // the work runs.
                DeletedCompletedInterventionWorker.enqueue(
                    self.context,
                    interventions,
                    false,
                    false
                )
            }

            21 -> SettingsFragment.launchCacheDeletion(target as SettingsFragment)

            // Delete the attachments folder, then refresh the list.
            22 -> {
                val self = target as InterventionSettingsFragment
                // The lookup can yield null; only a folder that exists is deleted and then
                // followed by a list refresh.
                val attachmentsFolder =
                    s0_2.k(self.requireContext(), "attachments")
                if (attachmentsFolder != null && attachmentsFolder.exists()) {
                    Tools.deleteRecursive(attachmentsFolder)
                    self.subscribeInterventions()
                }
            }

            // Forwards the click as a cancel, passing along the same dialog.
            23 -> (target as DialogInterface.OnCancelListener).onCancel(dialog)

            // Open the system date settings.
            24 -> (target as Context).startActivity(
                Intent(Settings.ACTION_DATE_SETTINGS)
            )

            else -> (target as ProgressView2).reset()
        }
    }
}
