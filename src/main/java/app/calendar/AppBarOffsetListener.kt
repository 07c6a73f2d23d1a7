/*
 * Hides every status floating action button once the app bar has scrolled to 90% or more of its
 * range, and otherwise shows only those whose entry in host.e at the same index is true; host.b
 * and host.e are read as parallel, index-aligned collections.
 */
package app.calendar

import androidx.emoji2.text.q_2
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class AppBarOffsetListener(
    private val host: q_2
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

        val offset = abs(verticalOffset).toDouble()
        // Example: a scroll range of 200 px gives a threshold of 180, so the buttons hide from
        // offset 180 on.
        val scrollThreshold = appBarLayout.totalScrollRange * 0.9

        @Suppress("UNCHECKED_CAST")
        val stylers = host.b as List<InterventionStatusStyler>

        if (offset >= scrollThreshold) {
            stylers.forEach { styler ->
                styler.fab.hide()
            }
        } else {
            stylers.forEachIndexed { index, styler ->
                if ((host.e as BooleanArray)[index]) {
                    styler.fab.show()
                }
            }
        }
    }
}
