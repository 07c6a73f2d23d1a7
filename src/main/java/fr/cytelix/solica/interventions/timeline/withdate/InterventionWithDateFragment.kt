/*
 * Shows the current user's dated, not-yet-completed interventions grouped into per-day sections,
 * with search, a filter badge, manual sync and an empty state. The outer fragment only supplies
 * MasterFragment, which inflates the binding, builds the adapter and wires the swipe, menu and
 * search callbacks. doRefreshData runs loadInterventions on the IO dispatcher, which picks a plain
 * or a filtered SQL query, groups rows by begin date and marks days stored as collapsed in
 * company-scoped shared preferences; the adapter and empty view are then updated. Stored collapsed
 * days are pruned only after an unfiltered load.
 */
package fr.cytelix.solica.interventions.timeline.withdate

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import base.BaseFragment
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.y0_2
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.dao.DatabaseQueries
import databinding.InterventionWithDateBinding
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionListFragment
import fr.cytelix.solica.interventions.process.components.video.ActionClickListener
import fr.cytelix.solica.interventions.solibox.InterventionCallback
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import app.badge.AnalyticsTracker
import app.menu.DividerFactory

/**
 * Host fragment whose only job here is to create the MasterFragment that does the work;
 * MasterFragment casts its parentFragment back to this type, so it must stay nested under it.
 */
class InterventionWithDateFragment : BaseFragment<InterventionWithDateFragment.MasterFragment>() {

    override fun createFragment(): Fragment {
        return MasterFragment()
    }

    class MasterFragment : InterventionListFragment() {
        /**
         * A null or blank value (after trim) counts as no search in loadInterventions; any other
         * value sends the load through the filtered LIKE query.
         */
        var searchQuery: String? = null

        override val rootLayout: CoordinatorLayout
            get() = binding.coordinatorLayout

        override val progressIndicator: LinearProgressIndicator
            get() = binding.progressIndicator

        /**
         * Does nothing when Z3_2.e returns true for the Synchronous preference, the same check
         * that turns the spinner on in onCreateView and onResume. Without a connection it shows
         * the no-internet string and stops the spinner itself, since no download will finish it.
         * Otherwise it enqueues a download for the user's company, and currentUser!! throws if no
         * user is set.
         */
        fun syncData() {
            val synch = Pref.Synchronous
            if (Z3_2.e(context, synch)) return

            val requireContext2 = requireContext()
            if (!s0_2.o(requireContext2)) {
                t0_2.t(binding.coordinatorLayout, R.string.error_no_internet, -1)
                binding.swipeRefresh.isRefreshing = false
                return
            }
            JobApplication.instance.appManager.enqueueInterventionsDownload(
                JobApplication.currentUser!!.userCompany
            )
        }

        /**
         * Assigned only in onCreateView, and only when a current user and its database row exist;
         * onPause and onResume check isInitialized because the view may never have been built.
         */
        lateinit var binding: InterventionWithDateBinding

        lateinit var adapter: InterventionsWithDateAdapter

        /**
         * Shared with the adapter so rows can call back into this fragment.
         */
        val listener = FragmentHolder(this)

        /**
         * Created on first access and bound to the main looper, so anything posted to it runs on
         * the UI thread.
         */
        val searchHandler: Handler by lazy {
            Handler(Looper.getMainLooper())
        }

        override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
            val context = requireContext()
            y0_2.b(inflater, context, R.menu.menu_intervention_list, menu, false)

            val filtersMenuItem = menu.findItem(R.id.menuFilters)
            // The badge on the filters item shows how many filters are active, so a fresh menu
            // always reflects the current filter state.
            val effectiveCount = countActiveFilters()
            val badgeController = DividerFactory.attachBadge(filtersMenuItem, this)
            badgeController.setCount(effectiveCount)

            val colorOnPrimary = Tools.getThemeColor(context, R.attr.colorOnPrimary)
            val colorPrimary = Tools.getThemeColor(context, R.attr.colorPrimary)
            // Badge colours use the on-primary colour first and the primary colour second,
            // inverting the toolbar's scheme.
            badgeController.setBadgeColors(colorOnPrimary, colorPrimary)

