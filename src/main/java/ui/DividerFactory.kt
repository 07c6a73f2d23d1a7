package ui

import android.content.Context
import android.view.View
import com.google.android.material.divider.MaterialDivider

/** The horizontal separator put between the rows of the leak and manipulation lists. */
object DividerFactory {

    @JvmStatic
    fun create(context: Context): View = MaterialDivider(context)
}
