/*
 * Binds each day cell of a month calendar to the state of a WeekTimeTrackingFragment. It loads
 * that day's trackings from TimeTrackingDao for the fragment's current user and employee. It also
 * flags whether the day belongs to the shown month and whether it is the selected date.
 */
package fr.cytelix.alia.fragment

import com.kizitonwose.calendar.view.MonthDayBinder
import android.view.View
import com.kizitonwose.calendar.view.ViewContainer
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import fr.cytelix.alia.model.dao.TimeTrackingDao

class CalendarDayBinder(
    val fragment: WeekTimeTrackingFragment
) : MonthDayBinder<CalendarDayViewHolder> {

    override fun bind(view: CalendarDayViewHolder, any: CalendarDay) {
        val holder = view as CalendarDayViewHolder
        val day = any as CalendarDay
        val localDate = day.date
        val selectedDay = fragment.selectedDate

        holder.bind(
            localDate, TimeTrackingDao.getTrackings(
                fragment.currentUserId, fragment.employeeId, day.date
            ), day.position == DayPosition.MonthDate, day.date.isEqual(selectedDay)
        )
    }

    /**
     * Each cell reports taps through the fragment's setSelectedDate.
     */
    override fun create(view: View): CalendarDayViewHolder {
        return CalendarDayViewHolder(
            view, fragment::setSelectedDate
        )
    }
}
