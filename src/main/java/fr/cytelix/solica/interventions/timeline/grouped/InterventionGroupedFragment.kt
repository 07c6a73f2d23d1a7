/*
 * Shows the current user's interventions as groups in an expandable list, with toolbar actions to
 * change the grouping and to request a new download. The outer fragment only supplies
 * MasterFragment, which builds its view binding in onCreateView and then reacts to resume, query
 * changes, selection changes and the grouping dialog by calling refreshData. The overridden
 * doRefreshData builds the groups with Dispatchers.Default, then installs a fresh
 * GroupedTimelineAdapter and switches between the list and the empty text. Pull-to-refresh and the
 * refresh action take a separate path, refreshData2, which enqueues an interventions download for
 * the signed-in user. All of these read the lateinit binding, so none of them may run before
 * onCreateView has returned.
 */
package fr.cytelix.solica.interventions.timeline.grouped

import app.timeline.cluster.ActionRunnable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import base.BaseFragment
import app.callbacks2.MultiComparator
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.dao.DatabaseQueries
import app.ui.binding.ToolbarPagerBinding2
import dialogs.AlertDialogBuilder
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionListFragment
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.y_2
import app.badge.AnalyticsTracker

/**
 * The content fragment is a new MasterFragment for each createFragment call.
 */
class InterventionGroupedFragment : BaseFragment<InterventionGroupedFragment.MasterFragment>() {

    override fun createFragment(): Fragment = MasterFragment()

    class MasterFragment : InterventionListFragment() {

        // Set only on the successful path of onCreateView; reading it earlier, or after that
        // method threw, raises UninitializedPropertyAccessException.
        lateinit var binding: ToolbarPagerBinding2

        companion object {
            @JvmField
            val defaultComparator: Comparator<Any> = MultiComparator(10) as Comparator<Any>
        }

        override val rootLayout: CoordinatorLayout
            get() = binding.coordinatorLayout
        override val progressIndicator: LinearProgressIndicator?
            get() = binding.menu as LinearProgressIndicator?

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Without this flag onCreateOptionsMenu below is never called, and neither toolbar
            // action appears.
            setHasOptionsMenu(true)
        }

        override fun onCreateView(
            inflater: LayoutInflater, parent: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val view = inflater.inflate(R.layout.fragment_intervention_grouped, parent, false)
            // Tracks the id of the child view being looked up, to report it when missing
            var missingId = R.id.appBarLayout
            // The lookups are nested so that the first absent view ends the chain with missingId
            // still naming it; for example, if the list view is missing, the exception below
            // reports R.id.listView.
            val appBarLayout = y_2.d(view, R.id.appBarLayout) as AppBarLayout?
            if (appBarLayout != null) {
                // The layout root itself must be a CoordinatorLayout; it is passed to the binding
                // both as its root and as the coordinator layout.
                val coordinatorLayout = view as CoordinatorLayout
                missingId = R.id.listView
                val listView = y_2.d(view, R.id.listView) as ComponentLetterExpandableListView?
                if (listView != null) {
                    missingId = R.id.progressIndicator
                    val progressIndicator = y_2.d(view, R.id.progressIndicator) as LinearProgressIndicator?
                    if (progressIndicator != null) {
                        missingId = R.id.textViewEmpty
                        val textViewEmpty = y_2.d(view, R.id.textViewEmpty) as TextView?
                        if (textViewEmpty != null) {
                            missingId = R.id.toolbar
                            val toolbar = y_2.d(view, R.id.toolbar) as MaterialToolbar?
                            if (toolbar != null) {
                                binding = ToolbarPagerBinding2(
                                    coordinatorLayout,
                                    appBarLayout,
                                    coordinatorLayout,
                                    listView,
                                    progressIndicator,
                                    textViewEmpty,
                                    toolbar,
                                    11
                                )
                                (activity as? DrawerActivity)?.setupToolbar(
                                    binding.toolbar as MaterialToolbar,
                                    R.string.interventionDisplayModeGrouped
                                )
                                binding.listView.expandableListView.setBackgroundResource(R.color.background_timeline)
                                // Pull-to-refresh goes through refreshData2, the download path,
                                // and not the local refreshData reload.
                                binding.listView.swipeToRefreshLayout.setOnRefreshListener {
                                    refreshData2()
                                }
                                return binding.root
                            }
                        }
                    }
                }
            }
            // getResourceName returns the full "package:id/name" form, so the message names the
            // exact missing view.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
            // Both items use group 0 and order 0, so they appear in the order they are added.
            menu.add(0, R.id.interventionActionGroup, 0, R.string.interventionActionGroup)
                .setIcon(
                    TintedIconDrawable(
                        context,
                        CommunityMaterial.Icon3.cmd_sort_descending,
                        true
                    )
                )
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menu.add(0, R.id.actionRefresh, 0, R.string.actionRefresh)
                .setIcon(
                    TintedIconDrawable(
                        context,
                        CommunityMaterial.Icon3.cmd_refresh,
                        true
                    )
                )
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
            R.id.interventionActionGroup -> {
                val items = resources.getStringArray(R.array.interventionGroupBy_items)
                val mode = Z3_2.g(context, Pref.InterventionGroupBy)
                // If the stored mode matches no entry, indexOfFirst gives -1 and the dialog opens
                // with no choice checked.
                val current = items.indexOfFirst { mode == it }
                AlertDialogBuilder(requireContext(), 0)
                    .setTitle(R.string.interventionActionGroup)
                    .setSingleChoiceItems(items, current, null)
                    .setPositiveButton(R.string.dialogApply) { dialog, _ ->
                        val index = (dialog as AlertDialog).listView.checkedItemPosition
                        // With no choice checked, pressing Apply leaves the preference unchanged
                        // and triggers no refresh.
                        if (index != AdapterView.INVALID_POSITION) {
                            // The display string itself is stored, so the saved value must equal
                            // an array entry for the dialog to preselect it next time.
                            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                                .putString(Pref.InterventionGroupBy.getPreferenceKey(requireContext()), items[index])
                                .apply()
                            // refreshData is called only after the new value has been written with
                            // apply.
                            refreshData()
                        }
                    }
                    .setNegativeButton(R.string.dialogCancel, null)
                    .show()
                true
            }
            R.id.actionRefresh -> {
                // The spinner is shown before the download request, because refreshData2 hides it
                // again when connectivity is missing.
                binding.listView.swipeToRefreshLayout.isRefreshing = true
                refreshData2()
                true
            }
            else -> false
        }

