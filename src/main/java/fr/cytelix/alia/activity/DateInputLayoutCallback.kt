package fr.cytelix.alia.activity

import com.google.android.material.datepicker.MaterialDatePicker
import fr.cytelix.solica.utils.views.DateInputLayout

/**
 * Ties a date field to the screen that hosts it: [kind] says which screen [owner] is (the date
 * field reads both to hand the picked date back and to find the fragment manager). An empty field
 * opens its picker on today.
 */
open class DateInputLayoutCallback(@JvmField val kind: Int, @JvmField val owner: Any) :
    fr.cytelix.solica.utils.views.DateMillisProvider() {

    override fun toMillis(dateInputLayout: DateInputLayout): Long =
        MaterialDatePicker.todayInUtcMilliseconds()
}
