package app.sections

import androidx.annotation.LayoutRes
import section.SectionConfig

/** Sets a section's layouts as properties, then [build]s its [SectionConfig]. */
class SectionParamsBuilder {
    @LayoutRes var itemLayoutId: Int = 0
    /** Null for a section without header. */
    @LayoutRes var headerLayoutId: Int? = null

    fun build(): SectionConfig {
        val config = SectionConfig().layout(itemLayoutId)
        headerLayoutId?.let { config.headerLayout(it) }
        return config.build()
    }
}
