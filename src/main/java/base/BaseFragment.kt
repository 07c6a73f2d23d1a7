package base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import core.InterventionHost
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity
import fr.cytelix.solica.R
import fr.cytelix.solica.model.InterventionInfo
import listener.EntitySelectionListener

/**
 * Container of an intervention list screen of the drawer (planned, unplanned, grouped, on-call,
 * completed): shows the list fragment made by [createFragment] as its child, and opens the
 * intervention picked in that list in the detail screen.
 */
abstract class BaseFragment<T : Fragment> : Fragment(), EntitySelectionListener, InterventionHost {

    /** The list (master) fragment shown in this container. */
    abstract fun createFragment(): Fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = R.id.fragment_container
        frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val current = childFragmentManager.findFragmentByTag(MASTER_TAG)
        // After a recreation the fragment manager has restored the list into the same container.
        if (current == null) {
            childFragmentManager.beginTransaction()
                .add(view.id, createFragment(), MASTER_TAG)
                .commitNow()
        }
    }

    /** The list fragment currently shown, if any. */
    @Suppress("UNCHECKED_CAST")
    val masterFragment: T?
        get() = childFragmentManager.findFragmentByTag(MASTER_TAG) as? T

    override fun onSelected(interventionId: String) {
        val drawer = activity as? DrawerActivity
        if (drawer != null) {
            drawer.openIntervention(interventionId, null)
        } else {
            val intent = Intent(requireContext(), InterventionDetailActivity::class.java)
            intent.putExtra("item_id", interventionId)
            startActivity(intent)
        }
    }

    override fun openIntervention(intervention: InterventionInfo) {
        onSelected(intervention.interventionId)
    }

    companion object {
        const val MASTER_TAG = "master"
    }
}
