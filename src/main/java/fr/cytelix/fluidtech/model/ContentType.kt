/*
 * Lists the kinds of container content. Each kind has a lowercase code that FluidContainer matches
 * against the stored or received text, and a label read from a string resource.
 */
package fr.cytelix.fluidtech.model

import android.content.Context

enum class ContentType {

    NEW {
        override val code: String
            get() = "new"

        override fun label(context: Context): String = context.getString(2131821365)
    },
    REGENERATED {
        override val code: String
            get() = "regenerated"

        override fun label(context: Context): String = context.getString(2131821367)
    },
    CONSERVED {
        override val code: String
            get() = "conserved"

        override fun label(context: Context): String = context.getString(2131821364)
    },
    RECYCLED {
        override val code: String
            get() = "recycled"

        override fun label(context: Context): String = context.getString(2131821366)
    };

    /**
     * FluidContainer takes the first entry whose code equals the text. Any other text, or none at
     * all, gives no content type.
     */
    abstract val code:String
    abstract fun label(context: Context):String

    /** The label shown for this content type (same as label). */
    fun getLabel(context: Context): String = label(context)
}
