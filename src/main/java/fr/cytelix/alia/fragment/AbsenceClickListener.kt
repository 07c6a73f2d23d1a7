/*
 * Every click, whatever mode was given, calls refresh on the wrapped AbsenceListFragment.
 */
package fr.cytelix.alia.fragment

import android.view.View

class AbsenceClickListener(private val fragment: AbsenceListFragment, private val mMode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mMode) {
            0 -> fragment.refresh()
            else -> fragment.refresh()
        }
    }
}
