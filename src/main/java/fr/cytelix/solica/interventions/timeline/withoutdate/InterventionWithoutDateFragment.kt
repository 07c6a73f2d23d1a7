/*
 * Lists the current user's interventions that have no date and are not on call, with text search,
 * status filtering and sorting. The outer fragment only creates the inner MasterFragment, which
 * holds all the behaviour. onCreateView sets up the binding and adapter that the other methods
 * use, so it must run before them. doRefreshData reads the INTERVENTION table on a background
 * dispatcher, hands the rows to the adapter, then switches between the list and an empty view.
 * Pull-to-refresh and the update menu item do not query locally; they enqueue a download through
 * the app manager.
 */
package fr.cytelix.solica.interventions.timeline.withoutdate

import app.badge.AnalyticsTracker
import android.content.Intent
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

import app.menu.DividerFactory
import base.BaseFragment

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.y0_2
import com.google.android.material.snackbar.Snackbar
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import databinding.InterventionWithoutDateBinding

import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionListFragment
import fr.cytelix.solica.interventions.process.components.video.ActionClickListener
import fr.cytelix.solica.interventions.timeline.adapter.InterventionsAdapter
import fr.cytelix.solica.interventions.timeline.maps.UnplannedInterventionsMapActivity
import fr.cytelix.solica.model.Intervention
import app.dao.DatabaseQueries
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield


class InterventionWithoutDateFragment : BaseFragment<InterventionWithoutDateFragment.MasterFragment>() {

	override fun createFragment() = MasterFragment()

	/**
	 * Inherits its list behaviour from InterventionListFragment; rootLayout and progressIndicator
	 * give the base class views from this screen's layout.
	 */
	class MasterFragment : InterventionListFragment() {

		override val rootLayout get() = binding.coordinatorLayout
		override val progressIndicator get() = binding.progressIndicator

		// Both are set in onCreateView; if that method returns early because no user is found,
		// they stay uninitialized.
		lateinit var binding: InterventionWithoutDateBinding
		lateinit var adapter: InterventionsAdapter
		var searchQuery: String? = null

		// Created on first use and bound to the main looper.
		val searchHandler by lazy { Handler(Looper.getMainLooper()) }
		// Reads the adapter's current list, so it reflects only the most recent updateWith call.
		fun hasInterventions() = adapter.interventions.isNotEmpty()

		// Starts a server download instead of reading the database. With no connection it shows a
		// snackbar and stops the spinner itself, because no download is started.
		fun refreshInterventions() {
			// Returns early, leaving the spinner as it is, when the check on the Synchronous
			// preference is true.
			if (Z3_2.e(context, BaseTools.Pref.Synchronous)) return
			if (!s0_2.o(requireContext())) {
				t0_2.t(
						binding.coordinatorLayout,
						R.string.no_connexion_msg,
						Snackbar.LENGTH_SHORT)
				binding.swipeRefreshLayout.isRefreshing = false
				return
			}
			val workScheduler = JobApplication.instance.appManager
			// currentUser is asserted non-null here, and the download is scoped to the user's
			// company.
			workScheduler.enqueueInterventionsDownload(JobApplication.currentUser!!.userCompany)
		}

		override fun onCreateOptionsMenu(
				menu: Menu, inflater: MenuInflater) {
			val ctx = requireContext()
			y0_2.b(inflater, ctx, R.menu.menu_intervention_list, menu, false)
			val filterItem = menu.findItem(R.id.sort)
			// The badge on the sort item shows how many filters are active, so it is set again
			// each time the menu is built.
			val filterCount = countActiveFilters()
			val badge = DividerFactory.attachBadge(filterItem, this)
			badge.setCount(filterCount)
			badge.setBadgeColors(
					Tools.getThemeColor(ctx, R.attr.colorOnPrimaryStartGradient),
					Tools.getThemeColor(ctx, R.attr.colorSurface))
			badge.setIcon(CommunityMaterial.Icon3.cmd_tune)
			val searchItem = menu.findItem(R.id.search)
			val searchView = searchItem.actionView as? SearchView
			if (searchView != null) {
				searchView.queryHint = getString(R.string.search_intervention_hint)
				searchView.setOnQueryTextListener(SearchQueryListener(this))
			}
		}

