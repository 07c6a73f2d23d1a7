/*
 * Reacts to the positive button of dialogs raised from the intervention detail screen, with the
 * action number choosing whether to refresh the timeline, start travel, build the tutorial steps,
 * start or resume the intervention, unassign it or stop the return trip. Branches that change the
 * intervention save it through InterventionDao first. Some then queue a JSON update holding travel
 * or interruptions plus a status, and INTERRUPT_IN_PROGRESS is always sent as IN_PROGRESS.
 * Exceptions in these steps are logged through ErrorLogger rather than thrown, and a few failures
 * stop the branch after showing a message.
 */
package fr.cytelix.solica.controller.intervention.timeline

import android.content.DialogInterface
import android.os.Bundle

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_common.P4_2
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import app.badge.AnalyticsTracker
import dialogs.AlertDialogBuilder
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.interventions.process.InterventionActivity
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.receiver.InterventionOnPauseReminderReceiver
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import fr.cytelix.solica.utils.jobs.JobApplication
import app.compat.ErrorLogger
import app.tutorial.FragmentStepsBuilder

/**
 * DetailClickListener builds this listener with actions 1 and 4.
 */
class DetailDialogClickListener(
  @JvmField val fragment: InterventionDetailFragment,
  @JvmField val action: Int
) : DialogInterface.OnClickListener {
  /**
   * The which argument is ignored, so the chosen branch depends only on the action field.
   */
  override fun onClick(dialog: DialogInterface?, which: Int) {
    val tracker = AnalyticsTracker.Companion
    val interruptedStatus = Intervention.Status.INTERRUPT_IN_PROGRESS
    val inProgressStatus = Intervention.Status.IN_PROGRESS
    val fragment = this.fragment
    when (action) {
      0 -> {
        fragment.timelineView?.refresh()
      }
      // The whole start-travel flow sits in one try, so any exception, including a null status or
      // user, is logged and skips the remaining steps.
      1 -> try {
        val intervention = fragment.intervention
        if (intervention != null) {
          intervention.startTravel()
          InterventionDao.saveIntervention(intervention)
          fragment.reloadIntervention()
          // Demo and on-call interventions are saved locally but no update is sent for them.
          if (!intervention.isDemo && !intervention.isOnCall) {
            val json = JsonObject()
            val status: Intervention.Status = intervention.status!!
            json.addProperty("status", (if (status != interruptedStatus) status else inProgressStatus).value)
            // A missing travel is sent as an empty JSON array, so the body always has a "travel"
            // key.
            val travel: JsonElement = if (intervention.travel != null) {
              intervention.travel!!.jsonElement
            } else {
              com.google.gson.JsonArray()
            }
            json.add("travel", travel)
            val appManager = JobApplication.instance.appManager
            val body = json.toString()
            val user = JobApplication.currentUser!!
            appManager.enqueueUpdateIntervention(intervention, body, user.token)
          }
          // The directions dialog is shown only when the check on the LaunchDirectionsStartTravel
          // preference returns true.
          if (Z3_2.e(fragment.requireContext(), BaseTools.Pref.LaunchDirectionsStartTravel)) {
            val builder = AlertDialogBuilder(fragment.requireContext(), 0)
            builder.setTitle(2131821584)
            builder.setMessage(2131821583)
            builder.setPositiveButton(2131822039, ConfirmClickListener(intervention, fragment, 1))
            builder.setNegativeButton(2131821715, null)
            builder.show()
          }
          fragment.timelineView?.showTitle(intervention.idIntervention)
          fragment.statusController?.i()
        }
      } catch (e: Exception) {
        ErrorLogger.logException(tracker, e)
      }
      2 -> try {
        val activity = fragment.requireActivity()
        // The tutorial steps are anchored on the detail recycler view, and errors are logged.
        val stepsBuilder = FragmentStepsBuilder(1, activity, fragment.binding.recyclerView as RecyclerView)
        stepsBuilder.buildFragmentSteps()
        stepsBuilder.i()
      } catch (e: Exception) {
        ErrorLogger.logException(tracker, e)
      }
      3 -> {
        val intervention = fragment.intervention
        if (intervention != null) {
          // A paused intervention is resumed, and any other intervention is started.
          if (intervention.isPaused) {
            try {
              // If ending the pause or saving fails, a message is shown and the listener returns
              // before anything is sent or the screen changes.
              intervention.stopInterruption()
              InterventionDao.saveIntervention(intervention)
            } catch (e: Exception) {
              ErrorLogger.logException(tracker, e)
              t0_2.t(fragment.binding.coordinatorLayout as CoordinatorLayout, 2131820843, 0)
              return
            }
            try {
              val json = JsonObject()
              // A null interruptions list throws here, but the exception is caught and logged, so
              // the reminder alarms are still set.
              json.add("interruptions", intervention.interruptions!!.jsonElement)
              val status: Intervention.Status = intervention.status!!
              json.addProperty("status", (if (status == interruptedStatus) inProgressStatus else status).value)
              val appManager = JobApplication.instance.appManager
              val body = json.toString()
              val user = JobApplication.currentUser!!
              appManager.enqueueUpdateIntervention(intervention, body, user.token)
            } catch (e: Exception) {
              ErrorLogger.logException(tracker, e)
            }
            // The non-null assertion on the context is outside any try, so a detached fragment
            // crashes here.
            InterventionOnPauseReminderReceiver.startNotificationAlarms(fragment.context!!)
          } else {
            // A failed start shows a message and returns, with nothing saved or sent.
            if (!intervention.startIntervention()) {
              t0_2.t(fragment.binding.coordinatorLayout as CoordinatorLayout, 2131820841, 0)
              return
            }
            InterventionDao.saveIntervention(intervention)
            try {
              val json = JsonObject()
              val travel: JsonElement = if (intervention.travel != null) {
                intervention.travel!!.jsonElement
              } else {
                com.google.gson.JsonArray()
              }
              json.add("travel", travel)
              val status: Intervention.Status = intervention.status!!
              json.addProperty("status", (if (status == interruptedStatus) inProgressStatus else status).value)
              val appManager = JobApplication.instance.appManager
              val body = json.toString()
              val user = JobApplication.currentUser!!
              appManager.enqueueUpdateIntervention(intervention, body, user.token)
            } catch (e: Exception) {
              ErrorLogger.logException(tracker, e)
            }
          }
          fragment.timelineView?.showTitle(intervention.idIntervention)
          // The local status is checked, not the value sent. A status still at
          // INTERRUPT_IN_PROGRESS therefore reloads the screen instead of opening the intervention
          // activity.
          if (inProgressStatus == intervention.status
            && !InterventionHelper.hasReturnTravelInProgress(intervention)
          ) {
            fragment.openInterventionActivity()
          } else {
            fragment.reloadIntervention()
          }
        }
      }
      4 -> {
        val interventionId = fragment.interventionId
        // Without an intervention id or a logged-in user, the branch does nothing and shows no
        // message.
        if (interventionId != null) {
          val user = JobApplication.currentUser
          if (user != null) {
            val analytics = tracker.getInstance()
            val bundle = Bundle()
            bundle.putBoolean("isAssigned", false)
            analytics.logEvent("soliUpdateSoliboxIntervention", bundle)
            val progressBuilder = ProgressDialogBuilder(fragment.requireContext())
            val builder = progressBuilder.builder
            builder.setTitle(2131821880)
            progressBuilder.setMessage(2131821878)
            // The progress dialog cannot be cancelled and is handed to unassignSoliboxIntervention
            // to manage.
            builder.setCancelable(false)
            val progressDialog = progressBuilder.build()
            N3_2.g(
              P4_2.e(fragment), null,
              { fragment.unassignSoliboxIntervention(user, interventionId, progressDialog) },
              3
            )
          }
        }
      }
      else -> {
        val intervention = fragment.intervention
        if (intervention != null) {
          try {
            // A failure while stopping or saving is reported, but the notification and the refresh
            // still run.
            intervention.stopReturnTravel()
            InterventionDao.saveIntervention(intervention)
          } catch (e: Exception) {
            ErrorLogger.reportException(e, tracker, e)
          }
          InterventionActivity.notifyReturnTravelStopped(intervention)
          fragment.timelineView?.refresh()
        }
      }
    }
  }
}
