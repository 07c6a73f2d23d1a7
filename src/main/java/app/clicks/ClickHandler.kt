/*
 * Runs one of thirty click actions from a single View.OnClickListener, chosen by the integer kind
 * given at construction, with target holding the screen, fragment, view or callback that action
 * works on. onClick ignores the clicked view and dispatches on kind, and each handler casts target
 * to the one type it expects, so a kind paired with a target of another type fails with
 * ClassCastException. Many handlers validate a form in the same way: disable the submit button,
 * clear old field errors, set an error on each empty mandatory input, and open a confirm dialog
 * only when every check passes, with the real work left to the dialog's positive listener. Other
 * handlers open the app settings, start an activity or a launcher, or enqueue download work.
 */
package app.clicks

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.work.ExistingWorkPolicy
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.alia.fragment.DialogActionListener
import fr.cytelix.basemodule.controller.BaseQRCodeFragment
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.basemodule.controller.entity.DialogDismissListener
import fr.cytelix.basemodule.controller.entity.SelectEntityActivity
import fr.cytelix.fluidtech.activity.CheckDetectorActivity
import fr.cytelix.fluidtech.activity.ConfirmClickListener
import fr.cytelix.fluidtech.activity.ContainersOutofStockActivity
import fr.cytelix.fluidtech.activity.CreateEquipmentTypeActivity
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.fluidtech.activity.DetectorSaveClickListener
import fr.cytelix.fluidtech.activity.InterventionCerfasActivity
import fr.cytelix.fluidtech.activity.LeakFormActivity
import fr.cytelix.fluidtech.adapter.CardViewHolder
import fr.cytelix.fluidtech.fragment.step.LeaksFragment
import fr.cytelix.fluidtech.model.FluidBritedexLeak
import fr.cytelix.fluidtech.model.FluidEquipmentType
import fr.cytelix.fluidtech.model.FluidProvider
import fr.cytelix.loka.controller.EquipmentNotFoundActivity
import fr.cytelix.loka.model.EquipmentCategory
import fr.cytelix.solica.R
import fr.cytelix.solica.base.SplashScreen
import fr.cytelix.solica.controller.intervention.InterventionRefusedActivity
import fr.cytelix.solica.controller.intervention.specialRequest.CreateSpecialRequestActivity
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestsActivity
import fr.cytelix.solica.controller.intervention.timeline.contact.ContactListActivity
import fr.cytelix.solica.interventions.CreateInterventionActivity
import fr.cytelix.solica.interventions.InterventionPauseActivity
import fr.cytelix.solica.interventions.PlanInterventionActivity
import fr.cytelix.solica.interventions.aled.TaskActivity
import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity
import fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView
import fr.cytelix.solica.interventions.process.components.drawing.ClipArtFragment
import fr.cytelix.solica.interventions.process.components.photo.ScanActivity
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.DateInputLayout
import fr.cytelix.solica.utils.views.SignatureComponentView
import fr.cytelix.solica.utils.views.TimeInputLayout
import app.calendar.CalendarFragment
import app.callbacks2.DispatchRunnable
import app.category.EquipmentCategoryPicker
import app.britedex.list.CerfasListFragment
import app.britedex.list.SelectionCallback
import fluid.dao.FluidBritedexLeakDao
import app.equipment2.EquipmentDetailFragment
import app.intervention.form.InterruptionFragment
import app.intervention.form.PlanDialogClickListener
import app.json.ApiDataHelper
import dialogs.AlertDialogBuilder
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors

/** Click listener that runs the action selected by [kind] on the screen or view passed as [target]. */
class ClickHandler(val kind: Int, val target: Any) : View.OnClickListener {
    /**
     * Kinds 0 to 28 map one to one onto handle0 to handle28. Any other value, such as 29, a
     * negative number or anything above 29, falls into else and is treated as kind 29, so target
     * must then be a ScanActivity.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> return handle0()
            1 -> return handle1()
            2 -> return handle2()
            3 -> return handle3()
            4 -> return handle4()
            5 -> return handle5()
            6 -> return handle6()
            7 -> return handle7()
            8 -> return handle8()
            9 -> return handle9()
            10 -> return handle10()
            11 -> return handle11()
            12 -> return handle12()
            13 -> return handle13()
            14 -> return handle14()
            15 -> return handle15()
            16 -> return handle16()
            17 -> return handle17()
            18 -> return handle18()
            19 -> return handle19()
            20 -> return handle20()
            21 -> return handle21()
            22 -> return handle22()
            23 -> return handle23()
            24 -> return handle24()
            25 -> return handle25()
            26 -> return handle26()
            27 -> return handle27()
            28 -> return handle28()
            else -> return handle29()
        }
    }

    /** Expands or collapses the section and notifies its header and content range. */
    private fun handle0() {
        // A section whose listener is null is not attached to a sectioned adapter, so the click
        // does nothing and the collapsed flag is left unchanged.
        val menuSection = target as MenuAdapter
        val sectionedAdapter = menuSection.listener ?: return
        // Captured before the flag flips below. It decides whether the content rows are reported
        // as removed (the section was expanded) or as inserted (the section was collapsed).
        val wasExpanded = !menuSection.collapsed
        // A section that the adapter does not track is treated as an error rather than ignored.
        val sectionAdapter = sectionedAdapter.sectionStates[menuSection]
            ?: throw IllegalArgumentException("Invalid section")
        // Read before collapsed is toggled. It is used as the number of inserted rows when the
        // section expands.
        val itemCount = menuSection.getItemCount()
        // The flag is flipped before the header check, so a section without a header still has its
        // state changed when the exception below is thrown.
        menuSection.collapsed = !menuSection.collapsed
        val section = sectionAdapter.section
        if (!section.hasHeader) {
            throw IllegalStateException("Section doesn't have a header")
        }
        // The header sits at the section's start position. It is reported as changed so that it
        // rebinds after the flag flip.
        val headerPosition = sectionAdapter.getStartPosition()
        val adapter = sectionAdapter.adapter
        adapter.notifyItemChanged(headerPosition)
        if (wasExpanded) {
            // Content rows start one past the header. Since hasHeader was checked above, the
            // offset is always 1. For example, a header at position 4 with 3 items removes
            // positions 5 to 7.
            adapter.notifyItemRangeRemoved(
                sectionAdapter.getStartPosition() + (if (section.hasHeader) 1 else 0),
                section.getItemCount()
            )
        } else {
            // Mirrors the removal. For example, a header at position 4 with itemCount 3 inserts
            // rows at positions 5, 6 and 7.
            adapter.notifyItemRangeInserted(
                sectionAdapter.getStartPosition() + (if (section.hasHeader) 1 else 0),
                itemCount
            )
        }
    }

    private fun handle1() {
        // requireContext throws IllegalStateException if the fragment is not attached to a
        // context.
        val cameraFragment = target as BaseQRCodeFragment
        Tools.openAppSettings(cameraFragment.requireContext())
    }

    /**
     * popBackStack is asynchronous and does nothing when the back stack is empty.
     */
    private fun handle2() {
        (target as SelectEntityActivity).supportFragmentManager.popBackStack()
    }

    /**
     * Validates the two detector check dates. It opens a confirmation dialog only when both are
     * set.
     */
    private fun handle3() {
        val activity = target as CheckDetectorActivity
        // Disabled first so that repeated taps cannot open several dialogs. It is enabled again at
        // the end only on the failure paths.
        activity.binding.saveButton.isEnabled = false
        val dates = arrayOfNulls<DateInputLayout>(2)
        dates[0] = activity.binding.thirdView as DateInputLayout
        dates[1] = activity.binding.fourthView as DateInputLayout
        // Old errors on both date fields are cleared so that only the current problems show.
        for (i in 0..1) {
            dates[i]!!.setError(null)
        }
        // fourthView (the next check, a year on by default) feeds firstDate and thirdView (the
        // check done, today by default) feeds secondDate; the listener takes the check done first.
        val firstDate = (activity.binding.fourthView as DateInputLayout).dateInMillis?.let { Date(it) }
        val secondDate = (activity.binding.thirdView as DateInputLayout).dateInMillis?.let { Date(it) }
        var hasError = false
        // A missing next-check date sets hasError. A missing check-done date is handled by the
        // else-if below instead, which skips the dialog directly. When both dates are missing,
        // both fields get an error.
        if (firstDate == null) {
            (activity.binding.fourthView as DateInputLayout).setError(activity.getString(R.string.field_error_mandatory))
            hasError = true
        }
        if (secondDate == null) {
            (activity.binding.thirdView as DateInputLayout).setError(activity.getString(R.string.field_error_mandatory))
        } else if (!hasError) {
            val dialog = AlertDialogBuilder(activity, 0)
            dialog.setTitle(R.string.detector_check_dialog_title)
            dialog.setMessage(R.string.detector_check_dialog_message)
            // The positive listener receives the activity, the check-done date and then the
            // next-check date. Cancel passes no listener.
            dialog.setPositiveButton(R.string.action_confirm, DialogActionListener(activity, secondDate, firstDate, 2))
            dialog.setNegativeButton(R.string.action_cancel, null)
            dialog.setOnDismissListener(DialogDismissListener(2, activity))
            dialog.show()
            // Returns before the re-enable below, so the save button stays disabled while the
            // dialog is open. A DialogDismissListener is attached to the dialog.
            return
        }
        // Reached only when at least one date was missing.
        activity.binding.saveButton.isEnabled = true
    }