		override fun onCreateView(
				inflater: LayoutInflater,
				container: ViewGroup?,
				savedInstanceState: Bundle?
		): View? {
			// Without a current user, or without a matching stored user, no view is created and
			// binding stays unset.
			val jobUser = JobApplication.currentUser ?: return null
			val myUser = DatabaseQueries.findUserForCurrentUser(jobUser) ?: return null

			val view = inflater.inflate(R.layout.intervention_without_date, container, false)

			binding = InterventionWithoutDateBinding.bind(view)
			binding.buttonClearFilters.setOnClickListener(ActionClickListener(4, this))
			val activity = getActivity() as? DrawerActivity
			activity?.setupToolbar(
					binding.toolbar,
					R.string.title_activity_intervention_list)

			// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
			// fragment.
			setHasOptionsMenu(true)
			// parentFragment is cast directly, so this fragment must be hosted by
			// InterventionWithoutDateFragment.
			adapter = InterventionsAdapter(parentFragment as InterventionWithoutDateFragment, myUser, true)
			binding.recyclerView.adapter = adapter
			binding.swipeRefreshLayout.setOnRefreshListener { refreshInterventions() }

			// Shows the spinner at once when the Synchronous preference check is true, the same
			// condition that makes refreshInterventions return early.
			if (Z3_2.e(context, BaseTools.Pref.Synchronous)) {
				binding.swipeRefreshLayout.isRefreshing = true
			}
			// Posted so the tutorial runs after the view is attached and laid out.
			view.post(WithoutDateTutorial(this))
			return view
		}

		override fun onOptionsItemSelected(item: MenuItem): Boolean {
			when (item.itemId) {
				R.id.list_map -> {
					val intent = Intent(requireContext(), UnplannedInterventionsMapActivity::class.java)
					startActivity(intent)
					return true
				}
				R.id.sort -> {
					showFilterDialog(SortByPreference(this))
					return true
				}
				R.id.update -> {
					// The spinner is turned on before the call, and refreshInterventions turns it
					// off only on its no-connection path.
					binding.swipeRefreshLayout.isRefreshing = true
					refreshInterventions()
					return true
				}
				else -> return false
			}
		}

		override fun onPause() {
			super.onPause()
			// Covers the case where onCreateView returned null without setting binding.
			if (!::binding.isInitialized) return
			binding.swipeRefreshLayout.isRefreshing = false
		}

		override fun onResume() {
			super.onResume()
			// Reloads from the database each time the screen comes back, so changes made elsewhere
			// appear.
			refreshData()
			if (::binding.isInitialized && Z3_2.e(context, BaseTools.Pref.Synchronous)) {
				binding.swipeRefreshLayout.isRefreshing = true
			}
		}

		// Always clears the spinner. A selection reloads the list; otherwise a snackbar asks the
		// user to pick one intervention.
		override fun onSelectionChanged(selected: Boolean) {
			binding.swipeRefreshLayout.isRefreshing = false
			if (selected) {
				AnalyticsTracker.getInstance()
				AnalyticsTracker.logMessage("all intervention update requested")
				refreshData()
			} else t0_2.t(
					binding.coordinatorLayout,
					R.string.help_select_one_intervention,
					Snackbar.LENGTH_LONG)
		}

		override fun onQueryChanged(interventionId: String) {
			refreshData()
		}

		companion object {
			const val DEFAULT_SORT_INDEX = 0
		}

