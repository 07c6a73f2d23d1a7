/*
 * Shows the current user's completed interventions in a list, with a text search and a delete-all
 * action. The outer fragment only creates MasterFragment, which binds the layout in onCreateView
 * and reloads on resume, on selection and query events, and when an "interventionCompletedDeleted"
 * broadcast arrives while it is started. doRefreshData queries the INTERVENTION table, either
 * filtered by searchQuery or sorted by end time, then passes the rows to the adapter and switches
 * between the list and the empty message. searchQuery and searchHandler are shared with
 * SearchQueryListener, which sets the query and triggers reloads.
 */
package fr.cytelix.solica.interventions.timeline.completed

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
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
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import base.BaseFragment

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.y0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.LinearProgressIndicator

import databinding.InterventionCompletedBinding

import fr.cytelix.basemodule.controller.DialogClickListener

import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionListFragment
import fr.cytelix.solica.interventions.timeline.adapter.InterventionsAdapter
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.jobs.JobApplication

import app.compat.ErrorLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.y_2

import logging.Logger

import app.dao.DatabaseQueries

class InterventionCompletedFragment : BaseFragment<InterventionCompletedFragment.MasterFragment>() {

	override fun createFragment(): Fragment = MasterFragment()

	class MasterFragment: InterventionListFragment() {

		lateinit var binding: InterventionCompletedBinding

		lateinit var adapter: InterventionsAdapter

		// Created in onCreateView, then registered in onStart and unregistered in onStop.
		var deletionReceiver: DeletionReceiver? = null

		// Set by SearchQueryListener; null or empty means the full list sorted by end time rather
		// than a filtered one.
		var searchQuery: String? = null

		// Uses the main looper so debounced search callbacks run on the UI thread; created on
		// first use.
		val searchHandler by lazy { Handler(Looper.getMainLooper()) }

		override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
			y0_2.b(inflater, requireContext(), R.menu.menu_intervention, menu, false)

			(menu.findItem(R.id.action_search).actionView as? SearchView)?.apply {

				queryHint = getString(R.string.action_search)
				// Typing goes through SearchQueryListener, which waits for a pause before setting
				// searchQuery and reloading.
				setOnQueryTextListener(SearchQueryListener(this@MasterFragment))
			}
		}

		override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

			// Without a current user, or without a stored user for it, no view is created.
			val currentUser = JobApplication.currentUser ?: return null
			val user = DatabaseQueries.findUserForCurrentUser(currentUser) ?: return null

			val view = inflater.inflate(R.layout.fragment_intervention_completed, container, false)

