/*
 * Handles a click by running one of 29 numbered actions or a fallback, chosen by the integer mode
 * fixed at construction. The two constructor arguments are stored untyped and cast to whatever
 * types that mode expects. A mismatched pairing therefore fails with ClassCastException only when
 * the view is clicked. Most modes forward the clicked item to a listener or callback held by an
 * adapter, presenter or view. Others start another activity with extras or show a confirmation or
 * list dialog. The absence mode hands control to AbsenceDialogs, which gets an
 * AbsenceActionRunnable to close the activity afterwards.
 */
package fr.cytelix.alia.activity

import app.adapter.MixedListAdapter
import app.badge.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.intervention.EmployeeAttachments
import app.ui.binding.FilterChip
import app.ui.binding.InflatedLayoutBinding
import callbacks.ItemCallback
import app.dao.CategoryCount
import forms.checklist.ChecklistFieldView
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.dao2.AbsenceDao
import app.diagram.DiagramPagerAdapter
import dialogs.AlertDialogBuilder
import app.intervention.form.InterruptionFragment
import fr.cytelix.alia.adapter.DateRange
import fr.cytelix.alia.adapter.TimeRangeAdapter
import fr.cytelix.alia.fragment.AbsenceAdapter
import fr.cytelix.alia.fragment.CalendarDayViewHolder
import fr.cytelix.alia.fragment.TimeRangeLauncher
import fr.cytelix.alia.model.Absence
import fr.cytelix.alia.model.AliaTimeTrackingRange
import fr.cytelix.alia.model.Employee
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.fluidtech.activity.InterventionCerfasActivity
import fr.cytelix.fluidtech.adapter.BritedexAdapter
import fr.cytelix.fluidtech.adapter.FluidDetectorAdapter
import fr.cytelix.fluidtech.adapter.MultiViewAdapter
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.loka.controller.equipment.masterdetail.EquipmentDetailActivity
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentIntervention
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.loka.model.dao.EquipmentTypeDao.EquipmentTypeWithCategoryInfo
import fr.cytelix.loka.view.MapEquipmentTypeFilterView
import fr.cytelix.solica.controller.DiagramZoomableActivity
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestActivity
import fr.cytelix.solica.controller.intervention.timeline.contact.ContactListActivity
import fr.cytelix.solica.interventions.EquipmentsAdapter
import fr.cytelix.solica.interventions.InterventionDescriptionActivity
import fr.cytelix.solica.interventions.aled.TaskCompleter
import fr.cytelix.solica.interventions.aled.TicketsAdapter
import fr.cytelix.solica.interventions.process.InterventionActivity
import fr.cytelix.solica.interventions.process.components.diagram.Diagram
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.ClipArt
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionInfo
import fr.cytelix.solica.model.ParcelableItem
import fr.cytelix.solica.model.SpecialRequest
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import entity.EntitySelectionListener
import app.compat.ErrorLogger
import app.listeners2.PickerClickListener
import requests.SpecialRequestPresenter
import app.dispatch.TaskRunnable
import com.google.android.material.snackbar.Snackbar
import java.time.LocalDate

/**
 * Click listener shared by several screens; [mode] selects the action and
 * [target] / [value] carry the objects that action works on.
 */
