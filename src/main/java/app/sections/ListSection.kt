/*
 * Adapts SectionHeader's callbacks, which work on plain RecyclerView.ViewHolder, to abstract
 * methods typed on PdfViewHolder. A subclass only creates and binds PdfViewHolders. The final
 * overrides stop it from replacing this routing.
 */
package app.sections

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.PdfViewHolder
import section.SectionConfig
import section.SectionHeader

/**
 * A [SectionHeader] whose header and rows are the app's [PdfViewHolder]s, built and bound through
 * the create.../bind... methods.
 */
abstract class ListSection(config: SectionConfig) : SectionHeader(config) {

    abstract fun createHeaderViewHolder(view: View): PdfViewHolder

    abstract fun createItemViewHolder(view: View): PdfViewHolder

    abstract fun bindHeaderViewHolder(holder: PdfViewHolder)

    abstract fun bindItemViewHolder(holder: PdfViewHolder, position: Int)

    final override fun getHeaderViewHolder(v: View): RecyclerView.ViewHolder = createHeaderViewHolder(v)

    final override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = createItemViewHolder(view)

    /**
     * A holder that is not a PdfViewHolder throws ClassCastException here instead of reaching
     * bindHeaderViewHolder.
     */
    final override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) =
        bindHeaderViewHolder(holder as PdfViewHolder)

    /**
     * position is passed on unchanged from the library's call.
     */
    final override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindItemViewHolder(holder as PdfViewHolder, position)
}
