package app.adapter2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.a_2
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.WeekCalendarView
import fr.cytelix.solica.interventions.SelectOrderActivity

/**
 * kind picks the behaviour and how target is cast. 0 drives scrollbars on an
 * InterventionCheckListener. 1 and 2 refresh a CalendarView or WeekCalendarView. Any other value
 * pages a SelectOrderActivity.
 */
class ScrollListener(val kind: Int, val target: Any) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            0 -> {
                val listener = target as InterventionCheckListener
                val horizontalOffset = rv.computeHorizontalScrollOffset()
                val verticalOffset = rv.computeVerticalScrollOffset()
                val verticalRange = listener.list.computeVerticalScrollRange()
                val viewHeight = listener.viewHeight
                val thumbMinSize = listener.minThumbSize
                // The bar shows only when the content is taller than the view and the view is at
                // least the minimum thumb size. That also keeps verticalRange above zero for the
                // divisions below.
                listener.verticalVisible = verticalRange - viewHeight > 0 && viewHeight >= thumbMinSize

                val horizontalRange = listener.list.computeHorizontalScrollRange()
                val visibleWidth = listener.width
                listener.horizontalVisible = horizontalRange - visibleWidth > 0 && visibleWidth >= thumbMinSize

                if (listener.verticalVisible || listener.horizontalVisible) {
                    if (listener.verticalVisible) {
                        // Integer math apart from the first factor. Example: viewHeight 400,
                        // offset 600, range 1200 gives Y = (200 + 600) * 400 / 1200 = 266 and
                        // height = 160000 / 1200 = 133, capped at viewHeight.
                        listener.verticalThumbY = ((viewHeight.toFloat() / 2f + verticalOffset) * viewHeight / verticalRange).toInt()
                        listener.verticalThumbHeight = minOf(viewHeight, viewHeight * viewHeight / verticalRange)
                    }

                    if (listener.horizontalVisible) {
                        listener.horizontalThumbX = ((visibleWidth.toFloat() / 2f + horizontalOffset) * visibleWidth / horizontalRange).toInt()
                        listener.horizontalThumbWidth = minOf(visibleWidth, visibleWidth * visibleWidth / horizontalRange)
                    }

                    // Only the hidden state (0) and the shown state (1) are moved to shown. Any
                    // other fade state is left to run.
                    if (listener.fadeState == 0 || listener.fadeState == 1) {
                        listener.setState(1)
                    }

                }
                else {
                    // Calls setState only on a real change to hidden.
                    if (listener.fadeState != 0) {
                        listener.setState(0)
                    }
                }
            }
            // Kinds 1 and 2 ignore scroll deltas and act only in onScrollStateChanged.
            1 -> {
            }
            2 -> {

            }
            else -> {
                val activity = target as SelectOrderActivity
                // No further page is requested while loading is set or when no search was
                // requested.
                if (!activity.loading && activity.searchRequested) {
                    val layoutManager = rv.layoutManager as LinearLayoutManager?
                    if (layoutManager != null) {
                        // last completely visible item
                        val lastView = layoutManager.findOneVisibleChild(layoutManager.childCount - 1, -1, true, false)
                        val lastDisplayedPosition = if (lastView != null)
                            a_2.J(lastView)
                        else -1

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

    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        when (kind) {
            1 -> {
                // The calendar refreshes only once scrolling has settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    CalendarView.q0(target as CalendarView).r()
                }
            }
            2 -> {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    WeekCalendarView.q0(target as WeekCalendarView).r()
                }
            }
        }
    }
}
