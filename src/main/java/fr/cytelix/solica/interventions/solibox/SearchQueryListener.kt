/*
 * Debounces the search text typed into a SearchView. Each change cancels pending work on the
 * fragment's searchHandler and schedules updateSearchText 500 ms later. That update stores the
 * trimmed query and reloads the list. Submitting only hides the keyboard.
 */
package fr.cytelix.solica.interventions.solibox

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import fr.cytelix.solica.utils.Tools
import kotlinx.coroutines.launch

class SearchQueryListener(val fragment: SoliboxInterventionsFragment.MasterFragment) : SearchView.OnQueryTextListener {

    companion object {
        @JvmStatic
        fun updateSearchText(fragment: SoliboxInterventionsFragment.MasterFragment, newText: String) {
            // After trimming, both "  " and "" clear the filter by setting searchQuery to null.
            val query = newText.trim()
            fragment.searchQuery = if (query.isEmpty()) null else query
            // The reload is launched in the view lifecycle scope, so it is tied to the fragment's
            // current view.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.updateInterventionsList()
            }
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        val fragment = this.fragment
        // Removing all callbacks with a null token drops the earlier pending update, so quickly
        // typing "abc" runs a single update, for "abc".
        fragment.searchHandler.removeCallbacksAndMessages(null)
        // Wait for the user to stop typing before filtering
        fragment.searchHandler.postDelayed({ updateSearchText(fragment, newText) }, 500L)
        // Returning true marks the change as handled by this listener.
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        Tools.hideKeyboard(fragment.activity)
        return true
    }

}
