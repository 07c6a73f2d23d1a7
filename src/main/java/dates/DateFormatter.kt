package dates

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

/** Dates and durations as the intervention screens show them. */
object DateFormatter {

    /** The day in the device's date format (e.g. 15/12/2026); empty without a date. */
    @JvmStatic
    fun formatDate(context: Context, date: Date?): String =
        date?.let { DateFormat.getDateFormat(context).format(it) } ?: ""

    /** A duration in seconds as days, hours and minutes (see app.util.CommonUtils.formatDuration). */
    @JvmStatic
    fun formatDuration(seconds: Long): String = app.util.formatDuration(seconds)

    @JvmStatic
    fun formatDuration(seconds: Int): String = app.util.formatDuration(seconds.toLong())

    /** Today, yesterday, tomorrow or the full date. */
    @JvmStatic
    fun formatRelativeDate(context: Context, date: Date): String = app.util.formatRelativeDate(context, date)
}
