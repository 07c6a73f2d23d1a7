/*
 * A click listener that, for any type value, starts ContainerActivity using the context of the
 * given ContainerListFragment.
 */
package app.britedex.list

import android.content.Intent
import android.view.View
import fr.cytelix.fluidtech.activity.ContainerActivity

class ClickHandler(val fragment: ContainerListFragment, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                fragment.startActivity(Intent(fragment.requireContext(), ContainerActivity::class.java))
            }
            else -> {
                fragment.startActivity(Intent(fragment.requireContext(), ContainerActivity::class.java))
            }
        }
    }
}