    private fun handle4() {
        val activity = target as ContainersOutofStockActivity
        // The array is typed as TextInputLayout and the date field is stored in it, so
        // DateInputLayout must be a TextInputLayout subtype.
        val layouts = arrayOfNulls<TextInputLayout>(4)
        layouts[0] = activity.binding.sixthView as DateInputLayout
        layouts[1] = activity.binding.ninthView as TextInputLayout
        layouts[2] = activity.binding.tenthView as TextInputLayout
        layouts[3] = activity.binding.eighthView as TextInputLayout
        for (i in 0..3) {
            layouts[i]!!.setError(null)
        }
        val date = (activity.binding.sixthView as DateInputLayout).dateInMillis
        // Each provider is resolved from its own adapter through the stored selection position. A
        // null position means nothing is picked and leaves the provider null. For example,
        // position 2 picks items[2].
        val wasteCarrier = activity.selectedProviderWasteCarrierPosition?.let {
            activity.providerWasteCarrierAdapter.items[it.toInt()] as FluidProvider
        }
        val wasteDestination = activity.selectedProviderWasteDestinationPosition?.let {
            activity.providerWasteDestinationAdapter.items[it.toInt()] as FluidProvider
        }
        val processingInstallation = activity.selectedProviderProcessingInstallationPosition?.let {
            activity.providerProcessingInstallationAdapter.items[it.toInt()] as FluidProvider
        }
        // Errors accumulate so that every empty field is marked in one pass, not only the first
        // one.
        var hasError = false
        if (date == null) {
            (activity.binding.sixthView as DateInputLayout).setError(activity.getString(R.string.field_error_mandatory))
            hasError = true
        }
        if (wasteCarrier == null) {
            (activity.binding.ninthView as TextInputLayout).setError(activity.getString(R.string.field_error_mandatory))
            hasError = true
        }
        if (wasteDestination == null) {
            (activity.binding.tenthView as TextInputLayout).setError(activity.getString(R.string.field_error_mandatory))
            hasError = true
        }
        // A missing processing installation is handled by this branch, not by hasError. The dialog
        // opens only when the date and all three providers are present.
        if (processingInstallation == null) {
            (activity.binding.eighthView as TextInputLayout).setError(activity.getString(R.string.field_error_mandatory))
        } else if (!hasError) {
            val dialog = AlertDialogBuilder(activity, 0)
            dialog.setTitle(R.string.containers_out_of_stock_dialog_title)
            // The message is pluralised on the number of container ids, and that count is also
            // passed as the format argument. For example, 3 ids select the plural form with "3"
            // filled in. containerIds!! throws if the list is null.
            dialog.setMessageText(
                activity.resources.getQuantityString(
                    R.plurals.sync_containers,
                    activity.containerIds!!.size,
                    activity.containerIds!!.size
                )
            )
            // The date is passed as the raw millisecond value, not wrapped in a Date as the
            // detector handlers do.
            dialog.setPositiveButton(
                R.string.action_confirm,
                ConfirmClickListener(activity, date, wasteCarrier, wasteDestination, processingInstallation, 0)
            )
            dialog.setNegativeButton(R.string.action_cancel, null)
            dialog.show()
        }
    }

