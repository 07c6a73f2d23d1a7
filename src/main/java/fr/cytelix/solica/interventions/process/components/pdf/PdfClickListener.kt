/*
 * A single click handler that serves many screens: kind picks a branch, and owner and argument are
 * cast to the types that branch expects. Each creator must pass a matching triple, as
 * PdfFilesAdapter does with kind 0, itself and an AnnotateFile; a mismatched pair throws
 * ClassCastException at click time. Kinds 0 to 14 have their own branches, and any other value
 * falls through to the expandable group toggle at the end. Most branches hand the clicked item to
 * a listener, fragment or activity held by the owner rather than doing the work themselves.
 */
package fr.cytelix.solica.interventions.process.components.pdf

import com.google.android.play.core.appupdate.AppUpdateInfo
import androidx.recyclerview.widget.RecyclerView
import app.badge.AnalyticsTracker
import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.internal.mlkit_vision_barcode.r0_2
import com.google.android.material.timepicker.MaterialTimePicker
import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import app.dispatch.ActivityHost
import app.intervention.form.InterventionFormFragment
import fr.cytelix.alia.activity.ChoiceItem
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.alia.activity.TimeTrackingRangeActivity
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.interventions.PlanInterventionActivity
import fr.cytelix.solica.interventions.aled.TicketsAdapter
import fr.cytelix.solica.interventions.process.components.video.FullscreenVideoAdapter
import fr.cytelix.solica.interventions.timeline.adapter.InterventionsAdapter
import fr.cytelix.solica.interventions.timeline.grouped.GroupedTimelineAdapter
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity
import fr.cytelix.solica.interventions.timeline.withdate.DateGroupHeader
import fr.cytelix.solica.interventions.timeline.withdate.InterventionsWithDateAdapter
import fr.cytelix.solica.model.AnnotateFile
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionInfo
import fr.cytelix.solica.model.Notification
import fr.cytelix.solica.model.Video
import fr.cytelix.solica.settings.TimeSetting
import fr.cytelix.solica.utils.views.TimeInputLayout
import fr.cytelix.utils.AttachmentAdapter
import fr.cytelix.utils.ElementPosition
import fr.cytelix.utils.ExpandableRecyclerAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.adapter.MixedListAdapter
import app.photos.loading.PhotoImageLoader
import photos.PhotoViewerFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The kind is fixed at construction, so one instance always runs the same branch and sees the same
 * owner and argument on every click.
 */
