package section

import androidx.annotation.LayoutRes

/**
 * Layouts of a [SectionHeader]: the row layout and the optional header layout, set with the
 * builder calls SectionConfig().layout(..).headerLayout(..).build().
 */
class SectionConfig {
    @LayoutRes var itemLayoutId: Int = 0
        private set
    @LayoutRes var headerLayoutId: Int? = null
        private set

    fun layout(@LayoutRes layoutId: Int): SectionConfig = apply { itemLayoutId = layoutId }

    fun headerLayout(@LayoutRes layoutId: Int): SectionConfig = apply { headerLayoutId = layoutId }

    fun build(): SectionConfig {
        require(itemLayoutId != 0) { "A section needs a row layout" }
        return this
    }
}