			// Binds the required views, remembering which one is missing if any
			var missingId = R.id.app_bar_layout
			if ((y_2.d(view, R.id.app_bar_layout) as AppBarLayout?) != null) {
				val coordinatorLayout = view as CoordinatorLayout
				missingId = R.id.recycler_view
				val recyclerView = y_2.d(view, R.id.recycler_view) as RecyclerView?
				if (recyclerView != null) {
					missingId = R.id.text_view_empty
					val textViewEmpty = y_2.d(view, R.id.text_view_empty) as TextView?
					if (textViewEmpty != null) {
						missingId = R.id.toolbar
						val toolbar = y_2.d(view, R.id.toolbar) as MaterialToolbar?
						if (toolbar != null) {

							binding = InterventionCompletedBinding(
								coordinatorLayout,
								coordinatorLayout,
								recyclerView,
								textViewEmpty,
								toolbar
							)

							(getActivity() as? DrawerActivity)?.setupToolbar(
								binding.toolbar,
								R.string.drawer_intervention_completed
							)

							setHasOptionsMenu(true)

							// The adapter receives the parent fragment, so this fragment must be
							// hosted by InterventionCompletedFragment or the cast throws.
							adapter = InterventionsAdapter(getParentFragment() as InterventionCompletedFragment, user, true).also {
								binding.recyclerView.adapter = it
								binding.recyclerView.isVerticalScrollBarEnabled = false
							}

							// Must exist before onStart, which registers it.
							deletionReceiver = DeletionReceiver(this@MasterFragment)

							return binding.root
						}
					}
				}
			}
			// missingId holds the first view not found, so if only the recycler view is absent the
			// message names R.id.recycler_view.
			throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
		}

		override val rootLayout: CoordinatorLayout
			get() = binding.coordinatorLayout

		override val progressIndicator: LinearProgressIndicator?
			get() = null

		override fun onOptionsItemSelected(item: MenuItem): Boolean {
			return when (item.itemId) {
				// Nothing happens until the user confirms; only the positive button hands off to
				// DialogClickListener with this fragment, while cancel just closes the dialog.
				R.id.action_delete_all -> {
					MaterialAlertDialogBuilder(requireContext(), R.style.TwoActionAlertDialogTheme).apply {
						setTitle(R.string.action_delete_all)
						setMessage(R.string.action_delete_all_interventions_content)

						setPositiveButton(R.string.action_delete_all_button, DialogClickListener(20, this@MasterFragment))
						setNegativeButton(R.string.action_cancel, null)
					}.show()
					true
				}
				else -> false
			}
		}

		override fun onResume() {
			super.onResume()

			// Reloading on each resume picks up changes made while the fragment was hidden.
			refreshData()
		}

		override suspend fun doRefreshData() {

			// With no current user the list is left as it was.
			val currentUser = JobApplication.currentUser ?: return
			val newInterventions: List<Intervention> = N3_2.n(Dispatchers.Default) {
				if (!searchQuery.isNullOrEmpty()) {
					val userId = currentUser.id
					val query = searchQuery
					val database = JobApplication.instance.database.readableDatabase
					val selectionArgs = ArrayList<String>()
					val selection = "user = ? and status in (${InterventionDao.completedStatusesSql})"
					selectionArgs.add(userId.toString())
					// Example: for the query "Lyon" the selection becomes the user and status test
					// AND (title LIKE ? OR … OR lodgement_building LIKE ?), with eleven arguments:
					// the user id, then "%Lyon%" ten times, so a substring match on any column is
					// enough.
					val searchableColumns = arrayOf(
						"title", "order_description", "order_ref", "order_location_street",
						"order_location_zip_code", "order_location_city", "order_location_country", "lodgement_apartment",
						"lodgement_floor", "lodgement_building"
					)
					// Every searchable column is matched against the query
					val conditions = ArrayList<String>()
					for (column in searchableColumns) {
						conditions.add("$column LIKE ?")
						selectionArgs.add("%$query%")
					}
					// This branch has no ORDER BY, unlike the unfiltered one.
					database.query(
						"INTERVENTION", null,
						"$selection AND (" + TextUtils.join(" OR ", conditions) + ")",
						selectionArgs.toTypedArray(), null, null, null
					).use { o_2.w(Intervention::class.java, it) }
				} else {
					val userId: Long? = currentUser.id
					val database = JobApplication.instance.database.readableDatabase
					val selection = "user = ? AND status IN (${InterventionDao.completedStatusesSql})"
					// Orders the full list with the most recently ended interventions first.
					database.query(
						"INTERVENTION", null, selection, arrayOf(userId.toString()), null, null,
						"datetime(real_ended_at) DESC"
					).use { o_2.w(Intervention::class.java, it) }
				}
			}

			N3_2.o()
			adapter.updateWith(newInterventions)

			N3_2.o()

			// Reads the adapter after the update, so the empty message reflects the rows just
			// loaded.
			val isEmpty = adapter.interventions.isEmpty()

			binding.apply {

				textViewEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
				recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
			}
		}


		override fun onSelectionChanged(selected: Boolean) {

			// Only a selected state reloads the list.
			if (selected) {

				Logger.instance.prepare()
				Logger.debug("all intervention update requested")
				refreshData()

			} else {

				t0_2.t(binding.coordinatorLayout, R.string.operation_unauthorized, 0)
			}
		}

		// The intervention id is not used; the whole list is reloaded.
		override fun onQueryChanged(interventionId: String) {

			refreshData()
		}

		override fun onStart() {
			super.onStart()

			// The action must match the one the deletion broadcast is sent with, or this receiver
			// never runs.
			val filter = IntentFilter("interventionCompletedDeleted")
			filter.addCategory(Intent.CATEGORY_DEFAULT)

			// Android 14 requires an export flag for receivers registered at runtime; NOT_EXPORTED
			// limits delivery to broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				getActivity()?.registerReceiver(deletionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
			} else {

				getActivity()?.registerReceiver(deletionReceiver, filter)
			}
		}

		override fun onStop() {

			// unregisterReceiver throws if the receiver is not registered, so a failure is logged
			// instead of crashing onStop.
			try {
				getActivity()?.unregisterReceiver(deletionReceiver)
			} catch (e: Exception) {
				ErrorLogger.logError(Logger.instance, e)
			}

			super.onStop()
		}
	}
}