    /**
     * Validates a new equipment type name and sends it on a background thread behind a progress
     * dialog.
     */
    private fun handle5() {
        val activity = target as CreateEquipmentTypeActivity
        activity.binding.submitButton.isEnabled = false
        activity.binding.nameLayout.setError(null)
        // The text is trimmed, so a name made only of spaces counts as empty and is rejected.
        val equipmentType = activity.binding.nameEdit.text.toString().trim()
        if (equipmentType.isEmpty()) {
            activity.binding.nameLayout.setError(activity.getString(R.string.field_error_required))
            activity.binding.submitButton.isEnabled = true
            return
        }
        // The background work starts only when a current user is set.
        JobApplication.currentUser?.let { user ->
            val progressDialog = ProgressDialogBuilder(activity)
            progressDialog.setMessage(R.string.progress_sending)
            progressDialog.builder.setOnDismissListener(DialogDismissListener(5, activity))
            // The progress dialog is built before the work starts and is handed to the runnable
            // together with the user and the name.
            val creatingProgress = progressDialog.build()
            // A single-thread executor runs this one task. Calling shutdown right after execute
            // still lets the submitted task finish, then the thread ends and no further tasks are
            // accepted.
            Executors.newSingleThreadExecutor().apply { execute(DispatchRunnable(activity, user, equipmentType, creatingProgress, 9)); shutdown() }
        }
    }

    /**
     * Validates the detector form: type, name, fluid types and up to two check dates. It asks for
     * confirmation before saving or editing.
     */
    private fun handle6() {
        val activity = target as DetectorActivity
        activity.binding.saveButton.isEnabled = false
        val allLayouts = arrayOf(
            activity.binding.typeLayout,
            activity.binding.nameLayout,
            activity.binding.touchLayout,
            activity.binding.dateLayout2,
            activity.binding.dateLayout1
        )
        // Old errors on all five layouts are cleared before the new checks.
        for (i in 0..4) {
            allLayouts[i].setError(null)
        }
        val typeId = activity.selectedEquipmentTypePosition
        // A null selection, a negative position or the adapter's footer position all give a null
        // type id. For example, position -1 leads to the mandatory error on typeLayout.
        val equipmentTypeName = typeId?.let {
            if (it.toInt() >= 0) {
                val adapter = activity.equipmentTypeAdapter
                val type = if (adapter.isFooterPosition(it.toInt())) null else adapter.items[it.toInt()] as FluidEquipmentType
                type?.equipmentTypeId
            } else {
                null
            }
        }
        val name = activity.binding.nameEdit.text.toString().trim()
        val problem = activity.selectedFluidTypes
        val lastCheck = (activity.binding.dateLayout1 as DateInputLayout).dateInMillis?.let { Date(it) }
        val nextCheck = (activity.binding.dateLayout2 as DateInputLayout).dateInMillis?.let { Date(it) }
        var hasError = false
        // isNullOrEmpty covers both no selection and a selected type with an empty id.
        if (equipmentTypeName.isNullOrEmpty()) {
            activity.binding.typeLayout.setError(activity.getString(R.string.field_error_mandatory))
            hasError = true
        }
        if (name.isEmpty()) {
            activity.binding.nameLayout.setError(activity.getString(R.string.field_error_mandatory))
            hasError = true
        }
        // An empty selectedFluidTypes collection means no fluid type was chosen.
        if (problem.isEmpty()) {
            activity.binding.touchLayout.setError(activity.getString(R.string.field_error_mandatory))
            hasError = true
        }
        // A date is mandatory only while its field is enabled. A disabled field may pass a null
        // date on to the save listener.
        if (activity.binding.dateLayout1.isEnabled && lastCheck == null) {
            activity.binding.dateLayout1.setError(activity.getString(R.string.field_error_mandatory))
            hasError = true
        }
        // As in handle3, the last check uses else-if. A missing next-check date skips the dialog
        // even when hasError is still false.
        if (activity.binding.dateLayout2.isEnabled && nextCheck == null) {
            activity.binding.dateLayout2.setError(activity.getString(R.string.field_error_mandatory))
        } else if (!hasError) {
            val dialog = AlertDialogBuilder(activity, 0)
            // The title and message are chosen by whether getDetector() returns null. Null uses
            // the save strings and any other value uses the edit strings.
            dialog.setTitle(if (activity.getDetector() == null) R.string.detector_save_dialog_title else R.string.detector_edit_dialog_title)
            dialog.setMessage(if (activity.getDetector() == null) R.string.detector_save_dialog_message else R.string.detector_edit_dialog_message)
            dialog.setPositiveButton(
                R.string.action_confirm,
                DetectorSaveClickListener(activity, name, equipmentTypeName, problem, lastCheck, nextCheck, 0)
            )
            dialog.setNegativeButton(R.string.action_cancel, null)
            dialog.setOnDismissListener(DialogDismissListener(6, activity))
            dialog.show()
            // Returns with the save button still disabled while the dialog is open.
            return
        }
        activity.binding.saveButton.isEnabled = true
    }