		// Returns without touching the views when there is no current user. The rows are kept in
		// newInterventions, while the background block returns only whether a filter was applied.
		override suspend fun doRefreshData() {
			val currentUser = JobApplication.currentUser ?: return

			var newInterventions: List<Intervention> = emptyList()
			val hasFilter = withContext(Dispatchers.Default) {
				val userId = currentUser.userId
				// The stored sort name must match an InterventionDao.SortBy constant, or valueOf
				// throws, and the !! requires the preference to be present.
				val sortBy = InterventionDao.SortBy.valueOf(Z3_2.g(
						requireContext(), BaseTools.Pref.InterventionNotPlannedSortBy)!!)
				val searchQueryEmpty = TextUtils.isEmpty(searchQuery)
				val db = JobApplication.instance.database.readableDatabase
				val hasFilter: Boolean
				// A search text or an active filter narrows the list down
				if (!searchQueryEmpty || countActiveFilters() != 0 ) {
					hasFilter = true
					var query = searchQuery
					val statuses = loadCheckedStatuses()
					// When the hide-teammate preference check is true, the list is limited to
					// interventions owned by the current technician.
					val teammateTechnicianId: String? =
							if (Z3_2.e(
											requireContext(),
											BaseTools.Pref.InterventionsFilterHideTeammate)) {
								currentUser.technicianId
							} else {
								null
							}
					val whereArgList = ArrayList<String>()
					var whereClause = "user = ? AND "

					// This branch excludes the two completed statuses. The unfiltered branch below
					// instead keeps only the statuses in InterventionDao.uncompletedStatusesSql.
					whereClause += ("without_date = 1 "
							+ "AND on_call = 0 "
							+ "AND status NOT IN ('${Intervention.Status.COMPLETED.value}','${Intervention.Status.COMPLETED_WITH_PROBLEMS.value}')")
					whereArgList.add(userId.toString())

					// Each searched column gets its own LIKE placeholder and argument. For the
					// query "rue", 11 clauses joined by OR and 11 "%rue%" arguments follow the
					// user id, giving 12 arguments, or 13 with the technician filter.
					if (!TextUtils.isEmpty(query)) {
						val ftsColumns = arrayOf(
								"title",
								"order_description",
								"order_number",
								"order_location_street",
								"order_location_zip_code",
								"order_location_city",
								"order_location_country",
								"lodgement_apartment",
								"lodgement_floor",
								"lodgement_building",
								"priority")
						val orWhereClause = ArrayList<String>()

						for (column in ftsColumns) {
							orWhereClause.add("$column LIKE ?")
							whereArgList.add("%$query%")
						}
						whereClause = whereClause + " AND (" + TextUtils.join(" OR ", orWhereClause) + ")"
					}
					// Checked statuses are quoted and written into an IN list. A null or empty
					// result adds no status condition.
					if (statuses != null && statuses.size > 0) {
						val temp = ArrayList<String>()

						temp.addAll(statuses.map { "'${it.value}'" })
						whereClause = whereClause + " AND status IN (" + Tools.joinWithComma(temp) + ")"
					}

					if (!TextUtils.isEmpty(teammateTechnicianId)) {
						whereClause += " AND OWNER_TECHNICIAN_ID = ?"
						whereArgList.add(teammateTechnicianId!!)
					}
					// On a query error the exception is logged and newInterventions stays empty,
					// so the empty view is shown.
					try {
						val dbCursor = db.query(
								"INTERVENTION",
								null,
								whereClause,
								whereArgList.toTypedArray(),
								null,
								null,
								InterventionDao.getOrderClause(sortBy))
						newInterventions = dbCursor.use {
							o_2.w(Intervention::class.java, dbCursor)
						}
					} catch (e: Exception) {
						AnalyticsTracker.getInstance()
						AnalyticsTracker.logException(e)
						e.printStackTrace()
					}
				} else {
					hasFilter = false
					try {
						val whereClause = ("user = ? AND "
								+ "without_date = 1 "
								+ "AND on_call = 0 "
								+ "AND status IN (${InterventionDao.uncompletedStatusesSql})")
						val whereArgsList = arrayOf(userId.toString())
						val dbCursor = db.query(
								"INTERVENTION",
								null,
								whereClause,
								whereArgsList,
								null,
								null,
								InterventionDao.getOrderClause(sortBy))
						newInterventions = dbCursor.use {
							o_2.w(Intervention::class.java, dbCursor)
						}
					} catch (e: Exception) {
						AnalyticsTracker.getInstance()
						AnalyticsTracker.logException(e)
						e.printStackTrace()
					}

				}

				hasFilter
			}
			// Suspension points that let a cancelled coroutine stop before the adapter and then
			// the views are updated.
			yield()
			adapter.updateWith(newInterventions)
			yield()
			if (hasInterventions()) {
				binding.textViewEmpty.visibility = View.GONE
				binding.buttonClearFilters.visibility = View.GONE
				binding.layoutEmpty.visibility = View.GONE
				binding.recyclerView.visibility = View.VISIBLE
			} else {
				// The message and the clear-filters button depend on whether a filter was used. A
				// search with no match shows no_intervention_found and the button, while an
				// unfiltered empty result shows no_intervention without the button.
				val message = if (hasFilter) {
					R.string.no_intervention_found
				} else {
					R.string.no_intervention
				}
				binding.textViewEmpty.setText(message)
				binding.textViewEmpty.visibility = View.VISIBLE
				binding.buttonClearFilters.visibility = if (hasFilter) View.VISIBLE else View.GONE
				binding.layoutEmpty.visibility = View.VISIBLE
				binding.recyclerView.visibility = View.GONE
			}
		}


	}

}
