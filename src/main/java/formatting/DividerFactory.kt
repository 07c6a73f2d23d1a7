package formatting

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Text of a labelled value in the absence list, e.g. "From 12/03/24 morning" with the label in
 * bold.
 */
object DividerFactory {
    @JvmStatic
    fun formatLabel(label: String, value: String): CharSequence =
        SpannableStringBuilder().apply {
            append(label)
            setSpan(StyleSpan(Typeface.BOLD), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ")
            append(value)
        }
}
