/*
 * Shows a selected day as locale-formatted text and, when touched, opens a MaterialDatePicker
 * whose choices are limited by optional minimum and maximum days. The date, minimum and maximum
 * are nullable epoch-millisecond values that re-render or clear the text whenever they are set.
 * The listener must be a DateInputLayoutCallback: its kind picks the hosting screen, which
 * supplies the fragment manager for the picker and receives follow-up updates after a confirmed
 * choice, such as moving the bounds of paired start and end fields. All three values are written
 * into and read back from a DateSavedState across view state saves.
 */
package fr.cytelix.solica.utils.views

import android.content.Context
import android.os.Parcelable
import android.text.format.DateFormat
import android.util.AttributeSet
import com.google.android.gms.internal.mlkit_vision_barcode.changeTimeZoneDateToReference
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import app.equipment.EquipmentFormFragment
import fr.cytelix.alia.activity.AbsenceActivity
import fr.cytelix.alia.activity.AbstractTrackingActivity
import fr.cytelix.alia.activity.CustomFieldValueCallback
import fr.cytelix.alia.activity.DateInputLayoutCallback
import fr.cytelix.alia.activity.TimeTrackingRangeActivity
import fr.cytelix.alia.model.AbsenceUtils
import fr.cytelix.fluidtech.activity.CheckDetectorActivity
import fr.cytelix.fluidtech.activity.ContainersOutofStockActivity
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.solica.interventions.PlanInterventionActivity
import fr.cytelix.utils.customfields.DateFieldEditableValue
import app.intervention.form.InterventionFormFragment
import androidx.customview.view.AbsSavedState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