    private fun handle7() {
        (target as InterventionCerfasActivity).onCleared()
    }

    /**
     * Validates the leak form, then saves the leak and returns its id to the calling screen.
     */
    private fun handle8() {
        val activity = target as LeakFormActivity
        activity.binding.saveButton.isEnabled = false
        // notesEdit's text becomes the leak's location. It is not trimmed, so text made only of
        // spaces passes the check.
        val reference = activity.binding.notesEdit.text.toString()
        val confirmed = activity.binding.switchView.isChecked
        if (reference.isEmpty()) {
            (activity.binding.thirdView as TextInputLayout).setError(activity.getString(R.string.field_error_required))
            activity.binding.saveButton.isEnabled = true
            return
        }
        (activity.binding.thirdView as TextInputLayout).setError(null)
        // With a "leakId" extra the existing leak is edited. Without it, a new leak is tied to the
        // activity's britedexId.
        val leak = if (activity.intent.hasExtra("leakId")) {
            // The -1 default is used only when the extra has no value. If no record is loaded, the
            // handler returns without saving or finishing.
            FluidBritedexLeakDao.instance.loadRecord(activity.intent.getLongExtra("leakId", -1L)) as FluidBritedexLeak? ?: return
        } else {
            FluidBritedexLeak().apply { britedexId = activity.britedexId }
        }
        leak.location = reference
        leak.fixed = confirmed
        // leak.id is read only after saveRecord. When it is null, the result Intent carries no
        // leakId extra.
        FluidBritedexLeakDao.instance.saveRecord(leak)
        val result = Intent()
        leak.id?.let { result.putExtra("leakId", it.toLong()) }
        // The result is set before finish() so that the caller receives RESULT_OK with the intent.
        activity.setResult(Activity.RESULT_OK, result)
        activity.binding.saveButton.isEnabled = true
        activity.finish()
    }

    /**
     * CompoundButton.toggle flips the checked state through setChecked, so any checked-change
     * listener on the box fires.
     */
    private fun handle9() {
        ((target as CardViewHolder).holder.actionButton as MaterialCheckBox).toggle()
    }

    private fun handle10() {
        (target as SelectionCallback).onCleared()
    }

    private fun handle11() {
        // The listener may be null, in which case nothing is cleared.
        val adapter = (target as CerfasListFragment).getListener()
        adapter?.onCleared()
    }

    private fun handle12() {
        val fragment = target as LeaksFragment
        val leakId = fragment.britedexId
        // The launcher is started only when the fragment has a britedexId, and that id is its
        // input.
        if (leakId != null) {
            fragment.addLeakLauncher.launch(leakId)
        }
    }

    private fun handle13() {
        // The screen is switched into its syncing state before the download request is enqueued.
        val activity = target as EquipmentNotFoundActivity
        (activity.binding.fifthView as LinearLayout).visibility = View.GONE
        (activity.binding.eighthView as TextView).visibility = View.GONE
        (activity.binding.seventhView as LinearLayout).visibility = View.VISIBLE
        (activity.binding.sixthView as TextView).setText(R.string.syncing_please_wait)
        val scheduler = JobApplication.instance.appManager
        // currentUser!! throws if no user is set. The request is built for the company's LOKA
        // module.
        val module = JobApplication.currentUser!!.company.toUserCompanyAuth(AppModule.LOKA)
        scheduler.workManager.enqueue(scheduler.buildDownloadQRCodesRequest(module))
    }

    private fun handle14() {
        Tools.openAppSettings((target as EquipmentDetailFragment).requireContext())
    }

