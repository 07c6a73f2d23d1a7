package headers

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The header row of a list that states how many items follow (e.g. "3 PDF files"); the adapter
 * sets the text of binding.secondary.
 */
class CountHeaderHolder(val binding: Binding) : RecyclerView.ViewHolder(binding.root) {

    /** The header's views: root, and secondary, the count text. */
    class Binding(val root: View, val secondary: TextView)
}
