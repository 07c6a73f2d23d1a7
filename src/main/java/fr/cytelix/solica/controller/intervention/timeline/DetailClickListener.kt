/*
 * Handles taps on the intervention detail screen, using the action number fixed at construction to
 * pick between the fragment's dialogs, result launchers, background jobs and navigation. Most
 * branches first disable the tapped floating action button, which blocks repeated taps while the
 * flow runs. Branches that finish on the spot re-enable it themselves; the others leave it
 * disabled for a dismiss listener or a launched screen to handle. Action 7, the main button, turns
 * the intervention's status into a case number through a switch table and, from that case,
 * uploads, starts, opens, confirms or stops the intervention.
 */
package fr.cytelix.solica.controller.intervention.timeline

import android.content.Intent
import android.view.View

import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_common.P4_2
import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.badge.AnalyticsTracker
import dialogs.AlertDialogBuilder
import events.EventBus
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.solica.interventions.InterventionStopActivity
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.ViewLayoutDetail

import java.util.Date

/**
 * The action number chooses the branch in onClick, and the fragment supplies the binding, the
 * result launchers and the current intervention that every branch works on.
 */
class DetailClickListener(
  @JvmField val fragment: InterventionDetailFragment,
  @JvmField val action: Int
) : View.OnClickListener {
  /**
   * Only the action field decides the branch, and any action number outside 0 to 9 falls through
   * to the close dialog.
   */
  override fun onClick(view: View?) {
    val fragment = this.fragment
    when (action) {
      0 -> {
        fragment.showPauseDialog()
      }
      1 -> {
        val appManager = JobApplication.instance.appManager
        // The non-null assertion throws if no user is logged in, because the download job needs
        // the user's token.
        val user = JobApplication.currentUser!!
        // After the job is queued, the sync-needed row is hidden and the sync-in-progress row is
        // shown in its place.
        appManager.enqueueTypesDownload(user.token)
        (fragment.binding.materialRippleLayoutSyncNeeded as ViewLayoutDetail).visibility = View.GONE
        (fragment.binding.materialRippleLayoutSyncInProgress as ViewLayoutDetail).visibility = View.VISIBLE
      }
      2 -> {
        (fragment.binding.floatingActionButtonRefused as FloatingActionButton).isEnabled = false
        val interventionId = fragment.interventionId
        // The button stays disabled after launch, and nothing in this branch turns it back on.
        fragment.fifthResultLauncher.launch(interventionId)
      }
      3 -> {
        (fragment.binding.floatingActionButtonItinerary as FloatingActionButton).isEnabled = false
        val context = fragment.context
        // Without a context no dialog can be built, so the button is re-enabled at once rather
        // than left disabled.
        if (context == null) {
          (fragment.binding.floatingActionButtonItinerary as FloatingActionButton).isEnabled = true
        } else {
          val builder = AlertDialogBuilder(context, 0)
          builder.setTitle(2131821906)
          builder.setMessage(2131821905)
          // Confirming runs action 1 of DetailDialogClickListener, which starts travel, saves the
          // intervention and may offer directions.
          builder.setPositiveButton(2131822039, DetailDialogClickListener(fragment, 1))
          builder.setNegativeButton(2131820833, null)
          builder.setOnDismissListener(DismissListener(fragment, 0))
          builder.show()
        }
      }
      4 -> {
        (fragment.binding.floatingActionButtonPlan as FloatingActionButton).isEnabled = false
        val interventionId = fragment.interventionId
        fragment.fourthResultLauncher.launch(interventionId)
      }
      5 -> {
        (fragment.binding.floatingActionButtonPause as FloatingActionButton).isEnabled = false
        val interventionId = fragment.interventionId
        fragment.firstResultLauncher.launch(interventionId)
      }
      6 -> {
        (fragment.binding.floatingActionButtonSoliboxUnassign as FloatingActionButton).isEnabled = false
        // requireContext throws if the fragment is detached, whereas action 3 checks for a null
        // context first.
        val builder = AlertDialogBuilder(fragment.requireContext(), 0)
        builder.setTitle(2131821880)
        builder.setMessage(2131821879)
        // Confirming runs action 4 of DetailDialogClickListener, which unassigns the intervention
        // behind a non-cancelable progress dialog.
        builder.setPositiveButton(2131822039, DetailDialogClickListener(fragment, 4))
        builder.setNegativeButton(2131820833, null)
        builder.setOnDismissListener(DismissListener(fragment, 3))
        builder.show()
      }
      7 -> {
        (fragment.binding.floatingActionButton as FloatingActionButton).isEnabled = false
        val intervention = fragment.intervention
        val tracker = AnalyticsTracker.Companion
        // With no loaded intervention, the branch logs the id, shows a message, refreshes the
        // timeline and re-enables the button.
        if (intervention == null) {
          AnalyticsTracker.logMessage("force finish activity because interventin is null, interventionId = " + fragment.interventionId)
          t0_2.t(fragment.binding.coordinatorLayout, 2131821540, 0)
          fragment.timelineView?.refresh()
          (fragment.binding.floatingActionButton as FloatingActionButton).isEnabled = true
        } else {
          val interventionId = intervention.interventionId
          // The status can be rewritten here before the second lookup reads it, so this step must
          // come first. For example, if the table maps the current status to 4, the status becomes
          // COMPLETED_WITH_PROBLEMS and the second switch then acts on that status's case.
          val containsInterruptedStep = intervention.containsInterruptedStep()
          val completedWithProblems = Intervention.Status.COMPLETED_WITH_PROBLEMS
          if (containsInterruptedStep) {
            val status = intervention.status
            // each status is mapped to the case number handled below
            val statusCase = if (status == null) -1
            else StatusSwitchMap.`$SwitchMap$fr$cytelix$solica$model$Intervention$Status`[status.ordinal]
            when (statusCase) {
              1 -> intervention.status = Intervention.Status.ERROR_PROBLEMS
              2, 3 -> intervention.status = Intervention.Status.INTERRUPT_IN_PROGRESS
              4 -> intervention.status = completedWithProblems
            }
          }
          // A return trip still in progress takes priority over every status case below.
          if (InterventionHelper.hasReturnTravelInProgress(intervention)) {
            fragment.showCloseDialog()
          } else {
            val timelineView = fragment.timelineView
            val status = intervention.status
            when (if (status == null) -1
            else StatusSwitchMap.`$SwitchMap$fr$cytelix$solica$model$Intervention$Status`[status.ordinal]) {
              1 -> {
                // The status is set to UPLOADING and saved before the finish job is queued with
                // COMPLETED. Notifier index 0 marks this completed path.
                intervention.status = Intervention.Status.UPLOADING
                InterventionDao.saveIntervention(intervention)
                val appManager = JobApplication.instance.appManager
                val completed = Intervention.Status.COMPLETED
                val user = JobApplication.currentUser!!
                appManager.enqueueFinishIntervention(intervention, completed, user.token)
                timelineView?.showTitle(interventionId)
                fragment.reloadIntervention()
                EventBus.getInstance().dispatcher.post(InterventionIdNotifier(intervention, 0))
                t0_2.t(fragment.binding.coordinatorLayout, 2131821558, -1)
                (fragment.binding.floatingActionButton as FloatingActionButton).isEnabled = true
              }
              2 -> {
                // One Date fills both start fields, and only the fields that are still null, so an
                // existing start time is kept and a fresh start gets matching values.
                val date = Date()
                if (intervention.beginAt == null) {
                  intervention.beginAt = date
                  InterventionDao.saveIntervention(intervention)
                }
                if (intervention.realBeginAt == null) {
                  intervention.realBeginAt = date
                  InterventionDao.saveIntervention(intervention)
                }
                fragment.openInterventionActivity()
              }
              // The button is not re-enabled in this case or in the next one.
              4, 9 -> {
                AnalyticsTracker.logMessage("interventionId = " + intervention.idIntervention)
                N3_2.g(
                  P4_2.e(fragment), null,
                  { fragment.openInterventionReadFromFab(intervention) },
                  3
                )
              }
              5, 6 -> {
                val activity = fragment.activity!!
                val builder = AlertDialogBuilder(activity, 0)
                builder.setTitle(2131821463)
                builder.setMessage(2131821462)
                // Confirming runs ClickActionHandler with code 15 for this fragment and timeline.
                builder.setPositiveButton(2131822039, ClickActionHandler(15, fragment, timelineView))
                builder.setNegativeButton(2131820833, null)
                builder.setOnDismissListener(DismissListener(fragment, 1))
                builder.show()
              }
              7 -> {
                // This follows the same path as case 1, but with the problem statuses and notifier
                // index 1.
                intervention.status = Intervention.Status.UPLOADING_PROBLEMS
                InterventionDao.saveIntervention(intervention)
                val appManager = JobApplication.instance.appManager
                val user = JobApplication.currentUser!!
                appManager.enqueueFinishIntervention(intervention, completedWithProblems, user.token)
                timelineView?.showTitle(interventionId)
                fragment.reloadIntervention()
                EventBus.getInstance().dispatcher.post(InterventionIdNotifier(intervention, 1))
                t0_2.t(fragment.binding.coordinatorLayout, 2131821558, -1)
                (fragment.binding.floatingActionButton as FloatingActionButton).isEnabled = true
              }
              8 -> {
                // A refused intervention uses the separate refuse job, and notifier index 2 marks
                // this path.
                intervention.status = Intervention.Status.UPLOADING_REFUSED
                InterventionDao.saveIntervention(intervention)
                val appManager = JobApplication.instance.appManager
                val user = JobApplication.currentUser!!
                appManager.enqueueRefuseIntervention(intervention, user.token)
                timelineView?.showTitle(interventionId)
                fragment.reloadIntervention()
                EventBus.getInstance().dispatcher.post(InterventionIdNotifier(intervention, 2))
                t0_2.t(fragment.binding.coordinatorLayout, 2131821558, -1)
                (fragment.binding.floatingActionButton as FloatingActionButton).isEnabled = true
              }
              10 -> {
                timelineView?.refresh()
                val intent = Intent(fragment.activity, InterventionStopActivity::class.java)
                // InterventionStopActivity receives the intervention under the "interventionId"
                // extra.
                intent.putExtra("interventionId", intervention.idIntervention)
                fragment.startActivity(intent)
                (fragment.binding.floatingActionButton as FloatingActionButton).isEnabled = true
              }
              else -> fragment.showPauseDialog()
            }
          }
        }
      }
      // Action 8 opens the same pause dialog as action 0.
      8 -> {
        fragment.showPauseDialog()
      }
      9 -> {
        Tools.openAppSettings(fragment.requireContext())
      }
      else -> {
        fragment.showCloseDialog()
      }
    }
  }
}