    private fun handle15() {
        val picker = target as EquipmentCategoryPicker
        val companyId = JobApplication.currentUser!!.companyId
        // Queries every column of EQUIPMENT_CATEGORY for the current company. No ordering is
        // given, so row order comes from the database. use closes the cursor even if the mapping
        // throws.
        val cursor = JobApplication.instance.database.readableDatabase
            .query("EQUIPMENT_CATEGORY", null, "company_id = ?", arrayOf(companyId), null, null, null)
        val categories = cursor.use { o_2.w(EquipmentCategory::class.java, it) }
        val matchedItems = arrayOfNulls<String>(categories.size)
        val checkedItems = BooleanArray(categories.size)
        // Labels and checked flags are parallel arrays. Index i of both describes categories[i],
        // so a category with enabled true shows up pre-checked.
        for (i in 0 until categories.size) {
            val category = categories[i] as EquipmentCategory
            matchedItems[i] = category.label
            checkedItems[i] = category.enabled
        }
        // ContextThemeWrapper applies the selection-picker dialog style on top of the fragment's
        // context.
        val builder = AlertDialogBuilder(ContextThemeWrapper(picker.requireContext(), R.style.DialogTheme_SelectionPicker), 0)
        builder.setTitle(R.string.loka_equipment_detail_title_category_picker)
        builder.setMultiChoiceItems(matchedItems as Array<CharSequence>, checkedItems)
        // The positive listener gets the same categories list the arrays were built from, so its
        // order matches the dialog's items.
        builder.setPositiveButton(R.string.action_ok, DialogClickListener(8, categories))
        builder.setNegativeButton(R.string.action_cancel, null)
        builder.show()
    }

    private fun handle16() {
        val splashScreen = target as SplashScreen
        // The launcher receives the app's package name as its input.
        splashScreen.activityLauncher.launch(splashScreen.packageName)
    }