            badgeController.setIcon(CommunityMaterial.Icon3.cmd_tune)

            val searchMenuItem = menu.findItem(R.id.action_search)
            // The safe cast yields null if the action view is not an appcompat SearchView, in
            // which case search is left unconfigured.
            val searchView = searchMenuItem.actionView as? SearchView

            // Configure SearchView
            if (searchView != null) {
                searchView.queryHint = getString(R.string.menu_search)
                searchView.setIconifiedByDefault(false)

                searchView.setOnQueryTextListener(SearchQueryListener(this))
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // Returning null here leaves the fragment without a view and binding uninitialized.
            val user = JobApplication.currentUser ?: return null
            val currentUser = DatabaseQueries.findUserForCurrentUser(user) ?: return null

            // Le binding est initialisé ici
            binding = InterventionWithDateBinding.inflate(inflater, container, false)

            binding.buttonClearFilters.setOnClickListener(ActionClickListener(3, this))

            val context = activity
            (context as? DrawerActivity)?.setupToolbar(binding.toolbar, R.string.title_intervention)

            // Needed so onCreateOptionsMenu is called and the sync, filter and search items
            // appear.
            super.setHasOptionsMenu(true)

            // Unchecked cast: throws if this fragment is hosted by anything other than
            // InterventionWithDateFragment.
            val fragment = parentFragment as InterventionWithDateFragment
            this.adapter = InterventionsWithDateAdapter(currentUser, fragment, listener)

            binding.recyclerView.adapter = adapter
            binding.recyclerView.isVerticalScrollBarEnabled = false
            binding.swipeRefresh.setOnRefreshListener(InterventionCallback(5, this))

            // Starts with the spinner visible when the Synchronous check is true, matching the
            // condition under which syncData refuses to start another download.
            if (Z3_2.e(this.context, Pref.Synchronous)) {
                binding.swipeRefresh.isRefreshing = true
            }
            // Posted so the tutorial runs only after the view hierarchy is attached.
            binding.coordinatorLayout.post(WithDateTutorial(this))

            return binding.root
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            val id = item.itemId

            return when (id) {
                R.id.action_sync -> {
                    // Show the top indicator and trigger the background sync
                    binding.swipeRefresh.isRefreshing = true
                    syncData()
                    true
                }

                R.id.menuFilters -> {
                    // Open the Filter Sheet.
                    val sortByTypeSelector = InterventionSortByHandler(this)

                    showFilterDialog(sortByTypeSelector)
                    true
                }

                else -> false
            }
        }


        override fun onPause() {
            super.onPause()
            // Stops the spinner so it is not left running while the fragment is not visible.
            if (!::binding.isInitialized) return

            binding.swipeRefresh.isRefreshing = false
        }

        override fun onResume() {
            super.onResume()
            if (!::binding.isInitialized) return

            // Re-shows the spinner on return if the Synchronous check is still true, then reloads
            // so changes made elsewhere appear.
            if (Z3_2.e(context, Pref.Synchronous)) {
                binding.swipeRefresh.isRefreshing = true
            }

            refreshData()
        }

        override fun onSelectionChanged(appliedChanges: Boolean) {
            // Ensure the top loading circle is stopped
            binding.swipeRefresh.isRefreshing = false

            // True reloads the list with the new settings; false only shows a confirmation message
            // without touching the data.
            if (appliedChanges) {
                AnalyticsTracker.getInstance()
                AnalyticsTracker.logMessage("all intervention update requested")

                refreshData()
            } else {
                val message = R.string.intervention_settings_updated
                t0_2.t(binding.coordinatorLayout, message, 0)
            }
        }

        /**
         * The id argument is ignored; the reload reads searchQuery instead.
         */
        override fun onQueryChanged(interventionId: String) {
            refreshData()
        }

