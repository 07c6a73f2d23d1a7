/*
 * Formats a Duration as zero-padded total hours, a locale-aware hour unit and zero-padded leftover
 * minutes, so 125 minutes gives "02 h 05" when the unit is "h".
 */
package fr.cytelix.alia.model

import android.icu.text.MeasureFormat
import android.icu.util.MeasureUnit
import android.os.Build
import androidx.annotation.RequiresApi
import java.time.Duration
import java.util.Locale

object DurationFormat {
    @RequiresApi(Build.VERSION_CODES.O)
    fun formatDuration(locale: Locale, duration: Duration): String {
        // getUnitDisplayName exists only from API 28, so older devices get a literal "h".
        val hourSuffix = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val isNarrowSupported =
                MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.NARROW)
            val unit = isNarrowSupported.getUnitDisplayName(MeasureUnit.HOUR)
            unit
        } else {
            "h"
        }
        // toMinutesPart is only used from API 31; earlier, toMinutes() % 60 gives the same
        // leftover, such as 125 % 60 = 5. Hours are not wrapped at 24, so 26 hours prints as "26".
        val formatted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            String.format(
                "%02d %s %02d",
                duration.toHours(),
                hourSuffix,
                duration.toMinutesPart()
            )
        else
            String.format(
                "%02d %s %02d",
                duration.toHours(),
                hourSuffix,
                duration.toMinutes() % 60
            )
        return formatted
    }

}
