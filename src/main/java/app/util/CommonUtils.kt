/*
 * Standalone helpers exposed to Java as CommonUtils: byte range comparison, French duration text,
 * relative day labels and reading a Reader fully into a string.
 */
@file:JvmName("CommonUtils")

package app.util

import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import fr.cytelix.loka.R
import fr.cytelix.solica.utils.Tools
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Compares length bytes of a from thisOffset with b from otherOffset and stops at the first
 * difference. Nothing checks bounds, so a range past either array throws
 * ArrayIndexOutOfBoundsException, and a length of zero or less returns true.
 */
fun regionMatches(thisOffset: Int, otherOffset: Int, length: Int, a: ByteArray, b: ByteArray): Boolean {
    var i = 0

    while (i < length) {
        if (a[i + thisOffset] != b[i + otherOffset]) {
            return false
        }

        ++i
    }

    return true
}

/**
 * Format a duration as days, hours and minutes
 * @param seconds : duration in seconds
 * @return duration as a string
 */
fun formatDuration(seconds: Long): String {
    if (seconds < 0) throw IllegalArgumentException("seconds must be null or positive")
    // For example, 90061 seconds gives 1 day with 3661 left, then 1 hour and 1 minute, printed as
    // "1 jour 1 heure 1 minute". Leftover seconds are dropped.
    val days = seconds / 86400
    val secondsLeft = seconds % 86400
    val hours = secondsLeft / 3600
    val minutes = secondsLeft % 3600 / 60
    val strings = ArrayList<String>()
    if (days > 0) {
        strings.add(
            String.format(
                Locale.getDefault(),
                "%d jour" + if (days >= 2) "s" else "",
                days
            )
        )
    }
    // Hours appear whenever days do, so 86400 gives "1 jour 0 heure 0 minute". Minutes are always
    // printed, and only counts of 2 or more take the plural s.
    if (hours > 0 || days > 0) {
        strings.add(
            String.format(
                Locale.getDefault(),
                "%d heure" + if (hours >= 2) "s" else "",
                hours
            )
        )
    }
    strings.add(
        String.format(
            Locale.getDefault(),
            "%d minute" + if (minutes >= 2) "s" else "",
            minutes
        )
    )
    return TextUtils.join(" ", strings)
}

/**
 * Format a date as 'Today', 'Yesterday', 'Tomorrow' or as a capitalized date
 * with the locale's best pattern for weekday, day, month and year
 * @param context : context
 * @param date : date
 * @return string
 */
fun formatRelativeDate(context: Context, date: Date): String {
    // Each calendar starts at the current time in the default zone. Adding to DAY_OF_YEAR rolls
    // the year over, so on 1 January the yesterday check still matches 31 December of the year
    // before.
    val today = Calendar.getInstance()
    today.add(Calendar.DAY_OF_YEAR, 0)
    val yesterday = Calendar.getInstance()
    yesterday.add(Calendar.DAY_OF_YEAR, -1)
    val tomorrow = Calendar.getInstance()
    tomorrow.add(Calendar.DAY_OF_YEAR, 1)
    val d = Calendar.getInstance()
    d.time = date
    return if (today[Calendar.YEAR] == d[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == d[Calendar.DAY_OF_YEAR]) {
        context.resources.getString(R.string.today)
    } else if (yesterday[Calendar.YEAR] == d[Calendar.YEAR] && yesterday[Calendar.DAY_OF_YEAR] == d[Calendar.DAY_OF_YEAR]) {
        context.resources.getString(R.string.yesterday)
    } else if (tomorrow[Calendar.YEAR] == d[Calendar.YEAR] && tomorrow[Calendar.DAY_OF_YEAR] == d[Calendar.DAY_OF_YEAR]) {
        context.resources.getString(R.string.tomorrow)
    } else {
        val dateFormat = SimpleDateFormat(
            DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEddMMMMyyyy"),
            Locale.getDefault()
        )
        Tools.capitalize(dateFormat.format(date))
    }
}

@Throws(IOException::class)
fun readAll(reader: Reader): String {
    val writer = StringWriter()
    // Reads 8 KB chunks until read returns -1. The reader is left open for the caller to close.
    val buffer = CharArray(1024 * 8)
    var count: Int=0
    while (reader.read(buffer).also { count = it } >= 0) {
        writer.write(buffer, 0, count)
    }
    return writer.toString()
}