class PdfClickListener(val kind: Int, val owner: Any, val argument: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = owner as PdfFilesAdapter
                val file = argument as AnnotateFile

                val presenter:ComponentHolder = adapter.presenter

                val fragment = presenter.target
                    // The file is linked to the step identified by the fragment's intervention id
                    // and order; the view is shown and annotations loaded only when the database
                    // call returns true, so a failed link leaves the screen unchanged.
                    if (DatabaseQueries.linkAnnotateFileToStep(fragment.interventionId, fragment.order, file)) {
                        fragment.displayView(true)
                        fragment.loadAnnotations(file)
                    }
            }
            1 -> {
                val adapter = owner as FullscreenVideoAdapter
                val video = argument as Video

                val context: Context = adapter.context
                try {
                    // An exception from getFile or from the following call is logged and
                    // swallowed, so a bad video makes the click do nothing rather than crash.
                    val videoFile = video.getFile(context)
                    r0_2.g(context, videoFile)
                } catch (e: Exception) {
                    ErrorLogger.log(AnalyticsTracker, e)
                }
            }
            2 -> {
                val adapter = owner as InterventionsAdapter
                val interventionInfo = argument as InterventionInfo
                // The !! makes a null interventionId throw NullPointerException here, before the
                // listener is called.
                val interventionId = interventionInfo.interventionId!!
                adapter.itemClickListener.onSelected(interventionId)
            }
            3 -> {
                val adapter = owner as GroupedTimelineAdapter
                val intervention = argument as Intervention

                val idIntervention = intervention.idIntervention
                val listener = adapter.listener
                listener.onSelected(idIntervention)

            }
            4 -> {
                val adapter = owner as InterventionsWithDateAdapter
                val dateGroupHeader = argument as DateGroupHeader
                // The clicked view is passed along with the header, so the adapter's static
                // handler can act on the tapped row itself.
                InterventionsWithDateAdapter.onHeaderClick(adapter, dateGroupHeader, view)
            }
            5 -> {
                val viewHolder = owner as RecyclerView.ViewHolder
                val dateGroupHeader = argument as DateGroupHeader

                val context = viewHolder.itemView.context
                val intent = Intent(context, InterventionsPlannedMapActivity::class.java)
                val date = dateGroupHeader.date
                // The header's date goes into the intent under the key "date", so the map activity
                // opens on the same day as the tapped group.
                intent.putExtra("date", date)
                context.startActivity(intent)


            }
            6 -> {
                val adapter = owner as InterventionsWithDateAdapter
                val intervention = argument as Intervention

                val entitySelectionListener = adapter.fragment
                // When the adapter has no fragment attached, the click is ignored.
                if (entitySelectionListener != null) {


                    entitySelectionListener.openIntervention(intervention)
                }
            }
            7 -> {
                val adapter = owner as MixedListAdapter
                val notification = argument as Notification

                val entitySelectionListener = adapter.callback
                // A null callback means the tapped notification is dropped silently.
                if (entitySelectionListener != null) {
                    entitySelectionListener.onItemSelected(notification)

                }
            }
            8 -> {
                val photoFragment = owner as PhotoViewerFragment
                val photoImageLoader = argument as PhotoImageLoader

                val relativeLayoutError = (photoFragment.binding.relativeLayoutError as RelativeLayout)
                // Retry loading only while the error layout is shown
                if (relativeLayoutError.visibility == View.VISIBLE) {

                    // Hiding the error and showing the loading state before calling loadImage
                    // keeps the error layout hidden while the retry runs, so a second tap during
                    // loading is ignored by the visibility check.
                    photoFragment.hideError()
                    photoFragment.setLoading(true)
                    photoImageLoader.loadImage()
                }
            }
            9 -> {
                val drawerActivity = owner as DrawerActivity
                val appUpdateInfo = argument as AppUpdateInfo

                // The update info captured when the prompt was built is handed back to the
                // activity to start the update flow.
                drawerActivity.startInAppUpdate(appUpdateInfo, 0)
            }
            10 -> {
                val timeSettingValueField = owner as TimeSetting
                val context = argument as Context

                var cal = Calendar.getInstance()
                try {
                    val timeformat = SimpleDateFormat("HH:mm", Locale.getDefault())
                    // The field text is parsed as 24-hour "HH:mm"; for "08:30" the calendar ends
                    // up with HOUR_OF_DAY 8 and MINUTE 30.
                    cal.setTime(timeformat.parse(timeSettingValueField.valueField.text.toString()))
                } catch (e: Exception) {
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                    e.printStackTrace()
                    // Empty or unparsable text falls back to the current time, so the picker
                    // always opens with some hour and minute.
                    cal = Calendar.getInstance()
                }

                val hour = cal.get(Calendar.HOUR_OF_DAY)
                val minute = cal.get(Calendar.MINUTE)
                // The TimeSetting is the dialog's listener and receives the chosen time; the final
                // true shows a 24-hour clock.
                TimePickerDialog(context, timeSettingValueField, hour, minute, true).show()
            }
            11 -> {
                val activity = owner as Activity
                val menuItem = argument as MenuItem

                // Forwarding the item reuses the activity's normal menu handling, so a view bound
                // to a menu item behaves exactly like selecting it from the menu.
                activity.onOptionsItemSelected(menuItem)
            }
            12 -> {
                val fragment = owner as Fragment
                val menuItem = argument as MenuItem

                fragment.onOptionsItemSelected(menuItem)

            }
            13 -> {
                val inputLayout = owner as TimeInputLayout
                val picker = argument as MaterialTimePicker

                // The modulo keeps the hour in 0 to 23, so a picker value of 24 is stored as 0.
                inputLayout.hour = picker.hour % 24
                inputLayout.minute = picker.minute
                val listener = inputLayout.timeInputLayoutListener
                if (listener != null) {
                    // The listener's position chooses which screen refreshes: 0 updates the time
                    // tracking overlap, 1 resets the form's default dates, and any other value
                    // prefills the planned end from the begin time.
                    val item = listener as ChoiceItem
                    val choice = item.position
                    val payload = item.payload
                    when (choice) {
                        0 -> {
                            val activity = (payload as TimeTrackingRangeActivity)
                            activity.updateOverlap()
                        }
                        1 -> {

                            InterventionFormFragment.initDefaultDates(payload as InterventionFormFragment)
                        }
                        else -> {

                            PlanInterventionActivity.prefillEndFromBegin(payload as PlanInterventionActivity)
                        }
                    }
                }
                // The edit text is refreshed whether or not a listener is set, so the shown time
                // always matches the stored hour and minute.
                inputLayout.updateEditText()
            }
            14 -> {
                val adapter = owner as AttachmentAdapter
                val attachment = argument as Attachment2

                val presenter = adapter.listener as ActivityHost
                val attachmentsActivity = presenter.owner as AttachmentsActivity
                // The confirmation dialog appears only when the activity's listener allows
                // removing this attachment; otherwise the click has no effect.
                if (attachmentsActivity.listener.canRemoveAttachment(attachment)) {

                    val builder = MaterialAlertDialogBuilder(
                        attachmentsActivity,
                        R.style.deleteAttachementStyle
                    )
                    builder.setTitle(R.string.attachment_deletion_title)
                    builder.setMessage(R.string.attachment_deletion_message)
                    // Deletion happens only from the positive button, through a ClickActionHandler
                    // of kind 1 holding the presenter and attachment; the cancel button has no
                    // listener and just closes the dialog.
                    builder.setPositiveButton(
                        R.string.delete,
                        ClickActionHandler(1, presenter, attachment)
                    )
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.show()
                }
            }
            else -> {
                val adapter = owner as ExpandableRecyclerAdapter
                val position = argument as ElementPosition

                val element = position.groupPosition
                // A null group index means the group is not in the current item list, and the
                // click is ignored.
                val parentPosition0 = adapter.findGroupIndex(element)

                if (parentPosition0 != null) {
                    val parentPosition = parentPosition0.toInt()

                    val size = (adapter as TicketsAdapter).ticketInfos[element].tasks.size
                    val expanded = adapter.isGroupExpanded(element)
                    val collapse = !expanded
                    val collapsed = adapter.collapsedGroups.contains(element)

                    // The collapsedGroups set is brought in line with the new state: a group that
                    // was not expanded is removed from the set, and an expanded one is added.
                    if (collapse && collapsed) {
                        adapter.collapsedGroups.remove(element)
                    } else if (!collapse && !collapsed) {
                        adapter.collapsedGroups.add(element)
                    }
                    // Items are rebuilt before any notify call, so RecyclerView sees the new list
                    // when it asks for the changed range.
                    adapter.items = adapter.buildItems()
                    adapter.notifyItemChanged(parentPosition)
                    val observable = adapter
                    if (expanded) {
                        // The child rows sit directly after the group row; with the group at
                        // position 3 and 4 tasks, collapsing removes rows 4 to 7, and expanding
                        // inserts them at the same place.
                        observable.notifyItemRangeRemoved(parentPosition + 1, size)
                    } else {
                        observable.notifyItemRangeInserted(parentPosition + 1, size)
                    }
                }
            }
        }
    }
}
