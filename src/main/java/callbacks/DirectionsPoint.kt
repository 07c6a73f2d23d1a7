package callbacks

import fr.cytelix.alia.fragment.FragmentRef
import fr.cytelix.utils.ItemConsumer
import java.time.LocalDate

/**
 * Event of AppEventHub.dataEvents: the time tracking of the local user [userId] on [date] was
 * stored again (kind 3: after it was sent to the server). The time-tracking screen listening
 * (WeekTimeTrackingFragment's FragmentRef) redraws that day when it shows this user; other
 * listeners are left alone.
 */
class DirectionsPoint(
    @JvmField val userId: Long,
    @JvmField val date: LocalDate,
    @JvmField val kind: Int
) : ItemConsumer {

    override fun accept(item: Any?) {
        val fragment = (item as? FragmentRef)?.fragment ?: return
        if (!fragment.isAdded || fragment.currentUserId != userId) return
        if (fragment.isMonthMode()) {
            fragment.binding.calendarView.notifyDateChanged(date)
        } else {
            fragment.binding.weekCalendarView.notifyDateChanged(date)
        }
        if (fragment.selectedDate == date) {
            fragment.refreshTimeTrackings(date)
        }
    }
}
