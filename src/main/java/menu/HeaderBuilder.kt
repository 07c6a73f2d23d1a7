package menu

import androidx.annotation.LayoutRes
import section.SectionConfig

/** Layouts of a menu section, set as fields, then [build] into its [SectionConfig]. */
class HeaderBuilder {
    @JvmField @LayoutRes var headerLayout: Int = 0
    @JvmField @LayoutRes var itemLayout: Int = 0
    /** Row shown for an empty section; [section.SectionAdapter] has no empty state, so unused. */
    @JvmField @LayoutRes var emptyLayout: Int = 0

    fun build(): SectionConfig {
        val config = SectionConfig().layout(itemLayout)
        if (headerLayout != 0) config.headerLayout(headerLayout)
        return config.build()
    }
}
