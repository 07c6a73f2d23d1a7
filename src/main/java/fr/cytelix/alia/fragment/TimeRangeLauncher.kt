/*
 * Opens TimeTrackingRangeActivity for a clicked date through the fragment's
 * requestPermissionLauncher, with the date and the fragment's employeeId as extras;
 * TimeRangeAdapter casts its listener entry to this class.
 */
package fr.cytelix.alia.fragment

import android.content.Intent
import fr.cytelix.alia.activity.TimeTrackingRangeActivity
import java.time.LocalDate

class TimeRangeLauncher(
    val fragment: WeekTimeTrackingFragment,
) : TrackingEntry {
    fun onDateClick(date: LocalDate) {
        fragment.requestPermissionLauncher.launch(
            Intent(fragment.requireContext(), TimeTrackingRangeActivity::class.java).apply {
                putExtra("date", date)
                putExtra("employeeId", fragment.employeeId)
            })
    }
}
