/*
 * Shows the company's Solibox interventions as a searchable, sortable list inside a container
 * fragment, and sends taps on to a detail screen. MasterFragment keeps the fetched list in
 * interventions. Each refresh, search change or sort choice passes that list through
 * updateInterventionsList, which filters and sorts it off the main thread before handing it to the
 * adapter. A tap reaches the container through showFragment, and loadContent launches the detail
 * activity; its result reloads the list and, when it carries an id, opens that intervention
 * through the drawer activity. MapActivity returns the intervention picked on a map to the
 * add-menu launcher, and the list is then fetched again.
 */
package fr.cytelix.solica.interventions.solibox

import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import comparators.NullsComparator
import app.ui.base.BaseContainerFragment
import app.intents.ActivityContract
import app.ui.binding.FormLayoutBinding
import dialogs.AlertDialogBuilder
import events.AppEventHub
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.interventions.timeline.adapter.InterventionsAdapter
import fr.cytelix.solica.interventions.timeline.maps.BaseInterventionsMapActivity
import fr.cytelix.solica.model.InterventionComparator
import fr.cytelix.solica.model.InterventionInfo
import fr.cytelix.solica.model.SoliboxIntervention
import fr.cytelix.solica.model.SoliboxIntervention.SortBy
import fr.cytelix.solica.model.SoliboxInterventionStore
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reporting.ErrorReporter
import app.dao.DatabaseQueries
import listener.EntitySelectionListener

/**
 * Container whose content fragment is MasterFragment; it reacts to selections by leaving the split
 * view and asking the drawer activity to open the chosen intervention.
 */
