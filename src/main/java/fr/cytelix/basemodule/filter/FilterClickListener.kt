/*
 * Handles a view click by opening the activity's filter type chooser; both mode branches make the
 * same call.
 */
package fr.cytelix.basemodule.filter

import android.view.View

class FilterClickListener(
    val activity: FiltersActivity,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(this.mode) {
            0 -> activity.showFilterTypeChooser()
            else -> activity.showFilterTypeChooser()
        }
    }
}