        override fun onResume() {
            super.onResume()
            // post queues the runnable on the UI thread, so it runs after this method returns and
            // after refreshData below has been called.
            binding.listView.post(ActionRunnable(17, this))
            refreshData()
        }

        override fun onSelectionChanged(selected: Boolean) {
            // The spinner is stopped in both branches, whether or not the selection succeeded.
            binding.listView.swipeToRefreshLayout.isRefreshing = false
            if (selected) {
                AnalyticsTracker.getInstance()
                AnalyticsTracker.logMessage("all intervention update requested")
                refreshData()
            } else {
                // A false selection is reported with the internal worker error in a long snackbar
                // instead of a reload.
                t0_2.t(binding.coordinatorLayout, R.string.errorWorkerInternal, Snackbar.LENGTH_LONG)
            }
        }

        fun refreshData2() {
            // When the Synchronous preference check is true, nothing is enqueued and the method
            // returns at once.
            if (Z3_2.e(context, Pref.Synchronous)) {
                return
            }
            // When this check fails, a short no-connectivity snackbar is shown and the spinner is
            // cleared before returning.
            if (!s0_2.o(requireContext())) {
                t0_2.t(
                    binding.coordinatorLayout,
                    R.string.errorNoConnectivity,
                    Snackbar.LENGTH_SHORT
                )
                binding.listView.swipeToRefreshLayout.isRefreshing = false
                return
            }
            // The !! throws NullPointerException when no user is signed in.
            JobApplication.instance.appManager
                .enqueueInterventionsDownload(JobApplication.currentUser!!.credentials)
        }

        // Any query change reloads the whole grouped list; the interventionId argument is not used
        // here.
        override fun onQueryChanged(interventionId: String) {
            refreshData()
        }

        override suspend fun doRefreshData() {
            // With no matching user row the method returns early, leaving the previous adapter and
            // view visibility unchanged.
            val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser) ?: return
            // Building the groups is handed Dispatchers.Default, so only the adapter and view
            // updates below run after it.
            val data = N3_2.n(Dispatchers.Default) {
                loadGroupedInterventions(user)
            }
            N3_2.o()
            // A new adapter is built on every refresh; the cast throws if the parent fragment is
            // of another type and gives null when there is no parent.
            val adapter = GroupedTimelineAdapter(
                context,
                parentFragment as InterventionGroupedFragment?,
                user
            )
            adapter.groups = data
            // Exactly one of the empty text and the list is visible; for example, zero groups
            // hides the list and shows the text.
            val empty = data.isEmpty()
            binding.textViewEmpty.isVisible = empty
            binding.listView.isVisible = !empty
            binding.listView.setAdapter(adapter)
        }
    }
}