open class DateInputLayout(context: Context, attrs: AttributeSet?) : TouchTextInputLayout(context, attrs),
    TouchLayoutListener {

    /**
     * Renaming the generated accessors on the JVM keeps them from clashing with the explicit
     * getDateInMillis and setDateInMillis functions below, which have the same JVM signatures.
     */
    @get:JvmName("dateInMillisProperty") @set:JvmName("dateInMillisProperty")
    var dateInMillis: Long? = null
        set(value) {
            // Every assignment, including null, re-renders the text through updateEditText.
            field = value
            updateEditText()
        }

    // The Java-style accessors its Kotlin callers also call.
    fun getDateInMillis(): Long? = dateInMillis

    fun setDateInMillis(value: Long?) {
        dateInMillis = value
    }

    var minimumDateInMillis: Long? = null
        set(value) {
            // Raising the minimum past the current date clears that date, which also empties the
            // text; with a date of 1000 and a new minimum of 2000 the date becomes null, while a
            // date equal to the minimum is kept.
            field = value
            if (value != null && dateInMillis != null && dateInMillis!! < value) {
                dateInMillis = null
            }
        }

    var maximumDateInMillis: Long? = null
        set(value) {
            // Lowering the maximum below the current date clears that date; a date equal to the
            // maximum is kept.
            field = value
            if (value != null && dateInMillis != null && dateInMillis!! > value) {
                dateInMillis = null
            }
        }

    /**
     * Renames only the generated setter, so it does not clash with the explicit
     * setDateInputLayoutListener of the same JVM signature.
     */
    @set:JvmName("setDateInputLayoutListenerProperty")
    var dateInputLayoutListener: DateMillisProvider? = null

    // The Java-style setter its Kotlin callers call.
    fun setDateInputLayoutListener(listener: DateMillisProvider?) {
        dateInputLayoutListener = listener
    }
    /**
     * Non-null only while a picker opened by this view is showing; the dismiss listener resets it,
     * and onLayoutTouched opens nothing while it is set.
     */
    var datePickerDialog: MaterialDatePicker<Long>? = null
    private val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

    init {
        setTouchTextInputLayoutListener(this)
    }

    /**
     * An empty date clears the text; otherwise the best locale pattern for the skeleton "ddMMyyyy"
     * orders day, month and four-digit year for the current locale, with a new formatter built on
     * each call.
     */
    fun updateEditText() {
        if (dateInMillis == null) {
            editText?.setText(null)
        } else {
            calendar.timeInMillis = dateInMillis!!
            editText?.setText(
                SimpleDateFormat(
                    DateFormat.getBestDateTimePattern(
                        Locale.getDefault(),
                        "ddMMyyyy"
                    ), Locale.getDefault()
                ).format(calendar.time)
            )
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val castState = state as? DateSavedState
        if (castState == null) {
            super.onRestoreInstanceState(state)
        } else {
            // The wrapped parent state is restored first, then the three values from the fields
            // named startDate, endDate and currentDate.
            super.onRestoreInstanceState(castState.selection)
            dateInMillis = castState.startDate
            // The date is set before its bounds, so a restored minimum or maximum that excludes it
            // clears it again through the bound setters.
            minimumDateInMillis = castState.endDate
            maximumDateInMillis = castState.currentDate
            updateEditText()
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = super.onSaveInstanceState()
        // The parent state is cast to AbsSavedState, so it must be that type or null.
        return DateSavedState(state as AbsSavedState?).apply {
            startDate = dateInMillis
            endDate = minimumDateInMillis
            currentDate = maximumDateInMillis
        }
    }

    /**
     * Builds, wires and shows a new picker for each touch, but only when a listener is present and
     * no picker from this view is already open.
     */
    override fun onLayoutTouched(v: TouchTextInputLayout) {
        if (dateInputLayoutListener != null && datePickerDialog == null) {
            // The initial selection is the current date or, when there is none, the value the
            // listener returns from toMillis(this).
            val builder = MaterialDatePicker.Builder.datePicker()
            builder.setTitleText(hint)

            //Assign start date if exists
            dateInMillis.let { date ->
                builder.setSelection(date ?: dateInputLayoutListener!!.toMillis(this))
            }

            //Restrict the selectable dates to the minimum and maximum dates if they exist
            val constraints = mutableListOf<CalendarConstraints.DateValidator>().apply {
                // DateValidatorPointForward accepts days on or after the minimum, and
                // DateValidatorPointBackward accepts days on or before the maximum.
                if (minimumDateInMillis != null) {
                    add(DateValidatorPointForward.from(minimumDateInMillis!!))
                }
                if (maximumDateInMillis != null) {
                    add(DateValidatorPointBackward.before(maximumDateInMillis!!))
                }
            }
            // Constraints are attached only if at least one bound exists; allOf accepts a day only
            // when every validator in the list accepts it.
            if (constraints.isNotEmpty()) {
                val datePickerConstraints = CalendarConstraints.Builder()
                val composite = CompositeDateValidator.allOf(constraints)
                datePickerConstraints.setValidator(composite)
                builder.setCalendarConstraints(datePickerConstraints.build())
            }

            //Build MaterialDatePicker
            val now = builder.build()

            // On confirmation the date is stored first, so each host branch below reads the new
            // value from dateInMillis.
            now.addOnPositiveButtonClickListener { newDate ->
                dateInMillis = newDate
                dateInputLayoutListener?.let { listener ->
                    // The listener tells which screen hosts this field
                    val callback = listener as DateInputLayoutCallback
                    // The casts of the listener and owner throw a ClassCastException if the kind
                    // does not match the owner's real type.
                    when (callback.kind) {
                        0 -> {
                            val activity = callback.owner as AbsenceActivity
                            when (this) {
                                // The when compares this view against the activity's two labels to
                                // tell whether the start or the end field was picked.
                                activity.binding.startLabel -> {
                                    activity.startDate = dateInMillis?.let {
                                        val time = changeTimeZoneDateToReference(it).time
                                        // Whether the start lands at hour 0 or 12 depends on which
                                        // radio button in the start period group is checked.
                                        val startOfDay =
                                            activity.binding.startPeriodGroup.checkedRadioButtonId == 2131362608
                                        val reference = Calendar.getInstance()
                                        reference.time = time
                                        Calendar.getInstance().apply {
                                            // clear() zeroes every field, so the result has only
                                            // the day, month, year and hour set, read in the
                                            // default time zone.
                                            clear()
                                            set(Calendar.DAY_OF_MONTH, reference.get(Calendar.DAY_OF_MONTH))
                                            set(Calendar.MONTH, reference.get(Calendar.MONTH))
                                            set(Calendar.YEAR, reference.get(Calendar.YEAR))
                                            set(Calendar.HOUR_OF_DAY, if (startOfDay) 0 else 12)
                                        }.time
                                    }
                                    // The chosen start becomes the end label's minimum, which
                                    // clears an end date that is now earlier; days and warnings
                                    // are then recomputed.
                                    activity.binding.endLabel.minimumDateInMillis = dateInMillis
                                    activity.computeDays()
                                    activity.updateWarningDates()
                                }
                                activity.binding.endLabel -> {
                                    activity.endDate = dateInMillis?.let {
                                        val time = changeTimeZoneDateToReference(it).time
                                        // The end of the absence is bounded through
                                        // AbsenceUtils.atDayBound, passing whether the checked end
                                        // period button matches the given id.
                                        AbsenceUtils.atDayBound(
                                            time,
                                            activity.binding.endPeriodGroup.checkedRadioButtonId == 2131362606
                                        )
                                    }
                                    // The chosen end becomes the start label's maximum, which
                                    // clears a start date that is now later.
                                    activity.binding.startLabel.maximumDateInMillis = dateInMillis
                                    activity.computeDays()
                                    activity.updateWarningDates()
                                }
                            }
                        }
                        1 -> {
                            dateInMillis?.let { date: Long ->
                                val activity = callback.owner as CheckDetectorActivity
                                when (this) {
                                    // Picking the third view makes it the fourth view's minimum
                                    // and sets the fourth view to the same calendar day one year
                                    // later. The minimum is set first, and the later value it then
                                    // receives always passes it.
                                    activity.binding.thirdView as DateInputLayout -> {
                                        (activity.binding.fourthView as DateInputLayout).minimumDateInMillis = date
                                        val cal = Calendar.getInstance()
                                        cal.timeInMillis = date
                                        cal.add(Calendar.YEAR, 1)
                                        (activity.binding.fourthView as DateInputLayout).dateInMillis =
                                            cal.timeInMillis
                                    }
                                    // Picking the fourth view caps the third view, clearing a
                                    // third-view date that is now later.
                                    activity.binding.fourthView as DateInputLayout -> {
                                        (activity.binding.thirdView as DateInputLayout).maximumDateInMillis = date
                                    }
                                }
                            }
                        }
                        2 -> {
                            // No additional actions
                        }
                        3 -> {
                            dateInMillis?.let { date: Long ->
                                val activity = callback.owner as DetectorActivity
                                when (this) {
                                    // Mirrors kind 1: the start date raises the end view's minimum
                                    // and sets the end to one year later, while the end date caps
                                    // the start view.
                                    activity.binding.startDateView as DateInputLayout -> {
                                        (activity.binding.endDateView as DateInputLayout).minimumDateInMillis = date
                                        val cal = Calendar.getInstance()
                                        cal.timeInMillis = date
                                        cal.add(Calendar.YEAR, 1)
                                        (activity.binding.endDateView as DateInputLayout).dateInMillis =
                                            cal.timeInMillis
                                    }
                                    activity.binding.endDateView as DateInputLayout -> {
                                        (activity.binding.startDateView as DateInputLayout).maximumDateInMillis = date
                                    }
                                }
                            }
                        }
                        4 -> {
                            // No additional actions
                        }
                        5 -> {
                            // Kinds 5 and 6 pass the confirmed date's follow-up on to the owning
                            // screen's static helpers.
                            InterventionFormFragment.initDefaultDates(callback.owner as InterventionFormFragment)
                        }
                        6 -> {
                            PlanInterventionActivity.prefillEndFromBegin(callback.owner as PlanInterventionActivity)
                        }
                        else -> {
                            (callback.owner as DateFieldEditableValue).updateClearButtonVisibility()
                        }
                    }
                }
                updateEditText()
            }
            // Clearing the reference on dismissal lets the next touch open a new picker.
            now.addOnDismissListener { datePickerDialog = null }

            // The hosting screen provides the fragment manager the picker is shown with
            val host = dateInputLayoutListener as DateInputLayoutCallback
            // Activities supply their supportFragmentManager and fragments their
            // childFragmentManager; a mismatched kind and owner type throws here before the picker
            // is shown.
            val fragmentManager = when (host.kind) {
                0 -> (host.owner as AbsenceActivity).supportFragmentManager
                1 -> (host.owner as CheckDetectorActivity).supportFragmentManager
                2 -> (host.owner as ContainersOutofStockActivity).supportFragmentManager
                3 -> (host.owner as DetectorActivity).supportFragmentManager
                4 -> (host.owner as EquipmentFormFragment).childFragmentManager
                5 -> (host.owner as InterventionFormFragment).childFragmentManager
                6 -> (host.owner as PlanInterventionActivity).supportFragmentManager
                else -> {
                    // For a custom date field, the owner's value listener decides which tracking
                    // activity hosts the picker.
                    val valueCallback =
                        (host.owner as DateFieldEditableValue).valueListener as CustomFieldValueCallback
                    when (valueCallback.kind) {
                        0 -> (valueCallback.activity as AbstractTrackingActivity).supportFragmentManager
                        else -> (valueCallback.activity as TimeTrackingRangeActivity).supportFragmentManager
                    }
                }
            }
            now.show(fragmentManager, null)
            // Storing the shown picker makes further touches do nothing until it is dismissed.
            datePickerDialog = now
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
