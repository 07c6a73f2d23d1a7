/*
 * Feeds SearchView input to the completed-interventions fragment: text changes become its
 * searchQuery and reload the list after a pause, while submitting only hides the keyboard.
 */
package fr.cytelix.solica.interventions.timeline.completed

import androidx.appcompat.widget.SearchView

import fr.cytelix.solica.utils.Tools

class SearchQueryListener(private val fragment: InterventionCompletedFragment.MasterFragment) : SearchView.OnQueryTextListener {

	override fun onQueryTextChange(newText: String): Boolean {

		// Debounces typing so the list is only reloaded once input pauses
		fragment.searchHandler.removeCallbacksAndMessages(null)
		// Since pending posts are cleared first, typing "ab" within 500 ms gives one reload with
		// "ab".
		fragment.searchHandler.postDelayed({

			fragment.searchQuery = newText
			fragment.refreshData()

		}, 500)

		return true
	}

	override fun onQueryTextSubmit(query: String): Boolean {

		Tools.hideKeyboard(fragment.getActivity())
		return true
	}
}
