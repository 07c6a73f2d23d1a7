/*
 * Handles four kinds of clicks, chosen by the type code. Code 0 checks that a signature was drawn,
 * then asks for confirmation before TimeTrackingDialogListener submits the time sheet. Code 1
 * validates a time range form, rejects overlaps with stored ranges, saves the parent
 * AliaTimeTracking and the range through their DAOs, and finishes with the date as the result.
 * Code 2 flips a checkbox, and any other code expands or collapses a section. Both activity paths
 * do nothing when JobApplication.currentUser is null.
 */
package fr.cytelix.alia.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.binding.InflatedLayoutBinding
import app.ui.binding.ToolbarPagerBinding2
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.AliaTimeTrackingRange
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.EditingCustomFieldsView
import fr.cytelix.solica.utils.views.SignatureComponentView
import fr.cytelix.solica.utils.views.TimeInputLayout
import fr.cytelix.utils.JsonValue

class TimeTrackingClickListener(val type: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val activity = this.target as SubmitTimeTrackingActivity
                val currentUser = JobApplication.currentUser

                // The AbsenceCallback is completed directly when the signature is missing;
                // otherwise it is passed, with the code 5, to the dialog's dismiss listener.
                currentUser?.let { user ->
                    val listener = AbsenceCallback(activity.binding.buttonSubmit as Button, 0)
                    val signature = (activity.binding.signatureView as SignatureComponentView).getSignature()
                    val comment = (activity.binding.commentInput as TextInputEditText).text.toString().trim()

                    // A null or blank signature shows the signature error and stops here; a valid
                    // one hides that error before the confirmation dialog appears.
                    if (signature != null && !signature.isBlank()) {
                        activity.binding.textViewSignError.visibility = View.GONE

                        val messageBuilder = AlertDialogBuilder(activity, 0)
                        messageBuilder.setTitle(2131820742)
                        messageBuilder.setMessage(2131820741)
                        // Only the positive button leads on: it receives the trimmed comment, the
                        // signature and the user so that the dialog listener can save the sheet;
                        // the negative button has no listener.
                        messageBuilder.setPositiveButton(
                            2131822039,
                            TimeTrackingDialogListener(
                                activity,
                                comment,
                                signature,
                                user,
                                0
                            )
                        )
                        messageBuilder.setNegativeButton(2131820833, null)
                        messageBuilder.setOnDismissListener(
                            SubmitDismissListener(
                                listener,
                                5
                            )
                        )
                        messageBuilder.show()
                    } else {
                        activity.binding.textViewSignError.visibility = View.VISIBLE
                        listener.complete()
                    }
                }
            }
            1 -> {
                val activity = this.target as TimeTrackingRangeActivity
                val currentUser = JobApplication.currentUser

                // The submit button stays disabled during validation and saving, and every exit
                // below, including each early return, enables it again.
                currentUser?.let { user ->
                    activity.binding.buttonSubmit.isEnabled = false
                    var error = false

                    // Old errors on the start, end and type fields are cleared first, so only the
                    // problems found by this click are shown.
                    val masks = arrayOf<TextInputLayout>(
                        activity.binding.startInput as TimeInputLayout,
                        activity.binding.endInput as TimeInputLayout,
                        activity.binding.textInputLayout
                    )

                    for (mask in masks) {
                        mask.error = null
                    }

                    // Each missing value sets its own error and flags the form, but validation
                    // goes on, so all bad fields are marked at once.
                    val start = activity.currentStartTime()
                    if (start == null) {
                        (activity.binding.startInput as TimeInputLayout).error =
                            activity.getString(2131821618)
                        error = true
                    }
                    val end = activity.currentEndTime()
                    if (end == null) {
                        (activity.binding.endInput as TimeInputLayout).error =
                            activity.getString(2131821618)
                        error = true
                    }
                    // The selected position indexes the adapter's filtered list, so it refers to
                    // the list as it is currently filtered; with no selection, typeId is null.
                    val typeId = activity.selectedTypePosition?.toInt()?.let { position ->
                        (activity.typesAdapter.filteredItems[position] as AliaTimeTrackingType).timeTrackingTypeId
                    }
                    if (typeId == null) {
                        activity.binding.textInputLayout.error =
                            activity.getString(2131821618)
                        error = true
                    }

                    // The start must be strictly before the end: equal times, or an end earlier
                    // than the start, put the same error on both time fields. The check runs only
                    // when both times are present.
                    if (start != null && end != null && (start == end || start.isAfter(end))) {
                        val masks = arrayOf(
                            activity.binding.startInput as TimeInputLayout,
                            activity.binding.endInput as TimeInputLayout
                        )

                        for (i in 0..1) {
                            masks[i].error =
                                activity.getString(2131820725)
                        }

                        error = true
                    }

                    // Validate and collect the custom field values.
                    val customFields = if (!(activity.binding.customFields as EditingCustomFieldsView).validate()) {
                        // customFields stays null on failure, and it is read only after error has
                        // been checked, so a form that fails validation never reaches the save.
                        error = true
                        null
                    } else {
                        (activity.binding.customFields as EditingCustomFieldsView).collectValues()
                    }

                    val tracking = activity.trackingId
                    // The overlap check runs only when a trackingId exists and both times are set;
                    // the current rangeId is passed along and is null for a new range.
                    if (tracking != null && start != null && end != null) {
                        val overlapping = TimeTrackingRangeDao.instance.findOverlapping(
                            tracking, start, end, activity.rangeId
                        )

                        // Any overlap blocks the save and shows a message whose plural form and
                        // number come from the count; for example, 2 overlaps selects the plural
                        // form with 2 filled in.
                        if (overlapping.isNotEmpty()) {
                            t0_2.v(
                                activity.binding.root,
                                activity.resources.getQuantityString(
                                    2131689477,
                                    overlapping.size,
                                    overlapping.size
                                ), -1
                            )

                            error = true
                        }
                    }

                    if (!error) {
                        val object_: AliaTimeTracking?

                        if (tracking != null)
                            // With a trackingId the parent sheet is loaded; without one, a new
                            // AliaTimeTracking is built from the user id, the employeeId extra (an
                            // empty string if absent) and the activity's date.
                            object_ = TimeTrackingDao.instance.findById(tracking)
                        else {
                            object_ = AliaTimeTracking(
                                user.id.toLong(),
                                activity.intent.getStringExtra("employeeId") ?: "",
                                activity.timeTrackingDate
                            )
                        }

                        // A trackingId with no stored row ends the click here, with the button
                        // enabled again and the activity left open.
                        if (object_ == null) {
                            activity.binding.buttonSubmit.isEnabled = true
                            return
                        }
                        // The parent is marked DIRTY and saved first, and its rowId is read only
                        // afterwards to become the new range's timeTrackingId, so a null rowId
                        // aborts.
                        object_.status = AliaTimeTracking.Status.DIRTY
                        TimeTrackingDao.instance.save(object_)

                        val objectId = object_.rowId
                        if (objectId == null) {
                            activity.binding.buttonSubmit.isEnabled = true
                            return
                        }

                        val rangeObject: AliaTimeTrackingRange?
                        val rangeId = activity.rangeId

                        // An existing rangeId reloads that range so it is updated in place;
                        // otherwise a new range is linked to the parent. Either way, start, end,
                        // type, custom fields and interventions are overwritten below.
                        if (rangeId != null) {
                            rangeObject =
                                TimeTrackingRangeDao.instance.findById(rangeId)
                        } else {
                            rangeObject = AliaTimeTrackingRange(0)
                            rangeObject.timeTrackingId = objectId
                            rangeObject.typeId = typeId!!
                        }

                        if (rangeObject == null) {
                            activity.binding.buttonSubmit.isEnabled = true
                            return
                        }

                        rangeObject.start = start
                        rangeObject.end = end
                        rangeObject.typeId = typeId!!
                        rangeObject.customFields = customFields?.let { JsonValue(it) }
                        rangeObject.setInterventionList(activity.selectedInterventionIds)

                        TimeTrackingRangeDao.instance.save(rangeObject)

                        activity.binding.buttonSubmit.isEnabled = true

                        val result = Intent()
                        result.putExtra("date", activity.timeTrackingDate)
                        activity.setResult(Activity.RESULT_OK, result)
                        activity.finish()
                    } else {
                        activity.binding.buttonSubmit.isEnabled = true
                    }
                }
            }
            2 -> {
                val viewBinding = this.target as InflatedLayoutBinding
                (viewBinding.content as CheckBox).isChecked = !(viewBinding.content as CheckBox).isChecked
            }
            else -> {
                // Each click flips layoutItems between VISIBLE and GONE. The rotation is computed
                // after the flip, so it is 0 when the items are now shown and 180 when they are
                // hidden.
                val binding: ToolbarPagerBinding2 = this.target as ToolbarPagerBinding2

                binding.layoutItems.visibility =
                    if (binding.layoutItems.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.headerView.rotation = if (binding.layoutItems.visibility == View.VISIBLE) 0f else 180f
            }
        }
    }
}