        override suspend fun doRefreshData() {
            val currentUser = JobApplication.currentUser ?: return
            // The second value is true when search or filters were applied; it drives both the
            // purge below and the empty-state text.
            val (list, isIncludeWithDate) = withContext(Dispatchers.IO) {
                val result = loadInterventions(currentUser, requireContext())
                // Each yield is a cancellation checkpoint, so a cancelled refresh stops before its
                // results reach the adapter.
                yield()
                val interventionDates = result.first
                // The purge runs only for unfiltered loads, because a filtered list can hide days
                // whose collapsed state must be kept.
                if (!result.second) {
                    // Purge old collapsed dates that are no longer needed
                    val dates = interventionDates.map { it.date }
                    val context = requireContext()
                    val company = currentUser.userCompany
                    val prefs = context.getSharedPreferences(
                        "${company.id}.${company.name}",
                        Context.MODE_PRIVATE
                    )
                    // Locale.UK pins the digits and format so the strings match those parsed in
                    // loadInterventions.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
                    val usedDateStrings = dates.map { dateFormat.format(it) }
                    val editor = prefs.edit()
                    val dateStrings =
                        prefs.getStringSet("soli_collapsedDates", null)?.toList() ?: emptyList()
                    // Keeps only stored days that still have interventions: stored {A, B, C} with
                    // loaded days A and C leaves {A, C}.
                    val kept = dateStrings.filter { usedDateStrings.contains(it) }
                    editor.putStringSet("soli_collapsedDates", kept.toSet()).apply()
                }
                result
            }

            // After withContext returns, the view updates below run back on the caller's
            // dispatcher.
            yield()
            adapter.updateWith(list)

            if (adapter.items.isEmpty()) {
                binding.textViewEmpty.setText(
                    if (isIncludeWithDate) R.string.no_filtered_intervention
                    else R.string.no_planned_intervention
                )
                binding.textViewEmpty.visibility = View.VISIBLE
                // The clear-filters button appears only when filters or search caused the empty
                // result; an empty unfiltered list shows the no-planned message without it.
                binding.buttonClearFilters.visibility =
                    if (isIncludeWithDate) View.VISIBLE else View.GONE
                binding.recyclerView.visibility = View.GONE
                binding.layoutEmpty.visibility = View.VISIBLE
            } else {
                binding.textViewEmpty.visibility = View.GONE
                binding.buttonClearFilters.visibility = View.GONE
                binding.layoutEmpty.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
            }
        }

