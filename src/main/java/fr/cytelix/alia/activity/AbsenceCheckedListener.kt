/*
 * Forwards radio-group changes to the activity's half-day handler; both mode branches make the
 * same call and ignore `checkedId`.
 */
package fr.cytelix.alia.activity

import android.widget.RadioGroup

class AbsenceCheckedListener(val activity: AbsenceActivity, val mode: Int): RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when(mode) {
            0 -> activity.onHalfDayChanged(group)
            else -> activity.onHalfDayChanged(group)
        }
    }
}
