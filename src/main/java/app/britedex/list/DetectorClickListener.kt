/*
 * Opens DetectorActivity from a DetectorListFragment when clicked; both case values start the same
 * activity with no extras.
 */
package app.britedex.list

import android.content.Intent
import android.view.View
import fr.cytelix.fluidtech.activity.DetectorActivity

class DetectorClickListener(
    private val owner: DetectorListFragment,
    private val caseId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {

            0 -> owner.startActivity(Intent(owner.requireContext(),
                DetectorActivity::class.java))

            else -> owner.startActivity(Intent(owner.requireContext(),
                DetectorActivity::class.java))
        }
    }
}