        private suspend fun loadInterventions(
            user: CurrentUser,
            context: Context
        ): Pair<List<InterventionDate>, Boolean> = coroutineScope {
            // Throws if the sort preference is missing (!!) or is not the name of a SortBy
            // constant (valueOf).
            val sort = Z3_2.g(requireContext(), Pref.InterventionPlannedSortBy)!!
            val sortBy = InterventionDao.SortBy.valueOf(sort)

            val result: Pair<List<Intervention>, Boolean>
            // With query "  " and zero active filters this is true, so the plain query is used;
            // one active filter or a real search term selects the filtered branch.
            val case1 = searchQuery?.trim().isNullOrEmpty() && countActiveFilters() == 0

            if (case1) {
                val userId = user.userId
                var rows: List<Intervention> = ArrayList()
                if (userId != null) {
                    val db = JobApplication.instance.database.readableDatabase
                    // The plain path keeps rows whose status is in the uncompleted set and does
                    // not exclude on-call rows, unlike the filtered path.
                    val cursor = db.query(
                        "INTERVENTION",
                        null,
                        "user = ? AND without_date = 0 AND status IN (${InterventionDao.uncompletedStatusesSql})",
                        arrayOf(userId.toString()),
                        null,
                        null,
                        InterventionDao.getOrderClause(sortBy)
                    )
                    cursor.use { interventions ->
                        rows = o_2.w(Intervention::class.java, interventions)
                    }
                }
                result = Pair(rows, false)
            } else {
                val userId = user.userId
                val query = searchQuery
                val filterStatuses = loadCheckedStatuses()
                val idTeamMember: String? =
                    if (Z3_2.e(requireContext(), Pref.InterventionsFilterHideTeammate)) user.technicianId else null

                val args = ArrayList<String?>()
                var where =
                    "user = ? AND without_date = 0 AND on_call = 0 AND status NOT IN (${InterventionDao.completedStatusesSql})"
                args.add(userId.toString())
                // Each column gets its own placeholder: query "pump" adds 11 "column LIKE ?"
                // clauses joined by OR, each bound to "%pump%", giving 12 args (13 with the
                // teammate clause).
                if (!TextUtils.isEmpty(query)) {
                    val columns = arrayOf(
                        "order_ref", "title", "order_description", "order_location_street",
                        "order_location_zip_code", "order_location_city", "order_location_country",
                        "lodgement_apartment", "lodgement_floor", "lodgement_building", "priority"
                    )
                    val likes = ArrayList<String>()
                    for (column in columns) {
                        likes.add("$column LIKE ?")
                        args.add("%$query%")
                    }
                    where = "$where AND (" + TextUtils.join(" OR ", likes) + ")"
                }
                // Chosen statuses are added as a quoted IN list built from each Status value,
                // narrowing the result further; a null or empty selection adds nothing.
                if (filterStatuses != null && filterStatuses.size > 0) {
                    val statuses = ArrayList<String>()
                    for (status in filterStatuses) {
                        statuses.add("'" + (status as Intervention.Status).value + "'")
                    }
                    where = "$where AND status IN (" + Tools.joinWithComma(statuses) + ")"
                }
                // Filled only when the hide-teammate preference is set, restricting rows to the
                // user's own technician id.
                if (!TextUtils.isEmpty(idTeamMember)) {
                    where = "$where AND OWNER_TECHNICIAN_ID = ?"
                    args.add(idTeamMember)
                }
                val rows = JobApplication.instance.database.readableDatabase.let { db ->
                    db.query(
                        "INTERVENTION",
                        null,
                        where,
                        args.toTypedArray(),
                        null,
                        null,
                        InterventionDao.getOrderClause(sortBy)
                    ).use { interventions ->
                        o_2.w(Intervention::class.java, interventions)
                    }
                }
                result = Pair(rows, true)
            }
            // Rows are already ordered by the sort clause, so the grouping below keeps that order
            // for days and for items within a day.
            yield()

            // Group rows by date
            val company = user.userCompany
            // Same file name and key as the purge in doRefreshData; both sides must agree for
            // collapsed state to survive reloads.
            val prefs = context.getSharedPreferences(
                "${company.id}.${company.name}",
                Context.MODE_PRIVATE
            )
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            val dateStrings = prefs.getStringSet("soli_collapsedDates", null)?.toList() ?: emptyList()
            val collapsedDates = ArrayList<Date>()
            // Unparseable strings are skipped rather than failing the load.
            for (dateStr in dateStrings) {
                val date = dateFormat.parse(dateStr)
                if (date != null) collapsedDates.add(date)
            }
            val dates = ArrayList<InterventionDate>()
            val datesIndex = HashMap<String, Int>()
            for (intervention in result.first) {
                // Interventions without a begin date are left out of every group.
                val beginAt = intervention.beginAt ?: continue
                // The formatted day is the group key, so rows with the same key share one
                // InterventionDate created at their first occurrence.
                val cacheKey = InterventionDate.dateFormat.format(beginAt)
                var idx = datesIndex[cacheKey]
                if (idx == null) {
                    // A date is expanded unless it was stored as collapsed
                    var expanded = true
                    // A day starts collapsed as soon as q0_2.j returns true for any stored date
                    // compared with this begin date; otherwise it stays expanded.
                    for (d in collapsedDates) {
                        val cal = Calendar.getInstance().apply { time = d }
                        val cal2 = Calendar.getInstance().apply { time = beginAt }
                        if (q0_2.j(cal, cal2)) {
                            expanded = false
                            break
                        }
                    }
                    dates.add(InterventionDate(beginAt, ArrayList(), expanded))
                    idx = dates.size - 1
                    datesIndex[cacheKey] = idx
                }
                dates[idx].items.add(intervention)
            }
            yield()
            // Returns the groups with the filtered flag from the query step unchanged.
            Pair(dates, result.second)
        }

        companion object {
            const val defaultFlag = 0
        }
    }
}
