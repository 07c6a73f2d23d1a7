/*
 * Shows the signed-in user's on-call interventions that are not yet completed, or an empty-state
 * text when there are none. OnCallFragment is a host that creates the inner MasterFragment.
 * MasterFragment inflates the layout, builds an InterventionsAdapter tied to that host and the
 * user, and reloads on resume, on a positive selection change and on a query change. Each reload
 * queries the database on the IO dispatcher, passes the rows to the adapter, then switches between
 * the list and the empty text. Both lateinit fields are set in onCreateView, so a reload depends
 * on that call having completed.
 */
package fr.cytelix.solica.interventions.timeline.oncall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.badge.AnalyticsTracker
import app.dao.DatabaseQueries
import base.BaseFragment
import app.ui.binding.ToolbarPagerBinding
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.progressindicator.LinearProgressIndicator
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionListFragment
import fr.cytelix.solica.interventions.process.components.video.ActionClickListener
import fr.cytelix.solica.interventions.timeline.adapter.InterventionsAdapter
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class OnCallFragment: BaseFragment<OnCallFragment.MasterFragment>() {
    /**
     * BaseFragment obtains the inner list fragment it hosts through this factory.
     */
    override fun createFragment(): MasterFragment {
        return MasterFragment()
    }

    class MasterFragment: InterventionListFragment() {
        companion object {
            const val DEFAULT_STATE = 0
        }

        private lateinit var binding: ToolbarPagerBinding
        private lateinit var adapter: InterventionsAdapter

        override val progressIndicator: LinearProgressIndicator? get() = null
        /**
         * The getter reads binding, so it only works after onCreateView has assigned it.
         */
        override val rootLayout: CoordinatorLayout get() = binding.coordinatorLayout

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            // With no signed-in user or no matching user row, no view is created and binding and
            // adapter are left unassigned.
            val currentUser = JobApplication.currentUser ?: return null
            val user = DatabaseQueries.findUserForCurrentUser(currentUser) ?: return null
            binding = ToolbarPagerBinding.inflate(inflater, container, false)
            binding.action.setOnClickListener(ActionClickListener(2, this))
            (activity as? DrawerActivity)?.setupToolbar(binding.toolbar as androidx.appcompat.widget.Toolbar, R.string.on_call_members)
            // The cast throws ClassCastException unless this fragment is nested inside an
            // OnCallFragment.
            val parent = parentFragment as OnCallFragment

            // The adapter is kept in a field so doRefreshData can push new rows into it.
            adapter = InterventionsAdapter(parent, user, true).also {
                binding.recyclerView.adapter = it
            }
            // Posting queues OnCallTask on the main thread, so it runs after this method has
            // returned the view.
            binding.coordinatorLayout.post(OnCallTask(this))
            return binding.root
        }

        override fun onResume() {
            super.onResume()
            refreshData()
        }

        /**
         * True reloads the whole list; false shows the grant_permission message on the root
         * layout.
         */
        override fun onSelectionChanged(action: Boolean) {
            if (action) {
                AnalyticsTracker.logMessage("all intervention update requested")
                refreshData()
            } else {
                t0_2.t(binding.coordinatorLayout, R.string.grant_permission, 0)
            }
        }

        override suspend fun doRefreshData() {
            val currentUser = JobApplication.currentUser ?: return
            val userId = currentUser.userId
            val statuses = InterventionDao.completedStatusesSql
            val interventions = withContext(Dispatchers.IO) {
                val db = JobApplication.instance.database.readableDatabase
                // Rows must match the user id as a bound argument, on_call = 1, and the
                // uncompleted-status list spliced into the SQL. They are sorted oldest first by
                // created_at, falling back to real_begin_at when DATETIME(created_at) is NULL.
                try {
                    db.query(
                        "INTERVENTION",
                        null,
                        "user = ? AND on_call = 1  AND status in ("+
                                InterventionDao.uncompletedStatusesSql+")" ,
                        arrayOf(userId.toString()),
                        null,
                        null,
                        "COALESCE(DATETIME(created_at), DATETIME(real_begin_at)) ASC"
                    ).use { cursor -> o_2.w(Intervention::class.java, cursor) }
                } catch (e: Exception) {
                    // Any failure becomes an empty list, so the screen shows the empty text
                    // instead of crashing.
                    AnalyticsTracker.logException(e)
                    e.printStackTrace()
                    ArrayList<Intervention>()
                }
            }
            // yield throws if the coroutine was cancelled meanwhile, for example after the view
            // was destroyed, so the adapter and views are not touched.
            yield()
            adapter.updateWith(interventions)
            yield()
            // The empty check reads what the adapter holds after the update, not the raw query
            // result.
            val empty = adapter.interventions.isEmpty()
            binding.textViewEmpty.visibility = if (empty) View.VISIBLE else View.GONE
            binding.recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
        }

        /**
         * Any query change triggers a full reload.
         */
        override fun onQueryChanged(interventionId: String) {
            refreshData()
        }
    }
}
