/*
 * Lets the user choose the begin and end date and time of an existing intervention and confirm
 * them in a dialog. onCreate checks that every required view exists, builds the binding, loads the
 * intervention named by the interventionId extra and fills the date and hour inputs from its
 * beginAt and endedAt. Both date inputs share one listener, both hour inputs share another, and
 * the button's click handler is built with this activity. showConfirmation formats the chosen
 * range and passes the dates to PlanDialogClickListener for the positive button.
 * prefillEndFromBegin reads binding, so it can only run after onCreate has built it.
 */
package fr.cytelix.solica.interventions

import android.os.Bundle
import android.view.MenuItem
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.clicks.ClickHandler
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.ui.binding.EquipmentListBinding
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.activity.ChoiceItem
import fr.cytelix.alia.activity.DateMillisProvider
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.solica.R
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.views.DateInputLayout
import fr.cytelix.solica.utils.views.TimeInputLayout
import app.json.ApiDataHelper
import app.intervention.form.PlanDialogClickListener
import kotlinx.coroutines.y_2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

open class PlanInterventionActivity : BaseActivity() {

    lateinit var binding: EquipmentListBinding

    /**
     * Set only when the extra is present; it stays null if the activity was opened without one.
     */
    var interventionId: String? = null

    /**
     * The same two listener instances serve both the begin and the end fields, so each one
     * receives events from both bounds.
     */
    val dateInputListener = DateMillisProvider(6, this)
    val timeInputListener = ChoiceItem(2, this)

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_plan_intervention, null, false)
        // missingId tracks the view checked at each step; the first null lookup leaves it pointing
        // at that view for the exception at the end.
        var missingId = R.id.appbar
        val appBarLayout = y_2.d(view, R.id.appbar) as AppBarLayout?
        if (appBarLayout != null) {
            missingId = R.id.button
            val button = y_2.d(view, R.id.button) as MaterialButton?
            if (button != null) {
                val coordinatorLayout = view as CoordinatorLayout
                missingId = R.id.editTextBeginAtDate
                val editTextBeginAtDate = y_2.d(view, R.id.editTextBeginAtDate) as TextInputEditText?
                if (editTextBeginAtDate != null) {
                    missingId = R.id.editTextBeginAtHour
                    val editTextBeginAtHour = y_2.d(view, R.id.editTextBeginAtHour) as TextInputEditText?
                    if (editTextBeginAtHour != null) {
                        missingId = R.id.editTextEndedAtDate
                        val editTextEndedAtDate = y_2.d(view, R.id.editTextEndedAtDate) as TextInputEditText?
                        if (editTextEndedAtDate != null) {
                            missingId = R.id.editTextEndedAtHour
                            val editTextEndedAtHour = y_2.d(view, R.id.editTextEndedAtHour) as TextInputEditText?
                            if (editTextEndedAtHour != null) {
                                missingId = R.id.textInputLayoutBeginAtDate
                                val textInputLayoutBeginAtDate = y_2.d(view, R.id.textInputLayoutBeginAtDate) as DateInputLayout?
                                if (textInputLayoutBeginAtDate != null) {
                                    missingId = R.id.textInputLayoutBeginAtHour
                                    val textInputLayoutBeginAtHour = y_2.d(view, R.id.textInputLayoutBeginAtHour) as TimeInputLayout?
                                    if (textInputLayoutBeginAtHour != null) {
                                        missingId = R.id.textInputLayoutEndedAtDate
                                        val textInputLayoutEndedAtDate = y_2.d(view, R.id.textInputLayoutEndedAtDate) as DateInputLayout?
                                        if (textInputLayoutEndedAtDate != null) {
                                            missingId = R.id.textInputLayoutEndedAtHour
                                            val textInputLayoutEndedAtHour = y_2.d(view, R.id.textInputLayoutEndedAtHour) as TimeInputLayout?
                                            if (textInputLayoutEndedAtHour != null) {
                                                missingId = R.id.toolbar
                                                val toolbar = y_2.d(view, R.id.toolbar) as MaterialToolbar?
                                                if (toolbar != null) {
                                                    // The coordinator layout fills two slots of the
                                                    // binding: its root and its coordinator.
                                                    binding = EquipmentListBinding(
                                                        coordinatorLayout, appBarLayout, button, coordinatorLayout,
                                                        editTextBeginAtDate, editTextBeginAtHour, editTextEndedAtDate,
                                                        editTextEndedAtHour, textInputLayoutBeginAtDate,
                                                        textInputLayoutBeginAtHour, textInputLayoutEndedAtDate,
                                                        textInputLayoutEndedAtHour, toolbar
                                                    )
                                                    // The content view and toolbar are set before the
                                                    // extras are read, so even an early return below
                                                    // leaves a visible form with a working up button.
                                                    setContentView(binding.root)
                                                    setSupportActionBar(binding.toolbar)
                                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                                    // Without an interventionId, or when the DAO finds
                                                    // no matching intervention, onCreate returns before
                                                    // any listener is attached, leaving the inputs and
                                                    // the button without handlers.
                                                    val intentInterventionId = intent.getStringExtra("interventionId") ?: return
                                                    interventionId = intentInterventionId
                                                    // interventionId stays set even when this lookup
                                                    // finds nothing.
                                                    val intervention = InterventionDao.findInterventionByIdIntervention(intentInterventionId) ?: return
                                                    // Attached only once an intervention has been
                                                    // loaded, so the handlers always belong to a screen
                                                    // with a known intervention.
                                                    binding.textInputLayoutBeginAtDate.setDateInputLayoutListener(dateInputListener)
                                                    binding.textInputLayoutEndedAtDate.setDateInputLayoutListener(dateInputListener)
                                                    binding.textInputLayoutBeginAtHour.setTimeInputLayoutListener(timeInputListener)
                                                    binding.textInputLayoutEndedAtHour.setTimeInputLayoutListener(timeInputListener)
                                                    binding.button.setOnClickListener(ClickHandler(24, this))
                                                    // Each bound is filled on its own; a null beginAt or
                                                    // endedAt leaves that date and hour pair empty.
                                                    // Calendar.getInstance uses the device's default
                                                    // time zone, so the inputs show the stored instant
                                                    // in local time.
                                                    intervention.beginAt?.also { date ->
                                                        val calendar = Calendar.getInstance()
                                                        calendar.time = date
                                                        ApiDataHelper.setCalendarToInputs(calendar, binding.textInputLayoutBeginAtDate, binding.textInputLayoutBeginAtHour)
                                                    }
                                                    intervention.endedAt?.also { date ->
                                                        val calendar = Calendar.getInstance()
                                                        calendar.time = date
                                                        ApiDataHelper.setCalendarToInputs(calendar, binding.textInputLayoutEndedAtDate, binding.textInputLayoutEndedAtHour)
                                                    }
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some required view is null; the exception names the first one found
        // missing.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation follows the same path as the system back action.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    /**
     * Only asks for confirmation; the dates are handed to the positive button's listener, which
     * acts only if the user accepts.
     */
    fun showConfirmation(beginAt: Date, endedAt: Date) {
        // Day, month and year with a 24-hour clock, so an afternoon time reads 14:30 rather than
        // 2:30 PM; the device locale is used for formatting.
        val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        AlertDialogBuilder(this, defaultFlag).apply {
            setTitle(R.string.planInterventionConfirmationTitle)
            // String.format fills the message's two format arguments with the begin and the end,
            // in that order.
            setMessage(
                String.format(
                    getString(R.string.planInterventionConfirmationMessage),
                    formatter.format(beginAt),
                    formatter.format(endedAt)
                )
            )
            setPositiveButton(R.string.dialog_confirm_yes, PlanDialogClickListener(this@PlanInterventionActivity, beginAt, endedAt, 1))
            setNegativeButton(R.string.cancel, null)
        }.show()
    }

    companion object {
        /**
         * Passed as the flag argument of AlertDialogBuilder in showConfirmation.
         */
        const val defaultFlag = 0

        // Proposes an end one hour after the begin when only the begin is filled in
        @JvmStatic
        fun prefillEndFromBegin(activity: PlanInterventionActivity) {
            val beginDateInput = activity.binding.textInputLayoutBeginAtDate
            val beginTimeInput = activity.binding.textInputLayoutBeginAtHour
            val endDateInput = activity.binding.textInputLayoutEndedAtDate
            val endTimeInput = activity.binding.textInputLayoutEndedAtHour
            // Needs a complete begin, meaning a date plus a fully entered time; otherwise nothing
            // is proposed.
            if (beginDateInput.dateInMillis == null || !beginTimeInput.isComplete()) return
            // Never overwrites an end the user has started: an end date or a complete end time
            // stops the prefill.
            if (endDateInput.dateInMillis != null || endTimeInput.isComplete()) return
            // If the two begin inputs cannot be combined into a calendar, the end inputs are left
            // untouched.
            val beginCalendar = ApiDataHelper.getCalendarFromInputs(beginDateInput, beginTimeInput) ?: return
            // Adding to HOUR_OF_DAY carries into the date, so a begin at 23:30 yields an end at
            // 00:30 on the following day.
            beginCalendar.add(Calendar.HOUR_OF_DAY, 1)
            // Fills both end inputs together; after that the end date is set, so later calls stop
            // at the check above and keep the user's edits.
            ApiDataHelper.setCalendarToInputs(beginCalendar, endDateInput, endTimeInput)
        }
    }
}