    private fun handle17() {
        val activity = target as InterventionRefusedActivity
        activity.updateSubmitButton(true)
        val reason = activity.selectedReason
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(reason)) {
            activity.updateSubmitButton(false)
        } else {
            val builder = AlertDialogBuilder(activity, R.style.DialogTheme_Red)
            builder.setTitle(R.string.intervention_refused_title)
            builder.setMessage(R.string.intervention_refused_message)
            // The listener is given the activity and then the reason. In handle19 the same class
            // takes its data first and the activity second.
            builder.setPositiveButton(R.string.action_confirm, ClickActionHandler(11, activity, reason))
            builder.setNegativeButton(R.string.action_cancel, null)
            builder.setOnDismissListener(DialogDismissListener(7, activity))
            builder.show()
        }
    }

    private fun handle18() {
        val calendarFragment = target as CalendarFragment
        // The creation screen opens only when canCreate is true. Otherwise the click does nothing.
        if (calendarFragment.canCreate) {
            val intent = Intent(calendarFragment.getContext(), CreateInterventionActivity::class.java)
            calendarFragment.startActivity(intent)
        }
    }

    private fun handle19() {
        val activity = target as CreateSpecialRequestActivity
        // The name is not trimmed, so text made only of spaces passes the empty check.
        val name = activity.binding.nameLayout.editText?.text.toString()
        if (name.isEmpty()) {
            activity.binding.nameLayout.setError(activity.getString(R.string.field_error_required))
        } else {
            activity.binding.nameLayout.setError(null)
            val dialog = AlertDialogBuilder(activity, 0)
            dialog.setTitle(R.string.title_create_special_request_dialog)
            dialog.setMessage(R.string.message_create_special_request_dialog)
            // Here the name comes before the activity, the reverse order of handle17 and handle22.
            dialog.setPositiveButton(R.string.action_confirm, ClickActionHandler(12, name, activity))
            dialog.setNegativeButton(R.string.action_cancel, null)
            dialog.show()
        }
    }

    private fun handle20() {
        val activity = target as SpecialRequestsActivity
        val intent = Intent(activity, CreateSpecialRequestActivity::class.java)
        // The intervention id is forwarded so that the creation screen knows which intervention
        // the request belongs to.
        intent.putExtra("interventionId", activity.interventionId)
        activity.startActivity(intent)
    }

    private fun handle21() {
        Tools.openAppSettings(target as ContactListActivity)
    }

    private fun handle22() {
        val activity = target as InterventionPauseActivity
        activity.updateSubmitButton(true)
        val selection = activity.selectedReason
        // takeIf maps an empty string to null, so both null and "" take the error branch.
        val reason = selection?.takeIf { it.isNotEmpty() }
        if (reason == null) {
            t0_2.t(activity.binding.coordinatorLayout, R.string.field_error_no_option_chosen, 0)
            activity.updateSubmitButton(false)
        } else {
            val builder = AlertDialogBuilder(activity, 0)
            builder.setTitle(R.string.dialog_pause_affirmation_title)
            builder.setMessage(R.string.dialog_pause_affirmation_message)
            builder.setPositiveButton(R.string.action_confirm, ClickActionHandler(18, activity, reason))
            builder.setNegativeButton(R.string.action_cancel, null)
            builder.setOnDismissListener(DialogDismissListener(8, activity))
            builder.show()
        }
    }

    private fun handle23() {
        val fragment = target as InterruptionFragment
        // Disabled for the whole check. It is enabled again on every path except the one that
        // opens the dialog.
        fragment.binding.validateButton.isEnabled = false
        // saveInterruption runs before any validation, so it happens even when the checks below
        // fail.
        fragment.saveInterruption()
        val interventionId = fragment.interventionId
        // A missing intervention stops the handler at this point and enables the button again.
        val intervention = InterventionDao.findInterventionByIdIntervention(interventionId) ?: run {
            t0_2.t(fragment.binding.scrollView as ScrollView, R.string.retrieving_intervention_failed, -2)
            fragment.binding.validateButton.isEnabled = true
            return
        }
        val problems = intervention.problems
        val signature = (fragment.binding.signatureView as SignatureComponentView).getSignature()
        var hasError = false
        // The problems are read from the stored intervention, not from a field on the fragment.
        if (problems.isNullOrEmpty()) {
            fragment.binding.problemsLayout.setError(fragment.getString(R.string.field_error_required))
            hasError = true
        } else {
            fragment.binding.problemsLayout.setError(null)
        }
        // isBlank also rejects a signature made only of whitespace. The signature error is shown
        // or hidden on its own, whether or not problems are missing.
        if (signature != null && !signature.isBlank()) {
            fragment.binding.textViewSignError.visibility = View.GONE
            if (!hasError) {
                val dialog = AlertDialogBuilder(fragment.requireContext(), R.style.DialogTheme_Red)
                dialog.setTitle(R.string.dialog_interruption_affirmation_title)
                dialog.setMessage(R.string.dialog_interruption_affirmation_message)
                dialog.setPositiveButton(R.string.action_confirm, ClickActionHandler(19, intervention, fragment))
                dialog.setNegativeButton(R.string.action_cancel, null)
                dialog.setOnDismissListener(DialogDismissListener(9, fragment))
                dialog.show()
                // Returns with the validate button still disabled while the dialog is open.
                return
            }
        } else {
            fragment.binding.textViewSignError.visibility = View.VISIBLE
        }
        // Reached when the signature or the problems are missing.
        fragment.binding.validateButton.isEnabled = true
    }

    private fun handle24() {
        val activity = target as PlanInterventionActivity
        var hasError = false
        // All four inputs are checked, and each one has its error set or cleared, so every missing
        // field shows at once.
        if ((activity.binding.textInputLayoutBeginAtDate as DateInputLayout).dateInMillis == null) {
            (activity.binding.textInputLayoutBeginAtDate as DateInputLayout).setError(activity.getString(R.string.field_error_required))
            hasError = true
        } else {
            (activity.binding.textInputLayoutBeginAtDate as DateInputLayout).setError(null)
        }
        if (!(activity.binding.textInputLayoutBeginAtHour as TimeInputLayout).isComplete()) {
            (activity.binding.textInputLayoutBeginAtHour as TimeInputLayout).setError(activity.getString(R.string.field_error_required))
            hasError = true
        } else {
            (activity.binding.textInputLayoutBeginAtHour as TimeInputLayout).setError(null)
        }
        if ((activity.binding.textInputLayoutEndedAtDate as DateInputLayout).dateInMillis == null) {
            (activity.binding.textInputLayoutEndedAtDate as DateInputLayout).setError(activity.getString(R.string.field_error_required))
            hasError = true
        } else {
            (activity.binding.textInputLayoutEndedAtDate as DateInputLayout).setError(null)
        }
        if (!(activity.binding.textInputLayoutEndedAtHour as TimeInputLayout).isComplete()) {
            (activity.binding.textInputLayoutEndedAtHour as TimeInputLayout).setError(activity.getString(R.string.field_error_required))
            hasError = true
        } else {
            (activity.binding.textInputLayoutEndedAtHour as TimeInputLayout).setError(null)
        }
        // Stops only after all four fields have been marked.
        if (hasError) return

        // If the inputs cannot be turned into a Calendar, the handler ends without any message.
        val startCal = ApiDataHelper.getCalendarFromInputs(
            activity.binding.textInputLayoutBeginAtDate as DateInputLayout,
            activity.binding.textInputLayoutBeginAtHour as TimeInputLayout
        ) ?: return
        val endCal = ApiDataHelper.getCalendarFromInputs(
            activity.binding.textInputLayoutEndedAtDate as DateInputLayout,
            activity.binding.textInputLayoutEndedAtHour as TimeInputLayout
        ) ?: return

        when {
            // The past-start check comes first. A start in the past therefore reports only that
            // error, even when the end is also wrong.
            startCal.before(Calendar.getInstance()) -> {
                t0_2.t(activity.binding.coordinatorLayout, R.string.plan_intervention_error_start_in_past, 0)
            }
            // The end must be strictly after the start: neither before it nor equal to it. For
            // example, a start and end both at 10:00 go to the else branch, while an end at 11:00
            // continues.
            !endCal.before(startCal) && endCal != startCal -> {
                val existingIntervention = InterventionDao.findInterventionByIdIntervention(activity.interventionId)
                if (existingIntervention != null) {
                    // The stored Dates are wrapped in Calendars for the comparison.
                    // Calendar.equals also compares the time zone and week settings, not only the
                    // millisecond time.
                    val savedBeginAt = existingIntervention.beginAt?.let { t ->
                        Calendar.getInstance().also { cal -> cal.time = t }
                    }
                    val savedEndedAt = existingIntervention.endedAt?.let { t ->
                        Calendar.getInstance().also { cal -> cal.time = t }
                    }
                    // Nothing to save when the planned dates are unchanged
                    if (savedBeginAt != null && savedEndedAt != null
                        && savedBeginAt == startCal && savedEndedAt == endCal
                    ) {
                        t0_2.t(
                            activity.binding.coordinatorLayout,
                            R.string.plan_intervention_error_no_difference,
                            Snackbar.LENGTH_SHORT
                        )
                        return
                    }
                }
                val beginAt = startCal.time
                val endedAt = endCal.time
                // The count leaves out this intervention's own id so that it does not overlap with
                // itself. interventionId!! throws if the id is null.
                val overlapping = InterventionDao.countOverlappingInterventions(
                    JobApplication.currentUser!!.id,
                    beginAt,
                    endedAt,
                    arrayOf(activity.interventionId!!)
                )
                // When any overlap exists, the user must press Validate before the listener
                // continues with the times. Otherwise the confirmation is shown straight away.
                if (overlapping > 0) {
                    val builder = AlertDialogBuilder(activity, 0)
                    builder.setMessage(R.string.plan_intervention_error_overlapping_intervention)
                    builder.setPositiveButton(R.string.action_validate, PlanDialogClickListener(activity, beginAt, endedAt, 0))
                    builder.setNegativeButton(R.string.action_cancel, null)
                    builder.show()
                } else {
                    activity.showConfirmation(beginAt, endedAt)
                }
            }
            else -> {
                // Covers an end time that is before the start or equal to it.
                t0_2.t(activity.binding.coordinatorLayout, R.string.plan_intervention_error_end_before_start, 0)
            }
        }
    }

    private fun handle25() {
        (target as TaskActivity).onClickSubmit()
    }

    private fun handle26() {
        // The activity itself is passed as the context.
        Tools.openAppSettings(target as AudioRecordActivity)
    }

    private fun handle27() {
        (target as CommentaryComponentView).showEditDialog()
    }

    private fun handle28() {
        // The progress indicator is shown before the download work is enqueued.
        val fragment = target as ClipArtFragment
        val progressIndicator = fragment.binding.linearProgressIndicator as LinearProgressIndicator
        progressIndicator.visibility = View.VISIBLE
        val scheduler = JobApplication.instance.appManager
        val modules = JobApplication.currentUser!!.company
        // APPEND_OR_REPLACE chains a new request after any pending "downloadClipArts" work instead of
        // dropping it. A failed or cancelled earlier run is replaced, so the new request still runs.
        scheduler.workManager.enqueueUniqueWork("downloadClipArts", ExistingWorkPolicy.APPEND_OR_REPLACE, scheduler.buildDownloadClipArtsRequest(modules))
    }

    private fun handle29() {
        // Also reached for any kind outside 0 to 28, so target must be a ScanActivity.
        Tools.openAppSettings(target as ScanActivity)
    }
}
