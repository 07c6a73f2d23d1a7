/*
 * Binds each day cell of a week calendar in the same way as CalendarDayBinder. It loads the day's
 * trackings from TimeTrackingDao for the fragment's current user and employee, and it routes cell
 * taps to setSelectedDate.
 */
package fr.cytelix.alia.fragment

import android.view.View
import com.kizitonwose.calendar.view.ViewContainer
import com.kizitonwose.calendar.core.WeekDay
import com.kizitonwose.calendar.core.WeekDayPosition
import fr.cytelix.alia.model.dao.TimeTrackingDao

class WeekDayBinder(
    val fragment: WeekTimeTrackingFragment
) : com.kizitonwose.calendar.view.WeekDayBinder<CalendarDayViewHolder> {
    override fun bind(view: CalendarDayViewHolder, any: WeekDay) {
        val holder = view as CalendarDayViewHolder
        val day = any as WeekDay
        val localDate = day.date
        val selectedDate = fragment.selectedDate
        val trackings = TimeTrackingDao.getTrackings(
            fragment.currentUserId, fragment.employeeId, day.date
        )
        // These become the third and fourth arguments of holder.bind: whether the day lies in the
        // week range, and whether it equals the fragment's selected date.
        val isSelected = day.position == WeekDayPosition.RangeDate
        val isToday = day.date.isEqual(selectedDate)
        holder.bind(localDate, trackings, isSelected, isToday)
    }

    override fun create(view: View): CalendarDayViewHolder {
        return CalendarDayViewHolder(
            view, fragment::setSelectedDate
        )
    }
}
