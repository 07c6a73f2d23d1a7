/*
 * Shows an hour and minute as 24-hour "HH:mm" text and opens a MaterialTimePicker when touched.
 * The text is empty unless both the hour and the minute are set, and assigning either one
 * re-renders it. The listener must be a ChoiceItem whose position picks the activity or fragment
 * that supplies the fragment manager for the picker. A confirmed choice writes the hour and minute
 * back, and both are kept across state saves in a TimeSavedState.
 */
package fr.cytelix.solica.utils.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import fr.cytelix.alia.activity.ChoiceItem
import fr.cytelix.alia.activity.TimeTrackingRangeActivity
import fr.cytelix.solica.interventions.PlanInterventionActivity
import app.intervention.form.InterventionFormFragment
import androidx.customview.view.AbsSavedState

open class TimeInputLayout(context: Context, attrs: AttributeSet?) : TouchTextInputLayout(context, attrs),
    TouchLayoutListener {
    var hour: Int? = null
        set(value) {
            field = value
            updateEditText()
        }
    var minute: Int? = null
        set(value) {
            field = value
            updateEditText()
        }

    /**
     * Renames only the generated setter, so it does not clash with the explicit
     * setTimeInputLayoutListener of the same JVM signature.
     */
    @set:JvmName("setTimeInputLayoutListenerProperty")
    var timeInputLayoutListener: ViewSupportBase? = null

    // The Java-style setter its Kotlin callers call.
    fun setTimeInputLayoutListener(listener: ViewSupportBase?) {
        timeInputLayoutListener = listener
    }

    init {
        setTouchTextInputLayoutListener(this)
    }

    fun isComplete(): Boolean = hour != null && minute != null

    /**
     * Non-null only while a picker opened by this view is showing; the dismiss listener resets it.
     */
    var timePickerDialog: MaterialTimePicker? = null

    fun updateEditText() {
        // Both parts are zero-padded to two digits, so hour 9 and minute 5 give "09:05".
        editText?.setText(if (isComplete()) String.format("%1\$02d:%2\$02d", hour, minute) else "")
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val castState = state as? TimeSavedState
        if (castState == null) {
            super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(castState.selection)
            // Each of these setters re-renders the text, and the text stays empty until both
            // values are non-null.
            hour = castState.hour
            minute = castState.minute
            updateEditText()
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = super.onSaveInstanceState()
        return TimeSavedState(state as AbsSavedState?).apply {
            hour = this@TimeInputLayout.hour
            minute = this@TimeInputLayout.minute
        }
    }

    override fun onLayoutTouched(v: TouchTextInputLayout) {
        // A picker opens only when a listener is present and none is already showing; unset parts
        // start the picker at 0.
        if (timeInputLayoutListener != null && timePickerDialog == null) {
            val title = hint

            //Assign start time if exists, then build TimePicker
            val timePickerDialog = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setHour(hour ?: 0)
                .setMinute(minute ?: 0)
                .setTitleText(title?.toString())
                .build()
            timePickerDialog.addOnPositiveButtonClickListener {
                // The hour is stored before the minute, so when the minute was unset the text
                // stays empty until the second assignment.
                hour = timePickerDialog.hour
                minute = timePickerDialog.minute
            }
            // The local picker shadows the property, so the property is reached through this.
            timePickerDialog.addOnDismissListener { this.timePickerDialog = null }

            // The hosting screen provides the fragment manager the picker is shown with
            val callback = timeInputLayoutListener as ChoiceItem
            // Position 0 and the else branch use an activity's supportFragmentManager and position
            // 1 a fragment's childFragmentManager; a payload of another type throws a
            // ClassCastException.
            val fragmentManager = when (callback.position) {
                0 -> (callback.payload as TimeTrackingRangeActivity).supportFragmentManager
                1 -> (callback.payload as InterventionFormFragment).childFragmentManager
                else -> (callback.payload as PlanInterventionActivity).supportFragmentManager
            }
            timePickerDialog.show(fragmentManager, null)
            // Storing the shown picker makes further touches do nothing until it is dismissed.
            this.timePickerDialog = timePickerDialog
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }

}
