package section

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter made of [SectionHeader]s shown one after the other, each as its header
 * row then its rows.
 */
class SectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The sections, in display order. */
    @JvmField val sections = ArrayList<SectionHeader>()

    /** The place of each added section in this adapter. */
    @JvmField val sectionStates = HashMap<SectionHeader, SectionState>()

    fun addSection(section: SectionHeader) {
        sections.add(section)
        sectionStates[section] = SectionState(this, section)
        notifyDataSetChanged()
    }

    /** Same as [addSection]. */
    fun add(section: SectionHeader) = addSection(section)

    fun removeAllSections() {
        sections.clear()
        sectionStates.clear()
    }

    /** Same as [removeAllSections]. */
    fun clearSections() = removeAllSections()

    /** Redraws every row, e.g. after the sections' data changed. */
    fun refresh() = notifyDataSetChanged()

    /** Adapter position of the section's first row (its header when it has one). */
    fun getSectionPosition(section: SectionHeader): Int {
        var start = 0
        for (s in sections) {
            if (s === section) return start
            start += s.sectionItemsTotal
        }
        throw IllegalArgumentException("Invalid section")
    }

    override fun getItemCount(): Int = sections.sumOf { it.sectionItemsTotal }

    /** The section holding an adapter position and the position inside it (-1 for the header). */
    private fun locate(position: Int): Pair<Int, Int> {
        var start = 0
        sections.forEachIndexed { index, section ->
            val total = section.sectionItemsTotal
            if (position < start + total) {
                val inSection = position - start
                return index to if (section.hasHeader) inSection - 1 else inSection
            }
            start += total
        }
        throw IndexOutOfBoundsException("Invalid position $position")
    }

    // Two view types per section: 2*index for its header, 2*index+1 for its rows.
    override fun getItemViewType(position: Int): Int {
        val (index, row) = locate(position)
        return 2 * index + if (row < 0) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val section = sections[viewType / 2]
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType % 2 == 0) {
            section.getHeaderViewHolder(inflater.inflate(section.config.headerLayoutId!!, parent, false))
        } else {
            section.getItemViewHolder(inflater.inflate(section.config.itemLayoutId, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (index, row) = locate(position)
        val section = sections[index]
        if (row < 0) section.onBindHeaderViewHolder(holder) else section.onBindItemViewHolder(holder, row)
    }
}
