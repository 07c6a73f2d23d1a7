/*
 * Handles list clicks on the absence screen. Mode 0 records a new selected type position and
 * reloads absence types; any other mode only stores the chosen absence type position.
 */
package fr.cytelix.alia.activity

import android.view.View
import android.widget.AdapterView

class AbsenceItemClickListener(val activity: AbsenceActivity, val mode: Int) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(mode) {
            0 -> with(activity) {
                // A negative position means nothing is selected yet; clicking the current position
                // again skips the reload.
                if(selectedTypePosition < 0 || selectedTypePosition != position) {
                    selectedTypePosition = position
                    loadAbsenceTypes(true)
                }
            }
            else -> activity.selectedAbsenceTypePosition = position
        }
    }
}
