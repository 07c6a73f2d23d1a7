/*
 * Dispatches one dialog click to one of many screen-specific actions, chosen by the integer kind
 * given to the constructor. Each branch casts first and second to the types it expects, so a kind
 * paired with the wrong arguments throws ClassCastException. Several branches read checked
 * positions from the dialog's ListView and so need an AlertDialog, while others use the which
 * index as a list position. Branches that queue uploads read JobApplication.currentUser with !!,
 * so they need a signed-in user. Any kind outside 0 to 28 falls through to the ProgressView2
 * update.
 */
package fr.cytelix.alia.activity

import android.view.View
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonObject
import com.google.gson.JsonArray

import app.badge.AnalyticsTracker
import R.MultiCallback
import fluid.dao.FluidBritedexLeakDao
import fluid.dao.FluidBritedexManipulationDao
import app.ui.binding.FormBinding2
import app.ui.binding.ScrollCardBinding
import app.dispatch.ActivityHost
import mirerix.EquipmentMapFragment
import filter.DialogResultListener
import app.intents.ActivityContract
import app.intervention.form.InterruptionFragment
import phone.PhoneCallback
import stock.StockItemView
import androidx.camera.video.Quality

import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.filter.FilterListener
import fr.cytelix.basemodule.filter.type.ContentTypeFilterType
import fr.cytelix.basemodule.filter.type.FluidTypeFilterType
import fr.cytelix.basemodule.filter.type.NextCheckDateFilterType
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.basemodule.utils.DirectionsApp
import fr.cytelix.drawpdf.views.AnnotatePdfView
import fr.cytelix.fluidtech.fragment.step.LeaksFragment
import fr.cytelix.fluidtech.fragment.step.ManipulationStepFragment
import fr.cytelix.fluidtech.model.ContentType
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedexLeak
import fr.cytelix.fluidtech.model.FluidBritedexManipulation
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.fluidtech.model.FluidType
import fr.cytelix.loka.controller.equipment.masterdetail.EquipmentDetailActivity
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.view.detailItem.modal.DetailItemModalFactory
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.intervention.InterventionRefusedActivity
import fr.cytelix.solica.controller.intervention.specialRequest.CreateSpecialRequestActivity
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailFragment
import fr.cytelix.solica.controller.intervention.timeline.TimelineView
import fr.cytelix.solica.controller.stock.StockActivity
import fr.cytelix.solica.interventions.InterventionPauseActivity
import fr.cytelix.solica.interventions.InterventionStopActivity
import fr.cytelix.solica.interventions.aled.TicketsActivity
import fr.cytelix.solica.interventions.process.InterventionActivity
import fr.cytelix.solica.interventions.process.InterventionCompletionCallback
import fr.cytelix.solica.interventions.process.components.pdf.AnnotationFragment
import fr.cytelix.solica.interventions.process.components.pdf.PagePoint
import fr.cytelix.solica.interventions.process.components.video.TakeVideoActivity
import fr.cytelix.solica.interventions.timeline.grouped.InterventionGroupedFragment
import fr.cytelix.solica.interventions.timeline.maps.BaseInterventionsMapActivity
import fr.cytelix.solica.interventions.timeline.maps.InterventionClusterItem
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.SpecialRequest
import fr.cytelix.solica.model.User
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.helpers.ProgressView2
import fr.cytelix.solica.utils.jobs.JobApplication

import java.util.Calendar
import java.util.Date
import java.util.EnumSet
import java.util.function.Function

/**
 * Dialog click listener shared by several screens: [kind] selects the action,
 * [first] and [second] hold the values that action works on.
 */
class ClickActionHandler(val kind: Int, val first: Any?, val second: Any?) : DialogInterface.OnClickListener {