class SoliboxInterventionsFragment :
    BaseContainerFragment<SoliboxInterventionsFragment.MasterFragment, SoliboxIntervention>(), SelectionListener {
    override fun onItemSelected(interventionId: String) {
        // Passes nulls first, so the container shows no detail before the drawer activity opens
        // the intervention by id.
        showFragment(null, null)
        (activity as? DrawerActivity)?.openIntervention(interventionId, null)
    }

    /** Reloads the Solibox interventions of the list this container shows. */
    override fun reloadData() {
        (contentFragment as? MasterFragment)?.refreshInterventionList()
    }

    /**
     * A null result, such as the launched activity being left without a choice, opens nothing.
     * The list is fetched again whatever the detail did (taken, refused, left).
     */
    private val detailsLauncher = registerForActivityResult(ActivityContract(27)) { interventionId ->
        reloadData()
        if (interventionId != null) {
            onItemSelected(interventionId as String)
        }
    }

    override fun createContentFragment() = MasterFragment()
    override fun getFragmentTag() = "soliboxInterventionDetails"

    /**
     * Shows the detail by launching an activity through detailsLauncher instead of embedding a
     * fragment, so the container learns the outcome only through that launcher's callback.
     */
    override fun loadContent(savedState: Bundle?, data: SoliboxIntervention) {
        detailsLauncher.launch(data)
    }

    /**
     * The detail fragment reads the intervention back from its arguments under the
     * "soliboxIntervention" key, so the value must stay Serializable.
     */
    override fun createFragment(savedState: Bundle?, data: SoliboxIntervention) =
        SoliboxInterventionDetailFragment().apply {
            arguments = Bundle().apply {
                putSerializable("soliboxIntervention", data)
            }
        }

    override fun createPlaceholderView(parent: FrameLayout): View {
        return layoutInflater.inflate(R.layout.fragment_solibox_interventions_placeholder, parent, false)
    }

    /**
     * Map picker: it lists the current user's company interventions and, on a marker action,
     * returns the chosen one as its result instead of staying open.
     */
    class MapActivity : BaseInterventionsMapActivity() {
        override fun addMarker(intervention: InterventionInfo) {
            val intent = Intent()
            // The cast throws if the map hands over an InterventionInfo that is not a
            // SoliboxIntervention.
            intent.putExtra("soliboxIntervention", intervention as SoliboxIntervention)
            setResult(RESULT_OK, intent)
            finish()
        }

        override fun getInterventions(): List<InterventionInfo> {
            // With no current user the map gets an empty list rather than failing.
            return JobApplication.currentUser?.let {
                SoliboxInterventionStore.loadInterventions(this, it.userCompany)
            } ?: emptyList()
        }
    }

    class MasterFragment : Fragment() {

        companion object {
            /**
             * Handles the sort dialog's confirm button. It stores the name of the checked SortBy
             * and then rebuilds the list in that order.
             */
            fun onSortDialogConfirmed(
                context: Context,
                values: Array<SortBy>,
                fragment: MasterFragment,
                dialog: DialogInterface,
            ) {
                (dialog as? AlertDialog)?.let { alertDialog ->
                    alertDialog.listView?.checkedItemPosition?.takeIf { it >= 0 }?.let { position ->
                        Z3_2.j(context, BaseTools.Pref.SoliboxInterventionsSortBy, values[position].name)
                        // Runs in the view's lifecycle scope, so the rebuild and scroll are
                        // dropped if the view is destroyed first; scrolling happens only after the
                        // sorted list has reached the adapter.
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            fragment.updateInterventionsList()

                            fragment.binding.recyclerView.scrollToPosition(0)
                        }
                    }
                }
            }
        }

        /**
         * Set only in onCreateView; when no user is found there it stays uninitialised, so code
         * touching it must first pass the same user checks.
         */
        internal lateinit var binding: FormLayoutBinding
        private lateinit var adapter: InterventionsAdapter

        /**
         * Null means no filtering; it holds the raw SearchView text, so an empty string is also
         * possible.
         */
        var searchQuery: String? = null
        /**
         * Looks the id up in the unfiltered interventions list and ignores ids that are not found.
         */
        private val onInterventionClick = EntitySelectionListener { interventionId ->
            val intervention = interventions.firstOrNull { it.interventionId == interventionId } ?: return@EntitySelectionListener
            (parentFragment as? SoliboxInterventionsFragment)?.showFragment(null, intervention as SoliboxIntervention)
        }

        /**
         * The list is fetched again whatever the map screen returns.
         */
        private val createLauncher = registerForActivityResult(MapActivityContract()) {
            refreshInterventionList()
        }

        /**
         * Created on first use and bound to the main looper, so posted searches run on the UI
         * thread.
         */
        val searchHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * Unfiltered result of the last fetch; filtering and sorting never change it, only the
         * adapter's copy.
         */
        var interventions = emptyList<SoliboxIntervention>()
        private var createMenuItem: MenuItem? = null

        /**
         * Driven by the unfiltered list, so the add action stays visible even when a search hides
         * every row.
         */
        private fun updateMenuItemVisibility() {
            createMenuItem?.isVisible = interventions.isNotEmpty()
        }

        suspend fun updateInterventionsList() {
            // A null value falls back to CREATED_AT_ASC, while a name that matches no SortBy makes
            // valueOf throw out of this method.
            val sortBy = Z3_2.g(requireContext(), BaseTools.Pref.SoliboxInterventionsSortBy)
                ?.let { SortBy.valueOf(it) } ?: SortBy.CREATED_AT_ASC

            // Filtering and sorting run on the Default dispatcher; only the adapter and view
            // updates below return to the caller's thread.
            val sortedInterventions = withContext(Dispatchers.Default) {
                val comparator = when (sortBy) {
                    SortBy.CREATED_AT_ASC -> InterventionComparator(NullsComparator(0), 0)
                    SortBy.CREATED_AT_DESC -> InterventionComparator(NullsComparator(1), 3)
                    SortBy.DUE_DATE_ASC -> InterventionComparator(NullsComparator(0), 1)
                    SortBy.DUE_DATE_DESC -> InterventionComparator(NullsComparator(1), 4)
                    SortBy.PRIORITY_DESC -> InterventionComparator(NullsComparator(0), 2)
                }
                // Copies searchQuery once, so a search typed mid-run cannot change the filter
                // halfway through.
                val query = searchQuery
                // An empty query keeps every item, because number.toString() always yields a
                // non-null string and any string contains "". For example, query "12" keeps an
                // intervention numbered 120.
                val filtered = if (query != null) {
                    // Keeps the interventions where any searchable field contains the query
                    interventions.filter { intervention ->
                        arrayOf(
                            intervention.orderRef,
                            intervention.title,
                            intervention.description,
                            intervention.shippingEntityAddressApartment,
                            intervention.shippingEntityAddressFloor,
                            intervention.shippingEntityAddressBuilding,
                            intervention.shippingEntityAddressLine1,
                            intervention.shippingEntityAddressCity,
                            intervention.shippingEntityAddressZipCode,
                            intervention.shippingEntityLabel,
                            intervention.typeLabel,
                            intervention.number.toString(),
                            intervention.subNumber.toString(),
                        ).any { it != null && it.contains(query, ignoreCase = true) }
                    }
                } else {
                    interventions
                }
                // Wraps the chosen comparator in one more InterventionComparator before sorting;
                // sortedWith returns a new list and leaves the input as it was.
                filtered.sortedWith(InterventionComparator(comparator, 5))
            }

            adapter.updateWith(sortedInterventions)

            // Checks the adapter's list after the update, so a search with no matches also shows
            // the empty layout.
            if (adapter.interventions.isEmpty()) {
                binding.textEmpty.setText(R.string.text_empty_solibox_interventions)
                binding.layoutEmpty.isVisible = true
                binding.recyclerView.isVisible = false
            } else {
                binding.layoutEmpty.isVisible = false
                binding.recyclerView.isVisible = true
            }
        }

        override fun onCreate(savedState: Bundle?) {
            super.onCreate(savedState)

            // Without this call the fragment's menu callbacks below are never invoked.
            setHasOptionsMenu(true)
        }

        override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
            T_2.h(menuInflater, requireContext(), R.menu.menu_fragment_interventions, menu)
            // Kept so updateMenuItemVisibility can toggle the add action after later fetches.
            createMenuItem = menu.findItem(R.id.action_add_intervention)
            (menu.findItem(R.id.action_search_intervention).actionView as? SearchView)?.apply {
                queryHint = getString(R.string.hint_search_shipping)
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Returning false leaves submit handling to the SearchView; filtering is
                    // already driven by text changes.
                    override fun onQueryTextSubmit(query: String?): Boolean = false

                    override fun onQueryTextChange(newText: String?): Boolean {
                        searchQuery = newText
                        // Waits for the user to stop typing before filtering the list again
                        searchHandler.removeCallbacksAndMessages(null)
                        // Each keystroke cancels the pending run, so only text left unchanged for
                        // 900 ms triggers a rebuild.
                        searchHandler.postDelayed({
                            lifecycleScope.launch {
                                updateInterventionsList()
                            }
                        }, 900L)
                        return true
                    }
                })
            }
            // Applies the current list state to the freshly created add item, which would
            // otherwise keep its menu default.
            updateMenuItemVisibility()
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.action_add_intervention -> {
                    createLauncher.launch(null)
                    true
                }

                R.id.action_sort_by -> {
                    val context = requireContext()
                    // Dialog entries follow the SortBy declaration order, so a checked position
                    // maps straight back through values[position].
                    val values = SortBy.values()
                    val entries = values.map {
                        when (it) {
                            SortBy.CREATED_AT_ASC -> context.getString(R.string.soliboxInterventionsSortBy_dateAsc)
                            SortBy.CREATED_AT_DESC -> context.getString(R.string.soliboxInterventionsSortBy_dateDesc)
                            SortBy.DUE_DATE_ASC -> context.getString(R.string.soliboxInterventionsSortBy_dueDateAsc)
                            SortBy.DUE_DATE_DESC -> context.getString(R.string.soliboxInterventionsSortBy_dueDateDesc)
                            SortBy.PRIORITY_DESC -> context.getString(R.string.soliboxInterventionsSortBy_priorityDesc)
                        }
                    }.toTypedArray()
                    val savedSortBy = Z3_2.g(context, BaseTools.Pref.SoliboxInterventionsSortBy)
                        ?.let { SortBy.valueOf(it) }
                    // With nothing saved, indexOf(null) gives -1 and no entry is checked, even
                    // though the list is sorted by CREATED_AT_ASC.
                    val checkedIndex = values.indexOf(savedSortBy)
                    val builder = AlertDialogBuilder(context, 0)
                    builder.setTitle(R.string.title_dialog_order_by_options)
                    builder.setSingleChoiceItems(entries, checkedIndex, null)
                    builder.setPositiveButton(R.string.action_confirm, DialogInterface.OnClickListener { dialog, _ ->
                        onSortDialogConfirmed(context, values, this, dialog)
                    })
                    builder.setNegativeButton(R.string.action_cancel, null)
                    builder.show()
                    true
                }

                else -> {
                    false
                }
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {

            // Returning null here gives the fragment no view, so onViewCreated is not called and
            // binding stays unset.
            val currentUser = JobApplication.currentUser ?: return null
            val user = DatabaseQueries.findUserForCurrentUser(currentUser) ?: return null

            binding = FormLayoutBinding.inflate(inflater, container, false)

            (activity as? DrawerActivity)?.setupToolbar(binding.toolbar, R.string.page_title_interventions)

            // The adapter reports taps through onInterventionClick, which resolves ids against the
            // unfiltered list.
            adapter = InterventionsAdapter(onInterventionClick, user, false)

            binding.swipeRefreshLayout.setOnRefreshListener {
                refreshInterventionList()
            }
            binding.recyclerView.adapter = adapter
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // A fresh start fetches through refreshInterventionList; after a restore the list is
            // re-read with loadInterventions on the IO dispatcher instead.
            if (savedInstanceState == null) {
                refreshInterventionList()
            } else {
                lifecycleScope.launch {
                    binding.progressIndicator.show()
                    // Pull-to-refresh is disabled while loading so a second fetch cannot start;
                    // the finally block turns it back on even after an error.
                    binding.swipeRefreshLayout.isEnabled = false
                    try {
                        interventions = withContext(Dispatchers.IO) {
                            JobApplication.currentUser?.userCompany?.let { userCompany ->
                                SoliboxInterventionStore.loadInterventions(requireContext(), userCompany)
                            } ?: emptyList()
                        }

                        updateInterventionsList()
                        updateMenuItemVisibility()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        binding.progressIndicator.hide()
                        binding.swipeRefreshLayout.isEnabled = true
                    }
                }
            }
        }

        /**
         * Repeats the user lookups of onCreateView and returns early when either fails, so binding
         * is never touched when it was not inflated.
         */
        fun refreshInterventionList() {
            val currentUser = JobApplication.currentUser ?: return
            val user = DatabaseQueries.findUserForCurrentUser(currentUser) ?: return

            // Uses the fragment's lifecycleScope rather than the view's, so the coroutine can
            // outlive the view; the isAdded checks below guard the UI work that follows the
            // suspension.
            lifecycleScope.launch {
                try {
                    binding.progressIndicator.show()
                    binding.swipeRefreshLayout.isEnabled = false

                    interventions = SoliboxInterventionStore.requestInterventions(
                        requireContext(), currentUser.userCompany, user
                    )
                    // Menu visibility is set from the new unfiltered list before it is filtered
                    // and sorted for the adapter.
                    updateMenuItemVisibility()
                    updateInterventionsList()

                    AppEventHub.getInstance().bus.publishAction(ActionConsumer(1))

                } catch (e: CancellationException) {
                } catch (e: Exception) {
                    // Cancellation is caught separately above, so a cancelled coroutine skips this
                    // reporting and the error message.
                    ErrorReporter.instance.initialize()
                    ErrorReporter.report(e)
                    e.printStackTrace()

                    // getString needs the fragment to be attached, so the message is shown only
                    // while it still is.
                    if (isAdded) {
                        t0_2.v(binding.coordinatorLayout, getString(R.string.error_internet_not_active), -1)
                    }
                } finally {
                    // The progress indicator and swipe refresh are restored only while attached,
                    // including after a cancellation.
                    if (isAdded) {
                        binding.progressIndicator.hide()
                        binding.swipeRefreshLayout.isEnabled = true
                    }
                }
            }
        }
    }
}
