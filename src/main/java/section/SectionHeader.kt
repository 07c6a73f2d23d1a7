package section

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One section of a [SectionAdapter]: an optional header row followed by [getItemCount] rows, each
 * inflated from the layouts of its [SectionConfig].
 */
abstract class SectionHeader(val config: SectionConfig) {

    val hasHeader: Boolean get() = config.headerLayoutId != null

    /** Number of rows, the header excluded. */
    abstract fun getItemCount(): Int

    abstract fun getItemViewHolder(view: View): RecyclerView.ViewHolder

    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    open fun getHeaderViewHolder(v: View): RecyclerView.ViewHolder =
        throw UnsupportedOperationException("This section has no header view holder")

    open fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {}

    /** Rows taken in the adapter: the header (if any) plus the rows. */
    val sectionItemsTotal: Int get() = getItemCount() + if (hasHeader) 1 else 0
}
