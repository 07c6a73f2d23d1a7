/*
 * Shows equipment grouped by equipment type inside a host page, and opens an equipment's detail
 * screen when one is picked. The page creates an EquipmentListFragment that carries the page's own
 * arguments. The fragment reads its filters in onCreate, builds its views and adapter in
 * onCreateView, and reloads data in every onResume. Loading picks between a database query of
 * types for a category, a lookup by equipment ids, or a text search, and feeds the resulting
 * groups to one shared adapter. A broadcast receiver and an event bus listener are added in
 * onStart and removed in onStop, and the retry item enqueues an equipment download.
 */
package app.equipment2

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.EquipmentExpandableAdapter
import app.databinding.FragmentEquipmentListBinding
import entity.EntitySelectionListener
import events.EventBus
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.y0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView
import fr.cytelix.loka.controller.equipment.masterdetail.EquipmentDetailActivity
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.dao.EquipmentDao
import fr.cytelix.loka.model.dao.EquipmentTypeDao.EquipmentTypeInfo
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2

open class EquipmentListPage
    : FragmentHostPage<EquipmentListPage.EquipmentListFragment>(), EntitySelectionListener {
    // Gives the new list fragment the page's arguments, so its onCreate reads categoryId,
    // creation, interventionId and equipmentIds from the values the page was opened with.
    override fun createContentFragment(): Fragment {
        val fragment = EquipmentListFragment()
        fragment.arguments = arguments
        return fragment
    }

    /**
     * An equipment picked in the list opens its detail screen, with the page's intervention id
     * when it has one (the extras of EquipmentMasterFragment.loadContent).
     */
    override fun onItemSelected(item: Any) {
        // The selected item must be an Equipment; an item of any other type makes this cast throw.
        val equipment = item as Equipment
        val intent = Intent(requireContext(), EquipmentDetailActivity::class.java)
        intent.putExtra("itemId", equipment.equipmentId)
        val interventionId = arguments?.getString("interventionId")
        if (!TextUtils.isEmpty(interventionId)) {
            intent.putExtra("interventionId", interventionId)
        }
        startActivity(intent)
    }

    // Keeps the list filters, search text and adapter, and picks the data source in
    // loadEquipments. binding and swipeRefreshLayout are set in onCreateView and then used in
    // onStart, onResume and refresh, so the normal fragment lifecycle order is required.
    open class EquipmentListFragment
        : Fragment() {
        // Assigned in onCreateView; reading it before that throws.
        lateinit var binding: FragmentEquipmentListBinding

        var categoryId: String? = null
        // When true, the add button is shown and the database-backed branch of loadEquipments is
        // skipped in favour of Equipment.search.
        var creation = false
        @JvmField var interventionId: String? = null

        // When non-null, restricts the list to these equipment ids, whatever the category.
        var equipmentIds: Array<String>? = null
        // Empty text means no search; any non-empty value sends loadEquipments to
        // Equipment.search.
        @JvmField var searchQuery: String = ""
        lateinit var adapter: EquipmentExpandableAdapter

        lateinit var swipeRefreshLayout: SwipeRefreshLayout


        // Built once per fragment instance, so the same receiver object is registered in onStart
        // and unregistered in onStop.
        val equipmentReceiver: ContentBroadcastReceiver = ContentBroadcastReceiver(this)
        val dataObserver: ListUpdateListener = ListUpdateListener(this)
        val intentFilter: IntentFilter = IntentFilter()

        // Filled in init, so the filter already holds both update actions before the first
        // onStart.
        init {
            intentFilter.addAction("fr.cytelix.loka.equipmentlistupdate")
            intentFilter.addAction("fr.cytelix.loka.qrcodelistupdate")
        }

        // With no arguments, every filter keeps its default: no category, no creation mode, no
        // intervention and no id filter.
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if(arguments != null) {
                categoryId = arguments!!.getString("categoryId")
                creation = arguments!!.getBoolean("creation", false)
                interventionId = arguments!!.getString("interventionId", null)
                equipmentIds = arguments!!.getStringArray("equipmentIds")
                // The priority is set only when arguments exist; it affects delivery order only
                // among receivers of ordered broadcasts.
                intentFilter.setPriority(2)
            }
        }



    // Sets the search hint and attaches a SearchQueryListener built from this fragment and the
    // view; the menu is shown because onCreateView calls setHasOptionsMenu(true).
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
            y0_2.a(inflater, requireContext(), R.menu.equipment_search_menu, menu)
            val searchView = menu.findItem(R.id.action_search).actionView as SearchView?
            searchView!!.queryHint = getString(R.string.equipment_search_menu_hint)
            searchView.setOnQueryTextListener(SearchQueryListener(this, searchView))

        }

        // The retry and home items are reported as handled. Home finishes the hosting activity,
        // which pairs with the up arrow that onCreateView enables for activities other than
        // DrawerActivity.
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_retry_refresh -> {
                    refresh()
                    return true
                }
                android.R.id.home -> {
                    if (activity != null) {
                        activity!!.finish()
                    }
                    return true
                }

                else -> return false
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.fragment_equipment_list, container, false)
            // Id of the first required child view that could not be found
            var missingId = R.id.appbar
            // Lookups are nested, so the first null result skips all later ones. For example, if
            // banner_count yields null, missingId still holds banner_count when control reaches
            // the exception below.
            val appBar = y_2.d(view, R.id.appbar) as AppBarLayout?
            if (appBar != null) {
                missingId = R.id.banner_count
                val bannerCount = y_2.d(view, R.id.banner_count) as TextView?
                if (bannerCount != null) {
                    missingId = R.id.banner_layout
                    val bannerLayout = y_2.d(view, R.id.banner_layout) as LinearLayout?
                    if (bannerLayout != null) {
                        // The inflated root is itself the CoordinatorLayout. It is passed to the
                        // binding twice, as root and as the coordinatorLayout field that refresh
                        // hands to t0_2.t.
                        val coordinatorLayout = view as CoordinatorLayout
                        missingId = R.id.equipment_count_layout
                        val countLayout = y_2.d(view, R.id.equipment_count_layout) as RelativeLayout?
                        if (countLayout != null) {
                            missingId = R.id.equipment_count_text
                            val countText = y_2.d(view, R.id.equipment_count_text) as TextView?
                            if (countText != null) {
                                missingId = R.id.equipment_list
                                val equipmentList =
                                    y_2.d(view, R.id.equipment_list) as ComponentLetterExpandableListView?
                                if (equipmentList != null) {
                                    missingId = R.id.fab_add
                                    val addButton = y_2.d(view, R.id.fab_add) as FloatingActionButton?
                                    if (addButton != null) {
                                        missingId = R.id.layout_results
                                        val resultsLayout = y_2.d(view, R.id.layout_results) as RelativeLayout?
                                        if (resultsLayout != null) {
                                            missingId = R.id.results_label
                                            val resultsLabel = y_2.d(view, R.id.results_label) as TextView?
                                            if (resultsLabel != null) {
                                                missingId = R.id.toolbar
                                                val toolbar = y_2.d(view, R.id.toolbar) as MaterialToolbar?
                                                if (toolbar != null) {
                                                    missingId = R.id.warning_outdated
                                                    val outdatedWarning = y_2.d(view, R.id.warning_outdated) as TextView?
                                                    if (outdatedWarning != null) {
                                                        binding = FragmentEquipmentListBinding(
                                                            coordinatorLayout, appBar, bannerCount, bannerLayout,
                                                            coordinatorLayout, countLayout, countText, equipmentList,
                                                            addButton, resultsLayout, resultsLabel, toolbar,
                                                            outdatedWarning
                                                        )

                                                        // A DrawerActivity sets up the toolbar with the
                                                        // drawer label. Any other AppCompatActivity takes it
                                                        // as the support action bar, with a page title and
                                                        // an up arrow.
                                                        if (activity is DrawerActivity) {
                                                            (activity as DrawerActivity).setupToolbar(
                                                                binding.toolbar,
                                                                R.string.drawer_equipment_label
                                                            )
                                                        } else if (activity is AppCompatActivity) {
                                                            (activity as AppCompatActivity)
                                                                .setSupportActionBar(binding.toolbar)

                                                            (activity as AppCompatActivity).supportActionBar!!
                                                                .setTitle(R.string.equipment_list_page_title)
                                                            (activity as AppCompatActivity).supportActionBar!!
                                                                .setDisplayHomeAsUpEnabled(true)
                                                        }
                                                        setHasOptionsMenu(true)
                                                        // The page comes from the parent fragment; with no
                                                        // parent it is null, and a parent of another type
                                                        // makes the cast throw.
                                                        adapter =
                                                            EquipmentExpandableAdapter(
                                                                requireContext(),
                                                                parentFragment as EquipmentListPage?
                                                            )
                                                        if (creation) {
                                                            binding.addButton.setOnClickListener(CreateEquipmentClickListener(this))
                                                            binding.addButton.visibility = View.VISIBLE
                                                        } else {
                                                            binding.addButton.visibility = View.GONE
                                                        }
                                                        // Shown when the cache is not fresh for the current
                                                        // user's last sync date; nothing in this class hides
                                                        // it again.
                                                        if (!Equipment.isCacheFresh(JobApplication.currentUser!!.lastSyncDate)) {
                                                            binding.outdatedWarning.visibility = View.VISIBLE
                                                        }

                                                        // Set-up onRefresh listener
                                                        swipeRefreshLayout = binding.equipmentList.getSwipeToRefreshLayout()
                                                        // Kept in a field so that refresh and onStart can
                                                        // switch the spinner on or off.
                                                        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshListener(this))
                                                        binding.equipmentList.setAdapter(adapter)
                                                        // Saved values replace those read from arguments in
                                                        // onCreate; a missing searchQuery falls back to
                                                        // empty text.
                                                        if(savedInstanceState != null) {
                                                            categoryId = savedInstanceState.getString("categoryId")
                                                            creation = savedInstanceState.getBoolean("creation", creation)
                                                            searchQuery = savedInstanceState.getString("searchQuery", "")
                                                            interventionId = savedInstanceState.getString("interventionId", interventionId)
                                                        }
                                                        return binding.root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup above returned null; the resource name of missingId
            // identifies the absent view in the error.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // Reloads on every resume, then posts DataRefreshRunnable to the list view, so it runs on
        // the main thread after messages already queued.
        override fun onResume() {
            super.onResume()
            loadEquipments()

            // Refresh data view
            binding.equipmentList.post(DataRefreshRunnable(this))
        }

        // Stores the filters and search text so that onCreateView can restore them after the
        // fragment is recreated.
        override fun onSaveInstanceState(bundle: Bundle) {
            bundle.putString("categoryId", categoryId)
            bundle.putBoolean("creation", creation)
            bundle.putStringArray("equipmentIds", equipmentIds)
            bundle.putString("searchQuery", searchQuery)
            bundle.putString("interventionId", interventionId)
        }

        // Clears any spinner left on from before the stop, then starts listening for both update
        // actions. On API 34 and later a receiver registered at runtime must declare whether it is
        // exported; this one is not, so broadcasts from other apps do not reach it.
        override fun onStart() {
            super.onStart()
            EventBus.getInstance().dispatcher.register(dataObserver)
            swipeRefreshLayout.isRefreshing = false
            val context: Context? = activity
            if (context != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    context.registerReceiver(
                        equipmentReceiver,
                        intentFilter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                else context.registerReceiver(
                    equipmentReceiver,
                    intentFilter
                )
            }

        }

        // Mirrors onStart, so neither the receiver nor the event listener delivers updates while
        // the fragment is stopped.
        override fun onStop() {
            if (activity != null) {
                activity!!.unregisterReceiver(equipmentReceiver)
            }
            EventBus.getInstance().dispatcher.unregister(dataObserver)
            super.onStop()
        }

        // When s0_2.o returns false, the spinner is cleared, no download is queued, and t0_2.t is
        // called only while an activity is attached. Otherwise the spinner stays on while a
        // download of equipment is enqueued for the current user's company.
        fun refresh() {
            if (!s0_2.o(context)) {
                swipeRefreshLayout.isRefreshing = false
                if (activity != null) t0_2.t(
                    binding.coordinatorLayout,
                    R.string.no_internet_sync_failure_snack,
                    Snackbar.LENGTH_LONG
                )
            } else {
                swipeRefreshLayout.isRefreshing = true
                JobApplication.instance!!.appManager!!.enqueueDownloadEquipments(
                    JobApplication.currentUser!!.company
                )
            }
        }

        // Expands leading groups until their children total 10 or more, and stops at the first
        // group with 100 or more children. With counts 3, 4, 5, all three groups open (running
        // totals 3, 7, 12); with counts 3, 150, 2, only the first opens.
        fun expandGroups(){
            var max = 0
            var i = 0
            while(max < 10 && i < adapter.groups.size){
                val childCount = adapter.getChildrenCount(i)
                if(childCount < 100) {
                    binding.equipmentList.expandableListView.expandGroup(i)
                    max += childCount
                }else return
                i = i.inc()
            }
        }

        // Picks one of four sources: a search within equipmentIds, the equipmentIds themselves, a
        // database query of the category's types, or a search across the category. Only the
        // database branch leaves the count banner hidden.
        fun loadEquipments() {
            // This search is limited to equipmentIds, with creation false and no category.
            if (equipmentIds != null && !TextUtils.isEmpty(searchQuery)) {
                val filteredList = Equipment.search(searchQuery, false, null, equipmentIds)
                showDistributorsCount(filteredList.size)
                showGroupedEquipment(Equipment.groupByType(filteredList))
            } else if (equipmentIds != null) {
                binding.countContainer.visibility = View.GONE
                val equipments =
                    EquipmentDao.findEquipmentWithIds(equipmentIds!!)
                showDistributorsCount(equipments.size)
                showGroupedEquipment(Equipment.groupByType(equipments))
            } else {
                // Runs only when there is no search text and creation mode is off.
                if (TextUtils.isEmpty(searchQuery) && !creation) {
                    binding.countContainer.visibility = View.GONE
                    // categoryId must be non-null on this path; an empty category gives no groups
                    // and no query.
                    val category = categoryId!!
                    val types: List<EquipmentTypeInfo> = if (category.length == 0) {
                        emptyList()
                    } else {
                        // Equipment types of the category that have at least one equipment
                        val cursor = JobApplication.instance!!.database!!.readableDatabase
                            .rawQuery(
                                "SELECT equipment_type.*, COUNT(equipment.equipment_id) AS EQUIPMENTS_COUNT FROM EQUIPMENT_TYPE equipment_type JOIN EQUIPMENT equipment ON equipment.equipment_type = equipment_type.equipment_type_id WHERE equipment_type.category = ? GROUP BY equipment_type_id ORDER BY equipment_type.type COLLATE NOCASE ASC",
                                arrayOf(category)
                            )
                        // use closes the cursor even if o_2.w throws. Rows arrive sorted by type
                        // name regardless of case, each with its equipment count in
                        // EQUIPMENTS_COUNT.
                        cursor.use { o_2.w(EquipmentTypeInfo::class.java, it) }
                    }
                    adapter.groups = types
                    // Cached children belong to the previous groups, so they are dropped each time
                    // the groups are replaced.
                    adapter.loadedChildren.clear()
                    // childrenByGroup is left as it was; only the groups and this flag change in
                    // the database branch.
                    adapter.fromDatabase = true
                    binding.equipmentList.expandableListView.setAdapter(adapter)
                    adapter.notifyDataSetChanged()

                    // Update view with loaded equipments
                    binding.equipmentList.post(DataRefreshRunnable(this))
                } else {
                    // Passes creation and categoryId through with no id filter.
                    val filteredList =
                        Equipment.search(searchQuery, creation, categoryId, null)
                    showDistributorsCount(filteredList.size)
                    showGroupedEquipment(Equipment.groupByType(filteredList))
                }
            }
        }

        // Shows the banner with the count and a plural label. getQuantityString uses the count
        // both to choose the plural form and as the format argument, so 1 and 5 get different
        // wordings, each containing its own number.
        fun showDistributorsCount(distributors: Int) {
            binding.countContainer.visibility = View.VISIBLE
            binding.countText.text = distributors.toString()
            binding.countLabel.text =
                this.context!!.resources.getQuantityString(
                    R.plurals.equipment_found,
                    distributors,
                    distributors
                )
        }


        // Each element must be an android.util.Pair of a type and its equipment list. The list
        // order sets the group order; a type that appears twice becomes two groups, while the map
        // keeps only the later list.
        fun showGroupedEquipment(groupedEquipmentsList: ArrayList<*>) {
            val map =
                HashMap<EquipmentTypeInfo, List<Equipment>>()
            val groups = ArrayList<EquipmentTypeInfo>()
            for (group in groupedEquipmentsList) {
                group as Pair<EquipmentTypeInfo, List<Equipment>>
                groups.add(group.first)
                map[group.first as EquipmentTypeInfo] = group.second
            }
            adapter.groups = groups
            adapter.loadedChildren.clear()
            // Unlike the database branch, the children are supplied here up front, with
            // fromDatabase set to false.
            adapter.childrenByGroup = map
            adapter.fromDatabase = false
            binding.equipmentList.expandableListView.setAdapter(adapter)
            adapter.notifyDataSetChanged()

            // Update view with loaded equipments
            binding.equipmentList.post(DataReloadRunnable(this))
        }

        companion object {
            const val DEFAULT_MODE = 0
        }
    }
}
