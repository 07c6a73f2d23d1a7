/*
 * Fills the second text of a text-pair row with localized min and max range labels, one per line,
 * and hides that text when neither bound is given.
 */
package intervention.step

import android.view.View

import app.adapter2.PdfViewHolder
import app.ui.binding.TextPairBinding
import fr.cytelix.solica.R

class RangeLabelsController(@JvmField val binding: TextPairBinding) : PdfViewHolder(binding.root) {

    fun setRangeLabels(min: Int?, max: Int?) {
        val context = itemView.context
        val rangeMessages = mutableListOf<String>()

        if (min != null) {
            rangeMessages += context.getString(R.string.minLabel, min)
        }
        if (max != null) {
            rangeMessages += context.getString(R.string.maxLabel, max)
        }

        // For example, min 2 and max null give only the min label, while two null bounds clear the
        // text and set GONE so the row collapses.
        if (rangeMessages.isEmpty()) {
            binding.secondText.text = null
            binding.secondText.visibility = View.GONE
        } else {
            binding.secondText.text = rangeMessages.joinToString("\n")
            binding.secondText.visibility = View.VISIBLE
        }
    }
}
