/*
 * Reacts to a dialog button with one of three actions chosen by the type code, and reads its four
 * untyped constructor values differently for each. Code 0 finalises a time sheet: it stores the
 * comment and the drawn signature, marks the sheet SAVING, queues its upload and closes the
 * activity. Code 1 launches the change-team screen, and any other code stores the planned-map
 * itinerary options and recomputes directions.
 */
package fr.cytelix.alia.activity

import app.badge.AnalyticsTracker
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.Spinner
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.material.switchmaterial.SwitchMaterial
import app.ui.binding.InflatedLayoutBinding
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity
import databinding.DialogItinerairePlannedMapBinding
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.ViewSignature
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState
import app.intents.ActivityContract

class TimeTrackingDialogListener(
    val owner: Any,
    val argument: Any,
    val payload: Any,
    val extra: Any,
    val type: Int
) : DialogInterface.OnClickListener {

    /**
     * Stores the activity, userId, intent and intervention as owner, argument, payload and extra,
     * which is the layout the code 1 branch reads back.
     */
    constructor(activity: DrawerActivity, intent: Intent, userId: String, intervention: String) :
            this(activity, userId, intent, intervention, 1)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                val activity = this.owner as SubmitTimeTrackingActivity
                val comment = this.argument as String
                val signature = this.payload as ViewSignature.Signature
                val user = this.extra as CurrentUser

                // Mise à jour du statut de la fiche de temps.
                val timeTracking = TimeTrackingDao.instance.findById(activity.timeTrackingId)

                // If no sheet matches timeTrackingId, the click does nothing and the activity
                // stays open.
                timeTracking?.let {
                    timeTracking.comment = comment

                    // Upload signature if filled.
                    if (signature.hasDraw()) {
                        timeTracking.signatureDrawingJson = JsonValue(signature.getDraw().toJson())
                        timeTracking.signatureUploadState = UploadState.UPLOADING
                    }

                    // The status and signature are saved before the upload is queued, so the
                    // stored record already holds them when the job is enqueued.
                    timeTracking.status = AliaTimeTracking.Status.SAVING

                    TimeTrackingDao.instance.save(timeTracking)

                    JobApplication.instance.appManager.enqueueUploadTimeTracking(
                        user.userCompany,
                        activity.timeTrackingId
                    )

                    // Statistiques de création de fiche de temps.
                    AnalyticsTracker.getInstance().logEvent("aliaCreateTimeTracking", null)

                    val result = Intent()
                    // The date extra is added only when the sheet has a date; the result is
                    // RESULT_OK either way.
                    timeTracking.date?.let { date ->
                        result.putExtra(
                            "date",
                            date
                        )
                    }

                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                }

            }
            1 -> {
                val activity = owner as DrawerActivity
                val intent = payload as Intent
                val userId = argument as String
                val intervention = extra as String

                // The extras of the passed intent go into DrawerActivity.sharedOptions instead of
                // the launched intent, which is built from the activity, the ids and the module.
                DrawerActivity.sharedOptions = intent.extras
                val module = activity.appModule
                activity.intentLauncher.launch(
                    ActivityContract.createChangeTeamIntent(
                        activity,
                        userId,
                        intervention,
                        module,
                        module
                    )
                )
            }
            else -> {
                // In this branch, owner holds the option labels and argument holds the dialog
                // binding, while payload and extra are both cast to
                // InterventionsPlannedMapActivity: one is used for the preferences and the other
                // for the directions.
                val items = this.owner as Array<String>
                val binding = this.argument as DialogItinerairePlannedMapBinding
                val context = this.payload as InterventionsPlannedMapActivity
                val self = this.extra as InterventionsPlannedMapActivity

                // Both spinner positions index items directly, so each spinner must have a
                // selection and its entries must line up with items.
                val optionIndex = (binding.spSource as Spinner).selectedItemPosition
                val target = items[optionIndex]

                val detailsIndex = (binding.spDestination as Spinner).selectedItemPosition
                val details = items[detailsIndex]
                // The chosen origin and destination labels and both switch states are passed with
                // their BaseTools.Pref keys before doDirections(true) is called.
                Z3_2.j(
                    context,
                    BaseTools.Pref.InterventionsPlannedMapOrigin,
                    target
                )
                Z3_2.j(
                    context,
                    BaseTools.Pref.InterventionsPlannedMapDestination,
                    details
                )
                Z3_2.k(
                    context,
                    BaseTools.Pref.InterventionsPlannedMapDisplayCompleted,
                    (binding.displayCompletedSwitch as SwitchMaterial).isChecked
                )
                Z3_2.k(
                    context,
                    BaseTools.Pref.InterventionsPlannedMapDisplayNotPlanned,
                    (binding.displayNotPlannedSwitch as SwitchMaterial).isChecked
                )

                self.doDirections(true)
            }
        }
    }
}