class ActionClickListener(
    val mode: Int,
    val target: Any,
    val value: Any,
) : View.OnClickListener {

    /**
     * Shortcut for mode 4. The absence becomes the target and the adapter the value, the reverse
     * of the parameter order, so a click sends the absence to the adapter's callback.
     */
    constructor(
        adapter: AbsenceAdapter,
        absence: Absence,
    ) : this(4, absence, adapter)

    override fun onClick(v: View) {
        // The mode never changes after construction. Any value outside 0 to 28 falls to the
        // clip-art branch at the end.
        when (mode) {
            0 -> {
                val absence = target as Absence
                val activity = value as AbsenceActivity
                val i = AbsenceActivity.NO_POSITION
                // The view is disabled before the upload state is examined. When no branch
                // matches, the view is enabled again.
                v.isEnabled = false
                // One AbsenceCallback, built on the clicked view, is shared by every upload-state
                // branch below. It goes to the dialog helpers, or is completed directly in state
                // 4.
                val callback = AbsenceCallback(v, 6)
                // The ordinal is shifted up by one so that a null upload state becomes -1 and
                // lands in the else branch. For example, ordinal 2 becomes 3 and selects the
                // handlePendingDeletion branch.
                val uploadStateOrdinal = absence.uploadState?.ordinal?.plus(1) ?: -1
                when (uploadStateOrdinal) {
                    1 -> {
                        // Task 8 runs only from the positive button. The dismiss listener gets the
                        // callback with mode 4 and fires when the dialog closes.
                        val task = TaskRunnable(8, absence, activity)
                        AlertDialogBuilder(activity, 0).apply {
                            setTitle(2131820671)
                            setMessage(2131820670)
                            setPositiveButton(2131822039, RunnableClickListener(task, 1))
                            setNegativeButton(2131820833, null)
                            setOnDismissListener(SubmitDismissListener(callback, 4))
                            show()
                        }
                    }
                    2 -> {
                        // rowId is forced non-null, so an absence in this state without a rowId
                        // throws NullPointerException before any dialog appears.
                        val id = absence.rowId!!
                        // Each helper gets its own AbsenceActionRunnable mode: 4 here, 5 for
                        // deletion and 7 for errors. All of them only finish the activity.
                        AbsenceDialogs.handlePendingUpdate(activity, id, callback, AbsenceActionRunnable(activity, 4))
                    }
                    3 -> {
                        val id = absence.rowId!!
                        AbsenceDialogs.handlePendingDeletion(activity, id, callback, AbsenceActionRunnable(activity, 5))
                    }
                    4 -> {
                        val id = absence.rowId!!
                        val absenceData = AbsenceDao.findById(id)
                        // The callback runs only if the absence still exists in the DAO and a
                        // current user is set. Otherwise the view is enabled again.
                        if (absenceData != null && JobApplication.currentUser != null) {
                            callback.complete()
                        } else {
                            v.isEnabled = true
                        }
                    }
                    5 -> {
                        val id = absence.rowId!!
                        AbsenceDialogs.handleUploadError(activity, id, callback, AbsenceActionRunnable(activity, 7))
                    }
                    else -> v.isEnabled = true
                }
            }
            // Asks for confirmation using the activity's own submitText and headerText. Only the
            // positive button acts, by running ClickActionHandler mode 0 with the activity and the
            // editor.
            1 -> {
                val activity = target as AbstractTrackingActivity
                val editor = value as TimeTrackingRangeEditor
                val i = AbstractTrackingActivity.ZERO
                AlertDialogBuilder(activity, 0).apply {
                    setTitle(activity.submitText)
                    setMessage(activity.headerText)
                    setPositiveButton(2131822039, ClickActionHandler(0, activity, editor))
                    setNegativeButton(2131820833, null)
                    show()
                }
            }
            // Opens an existing time range. Nothing happens if the adapter has no listener or the
            // listener has no entry.
            2 -> {
                val adapter = target as TimeRangeAdapter
                val range = value as AliaTimeTrackingRange
                val listener = adapter.listener
                listener?.let { lis ->
                    lis.entry?.let { entry ->
                        val isReadOnly = !lis.active
                        // The entry must be a TimeRangeLauncher, or the cast throws. isReadOnly is
                        // true when the listener is not active, so an inactive day opens the range
                        // for viewing only.
                        val fragment = (entry as TimeRangeLauncher).fragment
                        val launcher = fragment.requestPermissionLauncher
                        // The intent goes through the fragment's requestPermissionLauncher, which
                        // is launched here with an Intent, so any result returns to that fragment.
                        val intent = Intent(fragment.requireContext(), TimeTrackingRangeActivity::class.java)
                        intent.putExtra("rangeId", range.rowId)
                        intent.putExtra("isReadOnly", isReadOnly)
                        launcher.launch(intent)
                    }
                }
            }
            // Creates a new range instead of opening one. No rangeId is sent. The screen instead
            // gets the listener's date, the fragment's employeeId and the slot's start and end.
            3 -> {
                val adapter = target as TimeRangeAdapter
                val dateRange = value as DateRange
                val listener = adapter.listener
                listener?.let { lis ->
                    val entry = lis.entry
                    if (entry != null) {
                        val launcher = entry as TimeRangeLauncher
                        val date = lis.date
                        val fragment = launcher.fragment
                        val rangeLauncher = fragment.requestPermissionLauncher
                        val intent = Intent(fragment.requireContext(), TimeTrackingRangeActivity::class.java)
                        intent.putExtra("date", date)
                        intent.putExtra("employeeId", fragment.employeeId)
                        intent.putExtra("start", dateRange.start)
                        intent.putExtra("end", dateRange.end)
                        rangeLauncher.launch(intent)
                    }
                }
            }
            // Same action as the secondary constructor builds. The adapter's callback is called
            // without a null check.
            4 -> {
                val adapter = value as AbsenceAdapter
                val absence = target as Absence
                adapter.callback.onItemSelected(absence)
            }
            // employeeId is forced non-null, so an employee without an id throws before anything
            // starts. The attachments screen gets an EmployeeAttachments object as its "listener"
            // extra.
            5 -> {
                val context = target as Context
                val employee = value as Employee
                val intent = Intent(context, AttachmentsActivity::class.java).apply {
                    putExtra("listener", EmployeeAttachments(employee.employeeId!!))
                }
                context.startActivity(intent)
            }
            // Passes the clicked day's date to the view holder's dayListener. The view holder
            // decides what selecting a day does.
            6 -> {
                val viewHolder = target as CalendarDayViewHolder
                val date = value as LocalDate
                val height = CalendarDayViewHolder.sizeCache
                viewHolder.dayListener.invoke(date)
            }
            // The snackbar is dismissed first. The wrapped listener then gets the same clicked
            // view, so its action runs after the dismissal has begun.
            7 -> {
                val snackbar: Snackbar = target as Snackbar
                val listener = value as View.OnClickListener
                snackbar.dismiss()
                listener.onClick(v)
            }
            // Only the britedex rowId is forwarded. Because of the safe call, rowId!! is evaluated
            // only when a listener exists, and then a null rowId throws.
            8 -> {
                val adapter = target as BritedexAdapter
                val britedex = value as FluidBritedex
                val listener = adapter.listener
                listener?.onItemSelected(britedex.britedexRowId!!)
            }
            // The adapter's photoIds field is cast to EntitySelectionListener and gets the whole
            // container. Mode 17 uses the same cast for a ParcelableItem.
            9 -> {
                val adapter = target as MultiViewAdapter
                val container = value as FluidContainer
                val listener = adapter.photoIds as EntitySelectionListener?
                listener?.onItemSelected(container)
            }
            10 -> {
                val adapter = target as FluidDetectorAdapter
                val detector = value as FluidDetector
                val listener = adapter.listener
                listener?.onItemSelected(detector)
            }
            // Modes 11 to 13 share the MixedListAdapter callback and differ only in the item type
            // passed on: category counts, equipment types with category info, or equipment
            // interventions.
            11 -> {
                val adapter = target as MixedListAdapter
                val count = value as CategoryCount
                val listener = adapter.callback
                listener?.onItemSelected(count)
            }
            12 -> {
                val adapter = target as MixedListAdapter
                val info = value as EquipmentTypeWithCategoryInfo
                val listener = adapter.callback
                listener?.onItemSelected(info)
            }
            13 -> {
                val adapter = target as MixedListAdapter
                val intervention = value as EquipmentIntervention
                val listener = adapter.callback
                listener?.onItemSelected(intervention)
            }
            14 -> {
                val filterView = target as MapEquipmentTypeFilterView
                val chip = value as FilterChip
                val i = MapEquipmentTypeFilterView.NO_SELECTION
                // The chip's row tag carries the EquipmentType to drop from the filter list.
                val equipmentType = chip.root.tag as EquipmentType?
                filterView.equipmentTypes.remove(equipmentType)
                // The chip row is cast to LinearLayout. The chip's position is read but removal
                // goes by view identity, not by index.
                val container: ViewGroup = filterView.binding.chipList as LinearLayout
                val position = chip.position
                // indexOfChild returns -1 when the chip view is no longer in the row, for example
                // after a repeated click, and removal is then skipped.
                val indexOfChild = container.indexOfChild(chip.root)
                if (indexOfChild > -1) {
                    container.removeViewAt(indexOfChild)
                }
                // The empty label is shown once the last chip is removed. Nothing on this path
                // hides it again.
                if (container.childCount == 0) {
                    (filterView.binding.emptyLabel as TextView).visibility = View.VISIBLE
                }
                container.invalidate()
            }
            // Asks for confirmation before acting on the special request. The positive button runs
            // ClickActionHandler mode 13 with the request and the activity.
            15 -> {
                val activity = target as SpecialRequestActivity
                val request = value as SpecialRequest
                val i = SpecialRequestActivity.DEFAULT_VALUE
                AlertDialogBuilder(activity, 0).apply {
                    setTitle(2131821885)
                    setMessage(2131821884)
                    setPositiveButton(2131822039, ClickActionHandler(13, request, activity))
                    setNegativeButton(2131820833, null)
                    show()
                }
            }
            // The presenter's differ field is cast to a function taking a SpecialRequest. It is
            // invoked with the clicked request only when non-null.
            16 -> {
                val presenter = target as SpecialRequestPresenter
                val request = value as SpecialRequest
                val callback = presenter.differ as ((SpecialRequest) -> Unit)?
                callback?.invoke(request)
            }
            17 -> {
                val adapter = target as MultiViewAdapter
                val item = value as ParcelableItem
                val listener = adapter.photoIds as EntitySelectionListener?
                listener?.onItemSelected(item)
            }
            // Opens InterventionCerfasActivity for the intervention from a fragment's context.
            // Mode 25 starts the same screen from an Activity.
            18 -> {
                val fragment = target as InterruptionFragment
                val intervention = value as Intervention
                val initialIndex = InterruptionFragment.INITIAL_INDEX
                val intent = Intent(fragment.requireContext(), InterventionCerfasActivity::class.java)
                intent.putExtra("interventionId", intervention.idIntervention)
                fragment.startActivity(intent)
            }
            // The adapter's listener is used without a null check. Its activity both builds and
            // starts the intent, sending equipmentId under the key "itemId".
            19 -> {
                val adapter = target as EquipmentsAdapter
                val equipment = value as Equipment
                val listener = adapter.listener
                val activity = listener.activity
                val intent = Intent(activity, EquipmentDetailActivity::class.java)
                intent.putExtra("itemId", equipment.equipmentId)
                activity.startActivity(intent)
            }
            // A task without a rowId does nothing. Otherwise the id, converted to Long, is
            // launched through the TaskCompleter activity's resultLauncher, and the result comes
            // back to that activity.
            20 -> {
                val task = target as AledTask
                val adapter = value as TicketsAdapter
                val rowId = task.rowId
                if (rowId != null) {
                    val id = rowId.toLong()
                    val listener = adapter.listener
                    listener?.let { completer ->
                        (completer as TaskCompleter).activity.resultLauncher.launch(id)
                    }
                }
            }
            // Contacts travel as JSON text. FLAG_ACTIVITY_NEW_TASK lets the start work when the
            // context is not an Activity.
            21 -> {
                val context = target as Context
                val contacts: JsonElement = value as JsonArray
                try {
                    val intent = Intent(context, ContactListActivity::class.java).apply {
                        putExtra("jsonContacts", contacts.toString())
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // A failure to start the contact list is recorded through ErrorLogger instead
                    // of propagating out of onClick.
                    ErrorLogger.recordException(AnalyticsTracker, e)
                }
            }
            // Lists the technician names with no action on tapping an item. The single positive
            // button only closes the dialog.
            22 -> {
                val context = target as Context
                val technicians = value as Array<String>
                AlertDialogBuilder(context, 0).apply {
                    setTitle(2131821066)
                    setItems(technicians as Array<CharSequence>, null)
                    setPositiveButton(2131821743, null)
                    show()
                }
            }
            // Tools.getPluralString picks the title from phones.size. The numbers are shown as
            // plain items with no click action.
            23 -> {
                val context = target as Context
                val phones = value as List<String>
                AlertDialogBuilder(context, 0).apply {
                    setTitle(
                        Tools.getPluralString(
                            context,
                            2131821742,
                            2131821741,
                            phones.size
                        )
                    )
                    setItems(phones.toTypedArray() as Array<CharSequence>, null)
                    setPositiveButton(2131821743, null)
                    show()
                }
            }
            // Sends the intervention's orderRef as the title and its description as the body
            // extra.
            24 -> {
                val context = target as Context
                val info = value as InterventionInfo
                val intent = Intent(context, InterventionDescriptionActivity::class.java).apply {
                    putExtra("title", info.orderRef)
                    putExtra("description", info.description)
                }
                context.startActivity(intent)
            }
            25 -> {
                val activity = target as Activity
                val intervention = value as Intervention
                val noStep = InterventionActivity.NO_STEP
                val intent = Intent(activity, InterventionCerfasActivity::class.java).apply {
                    putExtra("interventionId", intervention.idIntervention)
                }
                activity.startActivity(intent)
            }
            26 -> {
                val binding = target as InflatedLayoutBinding
                val context = value as Context
                val i = ChecklistFieldView.DEFAULT_INDEX
                // Toggles the section and flips the chevron on its button
                if ((binding.title as LinearLayout).visibility == View.GONE) {
                    (binding.title as LinearLayout).visibility = View.VISIBLE
                    (binding.content as MaterialButton).icon = TintedIconDrawable(context, CommunityMaterial.Icon.cmd_chevron_up).also {
                        // Both chevron states use the same size 24 and padding 6, so toggling
                        // changes only the icon.
                        it.setIconSize(24)
                        it.setIconPadding(6)
                    }
                } else {
                    (binding.title as LinearLayout).visibility = View.GONE
                    (binding.content as MaterialButton).icon = TintedIconDrawable(context, CommunityMaterial.Icon.cmd_chevron_down).also {
                        it.setIconSize(24)
                        it.setIconPadding(6)
                    }
                }
            }
            // Writes the picked time into the listener's input field.
            27 -> {
                val listener = target as PickerClickListener
                val picker = value as MaterialTimePicker
                try {
                    val timePicker = picker
                    val hour = timePicker.hour
                    // hour % 24 keeps the hour within 0 to 23 before it is passed on together with
                    // the minute. Any exception is printed and leaves the input unchanged.
                    val time = q0_2.g(hour % 24, timePicker.minute)
                    listener.input.setText(time)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The adapter owner's context both builds the intent and starts
            // DiagramZoomableActivity, with the diagram object as the "diagram" extra.
            28 -> {
                val adapter = target as DiagramPagerAdapter
                val diagram = value as Diagram
                val owner = adapter.owner
                val intent = Intent(owner.context, DiagramZoomableActivity::class.java).apply {
                    putExtra("diagram", diagram)
                }
                owner.context.startActivity(intent)
            }
            else -> {
                // Fallback for every other mode. The presenter's items field is cast to
                // EntitySelectionListener and gets the clip art, so an unknown mode paired with
                // other argument types throws ClassCastException here.
                val presenter = target as SpecialRequestPresenter
                val clipArt = value as ClipArt
                (presenter.items as EntitySelectionListener).onItemSelected(clipArt)
            }
        }
    }
}
