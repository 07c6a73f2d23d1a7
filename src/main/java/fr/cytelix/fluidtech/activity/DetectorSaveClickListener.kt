/*
 * Runs one of three dialog actions chosen by caseIndex, casting six untyped slots to what that
 * case needs. Case 0 saves a detector from the form, marks it UPLOADING and queues its upload.
 * Case 1 passes its slots straight to InterventionListFragment.applyFilters. Any other case starts
 * travel on an intervention, saves it, refreshes the shortcut badge count, posts an event, and
 * then either runs a StartTravelAction or offers it in a dialog. A failure on that travel path is
 * recorded and reported rather than thrown out of the click.
 */
package fr.cytelix.fluidtech.activity

import android.content.Context
import android.content.DialogInterface
import android.view.View
import events.AppEventHub
import fr.cytelix.solica.utils.views.CompletionCallback
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import app.ui.binding.CardDiagramBinding
import dialogs.AlertDialogBuilder
import app.notifications.EventAction
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.fluidtech.model.FluidType
import fr.cytelix.solica.controller.intervention.timeline.InterventionListFragment
import fr.cytelix.solica.controller.intervention.timeline.SortOrderController
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.UploadState
import intervention.StartTravelAction
import intervention.StartTravelChoiceListener
import reporting.ErrorReporter
import shortcuts.ShortcutUpdater
import java.util.Date
import java.util.function.Function

/**
 * Dialog click listener shared by several screens; [caseIndex] selects the action.
 */
class DetectorSaveClickListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val caseIndex: Int
) : DialogInterface.OnClickListener {
    /**
     * The suppression covers the casts to generic array and list types, which cannot be checked at
     * run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(di: DialogInterface?, which: Int) {
        when (caseIndex) {
            0 -> {
                val activity = first as DetectorActivity
                val detectorName = second as String
                val equipmentTypeId = third as String?
                val fluidTypes = fourth as Array<FluidType>
                val lastCheckDate = fifth as Date?
                val nextCheckDate = sixth as Date?
                val detector = activity.getDetector()
                    ?: FluidDetector(JobApplication.currentUser!!.id.toLong())
                detector.companyId = JobApplication.currentUser!!.companyId
                detector.name = detectorName
                detector.equipmentTypeId = equipmentTypeId
                detector.fluidTypes = fluidTypes
                // Check dates are written only when a new detector is created, so editing an
                // existing detector leaves its last and next check dates unchanged.
                if (activity.getDetector() == null) {
                    detector.lastCheckDate = lastCheckDate
                    detector.nextCheckDate = nextCheckDate
                }
                detector.uploadState = UploadState.UPLOADING
                FluidDetectorDao.saveRecord(detector)
                detector.id?.let { detectorId ->
                    JobApplication.instance.appManager.enqueueUploadDetector(
                        JobApplication.currentUser!!.session,
                        detectorId
                    )
                }
                activity.finish()
            }
            1 -> InterventionListFragment.applyFilters(
                first as Array<InterventionDao.SortBy>,
                second as CardDiagramBinding,
                third as InterventionListFragment,
                fourth as MutableList<Intervention.Status>,
                fifth as Context,
                sixth as SortOrderController
            )
            else -> {
                val function = first as Function<Any?, Any?>
                val context = second as Context
                val user = third as CurrentUser
                val runnable = fourth as Runnable
                val callback = fifth as CompletionCallback
                val view = sixth as View
                // The intervention comes from applying the supplied function to null, so it is
                // fetched at click time.
                val intervention = function.apply(null) as Intervention
                try {
                    intervention.startTravel()
                    InterventionDao.saveIntervention(intervention)
                    // The badge count is recomputed only after the intervention with travel
                    // started has been saved.
                    ShortcutUpdater.update(context, InterventionDao.countBadgeInterventions(context, user.userId))
                    AppEventHub.getInstance().bus.post(EventAction(26))
                    val action = StartTravelAction(intervention, user, context, runnable, callback)
                    // Offer to launch directions when enabled and an on-call address is known
                    if (Z3_2.e(context, BaseTools.Pref.LaunchDirectionsStartTravel)
                        && intervention.onCallAddress != null
                    ) {
                        // Both buttons wrap the same action, with choice 1 for validate and 2 for
                        // the other button. Because the dialog is not cancellable, it cannot be
                        // dismissed with back or an outside tap.
                        AlertDialogBuilder(context, 0).apply {
                            setTitle(2131821584)
                            setMessage(2131821583)
                            setCancelable(false)
                            setPositiveButton(2131822039, StartTravelChoiceListener(action, 1))
                            setNegativeButton(2131821715, StartTravelChoiceListener(action, 2))
                            show()
                        }
                    } else {
                        // Without the preference or an on-call address, no dialog is shown and the
                        // action runs directly with false.
                        action.apply(false)
                    }
                } catch (e: Exception) {
                    // Any exception lands here, including one thrown after the save. The failure
                    // is counted, reported and logged, then t0_2.t is called with the view.
                    ErrorReporter.session.recordFailure()
                    ErrorReporter.report(e)
                    e.printStackTrace()
                    t0_2.t(view, 2131821555, -1)
                }
            }
        }
    }
}
