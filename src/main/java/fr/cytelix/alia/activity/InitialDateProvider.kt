/*
 * Supplies the date, in UTC milliseconds, that a date input opens on, which is today from
 * MaterialDatePicker by default. Only mode 0, for an AbsenceActivity, departs from that default,
 * and only for the start date field.
 */
package fr.cytelix.alia.activity

import com.google.android.material.datepicker.MaterialDatePicker
import fr.cytelix.solica.utils.views.DateInputLayout
import fr.cytelix.solica.utils.views.DateMillisProvider

class InitialDateProvider(private val mode: Int, private val activity: Any) : DateMillisProvider() {
    override fun toMillis(layout: DateInputLayout): Long {
        when(mode) {
            0 -> {
                // The cast throws when mode 0 is paired with anything other than an
                // AbsenceActivity.
                activity as AbsenceActivity
                var clampDate: Long? = null
                // An empty start date picker opens on the end date when one is set
                if (layout == activity.binding.startDateLayout &&
                    activity.binding.startDateLayout.dateInMillis == null &&
                    activity.binding.endDateLayout.dateInMillis != null)
                    clampDate = activity.binding.endDateLayout.dateInMillis

                // A filled start field, and the end field, still get today here rather than their
                // own value.
                return clampDate ?: MaterialDatePicker.todayInUtcMilliseconds()
            }
            else -> {
                return MaterialDatePicker.todayInUtcMilliseconds()
            }
        }
    }
}
