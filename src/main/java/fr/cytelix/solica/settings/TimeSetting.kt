package fr.cytelix.solica.settings

import android.app.TimePickerDialog
import android.widget.LinearLayout
import android.widget.TextView
import com.mikepenz.iconics.typeface.IIcon
import java.util.Locale

/**
 * A switch setting whose content is a time of day: timeLabel, then timeValue ("HH:mm"); tapping the
 * value opens a 24-hour time picker, and the time chosen is shown and passed to timeListener.
 */
class TimeSetting(
    title: String?,
    icon: IIcon,
    checked: Boolean,
    onChange: Any?
) : IconSwitchSetting(title, icon, checked, onChange), android.app.TimePickerDialog.OnTimeSetListener {

    @JvmField
    var timeLabel: String? = null

    /** "HH:mm"; a missing or unreadable value opens the picker on 17:00. */
    @JvmField
    var timeValue: String? = null

    @JvmField
    var timeListener: PreferenceToggleListener? = null

    @JvmField
    var timeView: TextView? = null

    override fun addContent(parent: LinearLayout) {
        val context = parent.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.layoutParams = LinearLayout.LayoutParams(-1, -2)
        val label = TextView(context)
        label.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        label.text = timeLabel
        row.addView(label)
        val value = TextView(context)
        value.layoutParams = LinearLayout.LayoutParams(-2, -2)
        value.text = timeValue
        value.setOnClickListener {
            val parts = timeValue?.split(":")
            val hour = parts?.getOrNull(0)?.toIntOrNull() ?: 17
            val minute = parts?.getOrNull(1)?.toIntOrNull() ?: 0
            TimePickerDialog(context, { _, h, m ->
                val text = String.format(Locale.US, "%02d:%02d", h, m)
                timeValue = text
                value.text = text
                timeListener?.applyTime(text)
            }, hour, minute, true).show()
        }
        row.addView(value)
        parent.addView(row)
        timeView = value
    }

    /** The time text, under the name the time picker click (PdfClickListener kind 10) reads. */
    val valueField: TextView
        get() = timeView!!

    /** A time picked in a picker opened on this setting: shown, stored and passed to timeListener. */
    override fun onTimeSet(view: android.widget.TimePicker?, hourOfDay: Int, minute: Int) {
        val text = String.format(Locale.US, "%02d:%02d", hourOfDay, minute)
        timeValue = text
        timeView?.text = text
        timeListener?.applyTime(text)
    }

    override fun setContentEnabled(enabled: Boolean) {
        timeView?.isEnabled = enabled
    }
}
