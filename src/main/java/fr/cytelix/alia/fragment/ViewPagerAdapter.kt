/*
 * Supplies the absences pager's pages: local absences at position 0 and, only while hasExtraPage
 * is true, remote absences at position 1.
 */
package fr.cytelix.alia.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(
    val parentFragment: AbsenceFragment,
    fragment: Fragment
) : FragmentStateAdapter(fragment.childFragmentManager, fragment.lifecycle) {

    /**
     * getItemCount reads this flag, so it decides whether position 1 exists.
     */
    var hasExtraPage = false

    override fun getItemCount(): Int = if (hasExtraPage) 2 else 1

    override fun createFragment(position: Int): Fragment {
        val fragment = when (position) {
            0 -> AbsenceFragment.LocalAbsencesFragment()
            1 -> AbsenceFragment.RemoteAbsencesFragment()
            else -> Fragment()
        }

        // Both page types get the parent's employeeLabel under "companyId" and its employeeKey
        // under "employeeId".
        fragment.arguments = Bundle().apply {
            putString("companyId", parentFragment.employeeLabel)
            putString("employeeId", parentFragment.employeeKey)
        }

        return fragment
    }
}
