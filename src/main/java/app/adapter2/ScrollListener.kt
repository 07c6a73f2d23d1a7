package app.adapter2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.cytelix.solica.interventions.SelectOrderActivity

/**
 * Pages a SelectOrderActivity. kind 0 (RecyclerView's fast scroller) and kinds 1 and 2 (the
 * calendar views' own scroll listeners) were copies of library listeners; RecyclerView and the
 * calendar library register those themselves.
 */
class ScrollListener(val kind: Int, val target: Any) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            else -> {
                val activity = target as SelectOrderActivity
                // No further page is requested while loading is set or when no search was
                // requested.
                if (!activity.loading && activity.searchRequested) {
                    val layoutManager = rv.layoutManager as LinearLayoutManager?
                    if (layoutManager != null) {
                        // last completely visible item
                        val lastDisplayedPosition = layoutManager.findLastCompletelyVisibleItemPosition()

                        // Loads the next page once the last fully visible row is within the last
                        // three. With 20 items that is position 17 or later. With no visible child
                        // the position is -1, which still triggers when the adapter holds two
                        // items or fewer.
                        if (lastDisplayedPosition >= activity.adapter.itemCount - 3) {
                            activity.loadOrders(activity.page + 1)
                        }
                    }
                }
            }
        }
    }
}
