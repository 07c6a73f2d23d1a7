/*
 * Returns the full month name in the default locale with its first letter uppercased, so "janvier"
 * becomes "Janvier".
 */
package fr.cytelix.alia.fragment

import java.time.Month
import java.time.format.TextStyle
import java.util.Locale

object MonthDisplayName : (Month) -> String {
    override fun invoke(month: Month): String {
        return month.getDisplayName(TextStyle.FULL, Locale.getDefault()).run {
            this.replaceFirstChar { it.uppercaseChar() }
        }
    }
}
