package filters

import android.widget.Filter
import fr.cytelix.utils.TextViewWithImageAdapter

/**
 * The filter of a list adapter ([kind] 3: a TextViewWithImageAdapter): keeps the items of the
 * adapter's full list whose label contains the typed text, ignoring case (an empty text keeps
 * them all), and makes them the adapter's filteredItems.
 */
class AdapterFilter(private val kind: Int, private val adapter: TextViewWithImageAdapter) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val text = constraint?.toString()?.trim().orEmpty()
        val kept = if (text.isEmpty()) {
            adapter.items
        } else {
            adapter.items.filter { adapter.getLabel(it).contains(text, ignoreCase = true) }
        }
        return FilterResults().apply {
            values = kept
            count = kept.size
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        adapter.filteredItems = (results?.values as? List<Any>) ?: adapter.items
        if ((results?.count ?: 0) > 0) adapter.notifyDataSetChanged() else adapter.notifyDataSetInvalidated()
    }

}
