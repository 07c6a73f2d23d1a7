package fr.cytelix.alia.fragment

import a5.d_2
import android.view.View
import com.google.android.gms.internal.mlkit_vision_barcode.g0_2
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import fr.cytelix.alia.model.dao.TimeTrackingDao

class CalendarDayBinder(
    val fragment: WeekTimeTrackingFragment
) : d_2 {

    override fun a(view: g0_2, any: Any) {
        val holder = view as CalendarDayViewHolder
        val day = any as CalendarDay
        val localDate = day.date
        val selectedDay = fragment.selectedDate

        // Trackings are fetched from TimeTrackingDao on every bind. The third flag is true only
        // for days in the shown month, and the fourth only on the selected date.
        holder.bind(
            localDate, TimeTrackingDao.getTrackings(
                fragment.currentUserId, fragment.employeeId, day.date
            ), day.position == DayPosition.MonthDate, day.date.isEqual(selectedDay)
        )
    }

    override fun b(view: View): CalendarDayViewHolder {
        return CalendarDayViewHolder(
            view, fragment::onClickDate
        )
    }
}
