package sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.PdfViewHolder
import section.SectionConfig

/**
 * A [section.SectionHeader] whose header and rows are the app's [PdfViewHolder]s, built and bound
 * through the create...Holder/bind... methods.
 */
abstract class SectionHeader(config: SectionConfig) : section.SectionHeader(config) {

    /**
     * Holder of the row shown when the section has nothing to show. [section.SectionAdapter] has no
     * empty state, so it never asks for one.
     */
    abstract fun createEmptyHolder(itemView: View): PdfViewHolder

    abstract fun createHeaderHolder(itemView: View): PdfViewHolder

    abstract fun createItemHolder(itemView: View): PdfViewHolder

    abstract fun bindHeader(holder: PdfViewHolder)

    abstract fun bindItem(holder: PdfViewHolder, position: Int)

    final override fun getHeaderViewHolder(v: View): RecyclerView.ViewHolder = createHeaderHolder(v)

    final override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = createItemHolder(view)

    final override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) = bindHeader(holder as PdfViewHolder)

    final override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindItem(holder as PdfViewHolder, position)
}
