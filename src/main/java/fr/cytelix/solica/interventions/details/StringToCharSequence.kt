/*
 * A function object that turns a string into a SpannableStringBuilder coloured R.color.gray along
 * its full length, for callers that map strings to styled text.
 */
package fr.cytelix.solica.interventions.details

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import fr.cytelix.solica.R

/**
 * A function used to style a string with a colour span
 */
class StringToCharSequence(private val context: Context) : (String) -> CharSequence {

    override fun invoke(string: String): CharSequence {
        return SpannableStringBuilder()
            .apply {
                append(string)

                // The colour is resolved from context on each call, so it follows the current
                // theme resources.
                @ColorInt val dividerColor = ContextCompat.getColor(context, R.color.gray)

                // INCLUSIVE_EXCLUSIVE extends the colour to text inserted at the start later, but
                // not to text appended at the end.
                setSpan(
                    ForegroundColorSpan(dividerColor),
                    0, string.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
    }
}
