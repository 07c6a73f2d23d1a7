package section

/** Where one section of a [SectionAdapter] sits in it. */
class SectionState(@JvmField val adapter: SectionAdapter, @JvmField val section: SectionHeader) {

    /** Adapter position of the section's first row (its header when it has one). */
    fun getStartPosition(): Int = adapter.getSectionPosition(section)
}
