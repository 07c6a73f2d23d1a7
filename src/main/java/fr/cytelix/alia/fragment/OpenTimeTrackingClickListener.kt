/*
 * Opens the meal or the hotel screen for one date and the fragment's employee, in read-only mode
 * unless the listener was built as editable. The intent is started through the owner fragment's
 * launcher, and a null owner makes the click do nothing.
 */
package fr.cytelix.alia.fragment

import android.content.Intent
import android.view.View
import fr.cytelix.alia.activity.TimeTrackingHotelActivity
import fr.cytelix.alia.activity.TimeTrackingMealActivity
import java.time.LocalDate

class OpenTimeTrackingClickListener(
    val owner: TimeRangeLauncher?,
    val date : LocalDate,
    val isEditable : Boolean,
    val action : Int
) : View.OnClickListener{

    override fun onClick(view: View?) {
        if (owner == null) return
        when(action){
            // Action 0 opens the meal screen; every other value opens the hotel screen, with the
            // same extras.
            0 -> {
                val isReadOnly = !isEditable
                val fragment = (owner as TimeRangeLauncher).fragment
                val launcher = fragment.requestPermissionLauncher
                val intent = Intent(fragment.requireContext(), TimeTrackingMealActivity::class.java)
                // The date, employee id and read-only flag travel as extras under these keys, so
                // the target screen must read them under the same keys.
                intent.putExtra("date", date)
                intent.putExtra("employeeId", fragment.employeeId)
                intent.putExtra("isReadOnly", isReadOnly)
                launcher.launch(intent)
            }
            else -> {
                val isReadOnly = !isEditable
                val fragment = (owner as TimeRangeLauncher).fragment
                val launcher = fragment.requestPermissionLauncher
                val intent = Intent(fragment.requireContext(), TimeTrackingHotelActivity::class.java)
                intent.putExtra("date", date)
                intent.putExtra("employeeId", fragment.employeeId)
                intent.putExtra("isReadOnly", isReadOnly)
                launcher.launch(intent)
            }
        }
    }
}