    /**
     * which is the clicked button or list item index; only kinds 7, 26 and 27 read it, and the
     * list-filter and single-choice kinds read the dialog's checked positions instead.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (this.kind) {
            // Removes one time range row; when it was the last one, the types are reset to an
            // empty list and an OK result carrying the screen's date is set before the rows are
            // redrawn.
            0 -> {
                val activity0 = this.first as AbstractTrackingActivity
                val editor = this.second as TimeTrackingRangeEditor
                val rows = activity0.rows
                rows.remove(editor)
                if (rows.isEmpty()) {
                    activity0.onTypesLoaded(emptyList<Any>())
                    val intent = Intent()
                    intent.putExtra("date", activity0.date)
                    activity0.setResult(Activity.RESULT_OK, intent)
                }
                // refreshRows runs in both cases, so the removed editor disappears even when other
                // rows remain.
                activity0.refreshRows()
            }
            // The click only acts when the attachments screen has a listener; without one nothing
            // happens and no result is set.
            1 -> {
                val host = this.first as ActivityHost
                val attachment = this.second as Attachment2
                val attachmentsActivity = host.activity as AttachmentsActivity
                val listener = attachmentsActivity.listener
                if (listener != null) {
                    listener.onAttachmentClicked(attachmentsActivity, attachment)
                    val intent1 = Intent()
                    // The result intent carries the same listener object the screen holds, read
                    // back after the click callback has run.
                    intent1.putExtra("listener", attachmentsActivity.listener)
                    attachmentsActivity.setResult(Activity.RESULT_OK, intent1)
                    attachmentsActivity.refreshAttachments()
                }
            }
            // Builds the content-type filter from a multi-choice list, where position i in
            // checkedItemPositions matches contentTypes[i], so the array must be in dialog order.
            // With types [A, B, C] and only B checked, the listener gets a Value holding B; with
            // nothing checked it gets null.
            2 -> {
                val contentTypes = this.first as Array<ContentType>
                val listener = this.second as FilterListener
                val selected = (dialog as AlertDialog).listView.checkedItemPositions
                val acc = ArrayList<ContentType>()
                var index = 0
                for (type in contentTypes) {
                    // tmp takes the next index before the check, so index advances once per
                    // element whether or not that element was selected.
                    val tmp = index + 1
                    // SparseBooleanArray.get returns false for positions never toggled, so
                    // untouched rows are skipped.
                    if (selected[index]) {
                        acc.add(type)
                    }
                    index = tmp
                }
                val array = acc.toTypedArray()
                var value: ContentTypeFilterType.Value? = null
                if (!array.isEmpty()) {
                    value = ContentTypeFilterType.Value(array)
                }
                // A null value tells the listener that no content-type filter applies.
                listener.onSelected(value)
            }
            // Same selection loop as kind 2, but over fluid types; an empty selection sends null
            // to the listener.
            3 -> {
                val fluidTypes = this.first as Array<FluidType>
                val listener2 = this.second as FilterListener
                val listEntries = (dialog as AlertDialog).listView.checkedItemPositions
                val acc2 = ArrayList<FluidType>()
                var index2 = 0
                for (type in fluidTypes) {
                    val tmp = index2 + 1
                    if (listEntries[index2]) {
                        acc2.add(type)
                    }
                    index2 = tmp
                }
                val array2 = acc2.toTypedArray()
                var ftValue: FluidTypeFilterType.Value? = null
                if (!array2.isEmpty()) {
                    ftValue = FluidTypeFilterType.Value(array2)
                }
                listener2.onSelected(ftValue)
            }
            // Same selection loop over next-check-date statuses, with one extra rule for a full
            // selection.
            4 -> {
                val statuses = this.first as Array<FluidDetector.NextCheckDateStatus>
                val listener3 = this.second as FilterListener
                val checkedItemPositions = (dialog as AlertDialog).listView.checkedItemPositions
                val acc3 = ArrayList<FluidDetector.NextCheckDateStatus>()
                var index3 = 0
                for (item in statuses) {
                    val tmp = index3 + 1
                    if (checkedItemPositions[index3]) {
                        acc3.add(item)
                    }
                    index3 = tmp
                }
                val array3 = acc3.toTypedArray()
                var value3: NextCheckDateFilterType.Value? = null
                // Selecting every status is the same as no filter
                if (!array3.isEmpty() && array3.size < statuses.size) {
                    // With three statuses all checked, size 3 is not below 3, so no Value is built
                    // and null goes out, as with an empty selection.
                    value3 = NextCheckDateFilterType.Value(array3)
                }
                listener3.onSelected(value3)
            }
            // saveForm runs before the leak is saved so form edits are written first, and
            // populateLeaks runs last so the list is rebuilt after both saves.
            5 -> {
                val leaksFragment = first as LeaksFragment
                val leak = second as FluidBritedexLeak
                leaksFragment.saveForm()
                FluidBritedexLeakDao.save(leak)
                leaksFragment.populateLeaks()
            }
            // Saves the manipulation, then repopulates only the section for its type, passed as a
            // one-element EnumSet.
            6 -> {
                val manipulation = first as FluidBritedexManipulation
                val manipulationFragment = second as ManipulationStepFragment
                FluidBritedexManipulationDao.save(manipulation)
                manipulationFragment.populateSections(EnumSet.of(manipulation.type))
            }
            // Opens the detail screen for the equipment at position which, passing its equipmentId
            // as itemId; a which at or past the list size does nothing.
            7 -> {
                val fragment = first as EquipmentMapFragment
                val equipments = second as List<Equipment>
                if (equipments.size > which) {
                    val id = equipments[which].equipmentId
                    val intent1 = Intent(fragment.getContext(), EquipmentDetailActivity::class.java)
                    intent1.putExtra("itemId", id)
                    fragment.startActivity(intent1)
                }
            }
            // Reports the card's checkbox state as the string true or false.
            8 -> {
                (first as DialogResultListener).setValue(((second as ScrollCardBinding).secondaryView as CheckBox).isChecked.toString())
            }
            // The reported option comes from DetailItemModalFactory.selectedPosition, not from
            // which.
            9 -> {
                (first as DialogResultListener).setValue((second as List<String>).get(DetailItemModalFactory.selectedPosition))
                // Resetting to -1 after the read keeps one dialog's choice from carrying into the
                // next use.
                DetailItemModalFactory.selectedPosition = -1
            }
            // Passes the string with Pref.CurrentUser to Z3_2.j, clears lastAppModule, then
            // replaces this activity with the one from N5_2.k.
            10 -> {
                val activity = first as DrawerActivity
                val str = second as String
                Z3_2.j(activity, Pref.CurrentUser, str)
                DrawerActivity.lastAppModule = null
                activity.startActivity(N5_2.k(activity))
                activity.finish()
            }
            // Refuses the intervention with the given reason: status, refusal time and reason are
            // saved locally, the refusal upload is queued, an analytics event is logged, and the
            // screen closes with RESULT_OK.
            11 -> {
                val activity2 = first as InterventionRefusedActivity
                val str4 = second as String
                try {
                    val intervention = InterventionDao.findInterventionByIdIntervention(activity2.interventionId)
                    if (intervention == null) {
                        // This exception is caught just below and only logged, so when the
                        // intervention is missing the screen stays open.
                        throw InterventionNotFoundException(activity2.interventionId)
                    } else {
                        intervention.status = Intervention.Status.UPLOADING_REFUSED
                        intervention.refusedDate = Calendar.getInstance().getTime()
                        intervention.refusedReason = str4
                        InterventionDao.saveIntervention(intervention)
                        val scheduler = JobApplication.instance.appManager
                        // A missing current user makes !! throw; that error is caught and logged
                        // by the same handler, after the local save has already happened.
                        val credentials = JobApplication.currentUser!!.credentials
                        scheduler.enqueueRefuseIntervention(intervention, credentials)
                        AnalyticsTracker.getInstance().logEvent("soliRefuseIntervention", null)
                        activity2.setResult(Activity.RESULT_OK)
                        activity2.finish()
                    }
                } catch (e: Exception) {
                    AnalyticsTracker.logException(e)
                }
            }
            // Here first is the question text and second the screen; the new request is tied to
            // the screen's intervention and the user's company, marked uploading, passed to
            // Z3_2.m, queued for upload, and the screen closes.
            12 -> {
                val question = first as String
                val activity3 = second as CreateSpecialRequestActivity
                val request2 = SpecialRequest()
                request2.question = question
                request2.uploadState = "uploading"
                request2.createdAt = Date()
                request2.companyId = JobApplication.currentUser!!.companyId
                request2.interventionId = activity3.interventionId
                Z3_2.m(request2)
                val scheduler2 = JobApplication.instance.appManager
                val credentials1 = JobApplication.currentUser!!.credentials
                scheduler2.enqueueUploadSpecialRequest(credentials1, request2)
                activity3.finish()
            }
            // Resends an existing request: its uploadState returns to uploading before the same
            // Z3_2.m call and upload queue used by kind 12.
            13 -> {
                val request = first as SpecialRequest
                val activity4 = second as SpecialRequestActivity
                request.uploadState = "uploading"
                Z3_2.m(request)
                val scheduler3 = JobApplication.instance.appManager
                val credentials2 = JobApplication.currentUser!!.credentials
                scheduler3.enqueueUploadSpecialRequest(credentials2, request)
                activity4.finish()
            }
            // Launches the change-team screen for the user's email and company with AppModule.SOLI
            // for both module arguments; the result comes back through sixthResultLauncher.
            14 -> {
                val fragment = first as InterventionDetailFragment
                val user = second as User
                val intent1 = ActivityContract.createChangeTeamIntent(fragment.requireActivity(), user.email, user.companyId, AppModule.SOLI, AppModule.SOLI)
                fragment.sixthResultLauncher.launch(intent1)
            }
            // With no intervention loaded, a message is shown and the timeline refreshed.
            // Otherwise only COMPLETED and COMPLETED_WITH_PROBLEMS queue a finish with that same
            // status and then show a message; any other status returns with no feedback.
            15 -> {
                val fragment2 = first as InterventionDetailFragment
                // second may be null here, hence the nullable cast and the check before refresh.
                val timelineView = second as TimelineView?
                val intervention = fragment2.intervention
                if (intervention == null) {
                    t0_2.t(fragment2.binding.root, 2131821540, -1)
                    if (timelineView != null) {
                        timelineView.refresh()
                    }
                } else {
                    when (intervention.status) {
                        Intervention.Status.COMPLETED -> {
                            val scheduler5 = JobApplication.instance.appManager
                            val credentials3 = JobApplication.currentUser!!.credentials
                            scheduler5.enqueueFinishIntervention(intervention, Intervention.Status.COMPLETED, credentials3)
                        }
                        Intervention.Status.COMPLETED_WITH_PROBLEMS -> {
                            val scheduler4 = JobApplication.instance.appManager
                            val credentials4 = JobApplication.currentUser!!.credentials
                            scheduler4.enqueueFinishIntervention(intervention, Intervention.Status.COMPLETED_WITH_PROBLEMS, credentials4)
                        }
                        else -> return
                    }
                    t0_2.t(fragment2.binding.coordinatorLayout as CoordinatorLayout, 2131821553, -1)
                }
            }
            // Turns the single-choice position into a phone number or null. With tabPhones [null,
            // "x"], checking row 1 gives "x", while row 0, an empty string or nothing checked (-1)
            // gives null.
            16 -> {
                val callback = first as PhoneCallback
                val tabPhones = second as Array<String?>
                val checkedItemPosition = (dialog as AlertDialog).listView.checkedItemPosition
                var position: Int? = checkedItemPosition
                if (checkedItemPosition <= -1) {
                    position = null
                }
                var phone: String? = null
                if (position != null) {
                    val selectedPhone = tabPhones[position]
                    if (selectedPhone != null && selectedPhone.length > 0) {
                        phone = selectedPhone
                    }
                }
                callback.onPhoneSelected(phone)
            }
            // The row is removed both from stockRows and from the container, so the two stay in
            // step.
            17 -> {
                val stockActivity = first as StockActivity
                val row = second as StockItemView
                stockActivity.stockRows.remove(row)
                (stockActivity.binding.rowsContainer as LinearLayout).removeView(row)
                // The container's child count, not stockRows, decides whether the empty view
                // replaces the scroll view.
                val needsEmptyView = (stockActivity.binding.rowsContainer as LinearLayout).getChildCount() == 0
                // With no rows left, the empty view shows and the scroll view is gone.
                if (needsEmptyView) {
                    (stockActivity.binding.emptyView as LinearLayout).setVisibility(View.VISIBLE)
                    (stockActivity.binding.scrollView as ScrollView).setVisibility(View.GONE)
                }
            }
            // Starts an interruption with the given reason on the intervention named by the
            // interventionId extra; when no intervention is found, the click does nothing.
            18 -> {
                val pauseActivity = first as InterventionPauseActivity
                val reason3 = second as String
                val intervention8 = InterventionDao.findInterventionByIdIntervention(pauseActivity.getIntent().getStringExtra("interventionId"))
                if (intervention8 != null) {
                    try {
                        intervention8.startInterruption(reason3)
                        InterventionDao.saveIntervention(intervention8)
                    } catch (e: Exception) {
                        // When starting or saving the interruption fails, an error message is
                        // shown and the screen stays open without queuing anything.
                        AnalyticsTracker.logException(e)
                        t0_2.t(pauseActivity.binding.titleView as CoordinatorLayout, 2131820842, 0)
                        return
                    }
                    // The PAUSED status and the full interruptions list go out together as one
                    // JSON update.
                    try {
                        val obj = JsonObject()
                        obj.addProperty("status", Intervention.Status.PAUSED.value)
                        // interruptions!! throws if the list is still null; like any other upload
                        // error it is only logged, and the screen still finishes with RESULT_OK.
                        obj.add("interruptions", intervention8.interruptions!!.jsonElement)
                        val scheduler6 = JobApplication.instance.appManager
                        val credentials5 = JobApplication.currentUser!!.credentials
                        scheduler6.enqueueUpdateIntervention(intervention8, obj.toString(), credentials5)
                    } catch (e: Exception) {
                        AnalyticsTracker.logException(e)
                    }
                    pauseActivity.setResult(Activity.RESULT_OK)
                    pauseActivity.finish()
                }
            }
            // userId!! runs outside any try, so an intervention with no user throws here before
            // any check.
            19 -> {
                val intervention5 = first as Intervention
                val fragment3 = second as InterruptionFragment
                val userId = intervention5.userId!!
                val interventionId = fragment3.interventionId
                // When FluidBritedex.hasInProgressIntervention is false, a prompt is shown with an
                // ActionClickListener of kind 18. Otherwise the end time is set and saved before
                // finishOrConfirm runs.
                if (!FluidBritedex.isComplete(interventionId, userId)) {
                    // When FluidBritedex.isComplete returns false for this intervention and user,
                    // nothing is saved and a prompt is shown whose action is an
                    // ActionClickListener of kind 18 holding the fragment and intervention.
                    t0_2.x(fragment3.binding.root as ScrollView, 2131821436, 2131821847, ActionClickListener(18, fragment3, intervention5))
                } else {
                    try {
                        // The real end time is set and saved only on the isComplete path.
                        intervention5.realEndedAt = Date()
                        InterventionDao.saveIntervention(intervention5)
                        val activity = fragment3.activity
                        // A detached fragment has no activity, so finishOrConfirm is skipped while
                        // the saved end time stays.
                        if (activity != null) {
                            // MultiCallback kind 0 with the fragment is the shape that kind 22
                            // handles by finishing the fragment's activity.
                            InterventionActivity.finishOrConfirm(intervention5, activity, fragment3.binding.root as ScrollView, MultiCallback(0, fragment3))
                        }
                    } catch (e: Exception) {
                        AnalyticsTracker.logException(e)
                        // Any failure while saving or finishing is logged and shown as a message;
                        // the fragment stays as it is.
                        t0_2.t(fragment3.binding.root as ScrollView, 2131821512, -2)
                    }
                }
            }
            // Locks the current step by making it read-only and refreshing it, then moves the
            // intervention to INTERRUPT_IN_PROGRESS and opens the stop screen.
            20 -> {
                val interventionActivity = first as InterventionActivity
                val callbackActivity = second as Activity
                val stepFragment = interventionActivity.currentStepFragment
                if (stepFragment != null) {
                    stepFragment.setEditable(false)
                    stepFragment.refresh()
                }
                val intervention = InterventionDao.findInterventionByIdIntervention(interventionActivity.interventionId)
                if (intervention == null) {
                    // The step stays locked even when the intervention is not found; only a
                    // message is shown.
                    t0_2.v(interventionActivity.binding.contentLayout, interventionActivity.getString(2131821512), -1)
                } else {
                    intervention.status = Intervention.Status.INTERRUPT_IN_PROGRESS
                    InterventionDao.saveIntervention(intervention)
                    val intent = Intent(callbackActivity, InterventionStopActivity::class.java)
                    intent.putExtra("interventionId", interventionActivity.interventionId)
                    // finish is called before startActivity; both still run, and the stop screen
                    // gets the same interventionId.
                    interventionActivity.finish()
                    interventionActivity.startActivity(intent)
                }
            }
            // Opens the tickets screen with the intervention's orderId and its idIntervention.
            21 -> {
                val callbackActivity2 = first as Activity
                val intervention6 = second as Intervention
                val intent2 = Intent(callbackActivity2, TicketsActivity::class.java)
                intent2.putExtra("orderId", intervention6.orderId)
                intent2.putExtra("interventionId", intervention6.idIntervention)
                callbackActivity2.startActivity(intent2)
            }
            // Starts return travel and saves it, uploads it unless the intervention is demo or
            // on-call, then closes the screen named by the callback.
            22 -> {
                val intervention7 = first as Intervention
                val callback5 = second as InterventionCompletionCallback
                try {
                    intervention7.startReturnTravel()
                    InterventionDao.saveIntervention(intervention7)
                    // Return travel for demo or on-call interventions is stored locally only. When
                    // there is no return travel, a JsonArray instance is sent in its place.
                    if (!intervention7.isDemo && !intervention7.isOnCall) {
                        val obj2 = JsonObject()
                        val travel = intervention7.returnTravel
                        // The returnTravel key is always present in the JSON, holding either the
                        // travel or an empty array.
                        obj2.add("returnTravel", if (travel != null) travel.jsonElement else JsonArray())
                        val helper = JobApplication.instance.appManager
                        helper.enqueueUpdateIntervention(intervention7, obj2.toString(), JobApplication.currentUser!!.credentials)
                    }
                    // callback5 must be a MultiCallback. Kind 0 finishes the
                    // InterruptionFragment's activity when it is attached, and any other kind
                    // finishes the target InterventionActivity.
                    val finishCallback = callback5 as MultiCallback
                    when (finishCallback.kind) {
                        0 -> {
                            val activity = (finishCallback.target as InterruptionFragment).activity
                            if (activity != null) {
                                activity.finish()
                            }
                        }
                        else -> (finishCallback.target as InterventionActivity).finish()
                    }
                } catch (e: Exception) {
                    // Any failure, including a failed cast, is logged and nothing is closed; a
                    // failure after the save keeps the local return travel.
                    AnalyticsTracker.logException(e)
                }
            }
            // Deletes the annotation point, and invalidate makes the PDF view redraw without it.
            23 -> {
                val fragment4 = first as AnnotationFragment
                val pagePoint = second as PagePoint
                val pdfView = fragment4.binding.secondView as AnnotatePdfView
                pdfView.annotations.remove(pagePoint)
                pdfView.invalidate()
            }
            // Applies the video quality chosen in a single-choice list, and reselecting the
            // current qualityIndex does nothing. With sortedQualities [UHD, FHD, HD] and
            // qualityIndex 0, checking row 2 passes "HD" with Pref.VideoQualitySetting to Z3_2.j,
            // sets qualityIndex to 2 and calls initCameraProvider.
            24 -> {
                val takeVideoActivity = first as TakeVideoActivity
                val sortedQualities = second as List<Quality>
                // If the dialog is not an AlertDialog, the as? cast yields null and the click does
                // nothing.
                val alertDialog = dialog as? AlertDialog
                if (alertDialog != null) {
                    val listView = alertDialog.listView
                    if (listView != null) {
                        val checkedPosition = listView.checkedItemPosition
                        var position: Int? = checkedPosition
                        if (checkedPosition < 0) {
                            position = null
                        }
                        if (position != null) {
                            val index = position
                            if (index != takeVideoActivity.qualityIndex) {
                                val selectedQuality = sortedQualities.get(index)
                                val pref = Pref.VideoQualitySetting
                                val value = if (selectedQuality == Quality.UHD) {
                                    "UHD"
                                } else if (selectedQuality == Quality.FHD) {
                                    "FHD"
                                } else if (selectedQuality == Quality.HD) {
                                    "HD"
                                } else if (selectedQuality == Quality.SD) {
                                    "SD"
                                } else {
                                    // A quality other than the four listed maps to null, and that
                                    // null is still passed on.
                                    null
                                }
                                Z3_2.j(takeVideoActivity, pref, value)
                                takeVideoActivity.qualityIndex = index
                                // initCameraProvider runs only after qualityIndex is updated, so
                                // the rebuilt camera sees the new index.
                                takeVideoActivity.initCameraProvider()
                            }
                        }
                    }
                }
            }
            // A negative position means nothing was checked, and the grouping stays unchanged.
            // Otherwise the chosen key goes with Pref.InterventionGroupBy to Z3_2.j before
            // refreshData.
            25 -> {
                val masterFragment = first as InterventionGroupedFragment.MasterFragment
                val groupings = second as Array<String>
                val selectionIndex = (dialog as AlertDialog).listView.checkedItemPosition
                if (selectionIndex >= 0) {
                    Z3_2.j(masterFragment.getContext(), Pref.InterventionGroupBy, groupings[selectionIndex])
                    masterFragment.refreshData()
                }
            }
            // which is used directly as an index into clusterItems, so it must be a list item
            // position; that item's marker is added.
            26 -> {
                val mapActivity = first as BaseInterventionsMapActivity
                val clusterItems = second as List<InterventionClusterItem>
                mapActivity.addMarker(clusterItems.get(which).item)
            }
            // Passes the app at position which to the callback and ignores its return value.
            27 -> {
                val callbackApplyFilters = first as Function<DirectionsApp, Any?>
                val appEntries = second as Array<DirectionsApp>
                callbackApplyFilters.apply(appEntries[which])
            }
            // Ignores which and passes the one app given in second.
            28 -> {
                val directionsConsumer = first as Function<DirectionsApp, Any?>
                directionsConsumer.apply(second as DirectionsApp)
            }
            else -> {
                // Any other kind updates the progress view from the form's secondary text field.
                val progressView2 = first as ProgressView2
                progressView2.update((second as FormBinding2).secondary as TextInputEditText)
            }
        }
    }
}
