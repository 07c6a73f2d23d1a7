package listeners

import androidx.appcompat.widget.SearchView
import fr.cytelix.basemodule.controller.entity.EntitySearchFragment
import fr.cytelix.solica.interventions.SelectOrderActivity

/**
 * Search box listener. [kind] 0: the entity search screen; the typed text is kept in the fragment
 * (so it survives a rotation) and a submitted query starts the search. [kind] 2: the order search
 * screen (a SelectOrderActivity); a submitted query starts a new search from page 0.
 */
class SearchQueryListener(
    val target: Any,
    val searchView: SearchView,
    val kind: Int
) : SearchView.OnQueryTextListener {

    override fun onQueryTextChange(newText: String): Boolean {
        when (kind) {
            2 -> return false
            else -> (target as EntitySearchFragment).searchText = newText
        }
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        when (kind) {
            2 -> (target as SelectOrderActivity).search(query)
            else -> {
                val fragment = target as EntitySearchFragment
                fragment.searchText = query
                fragment.search(query)
            }
        }
        // Closes the keyboard once the query is sent.
        searchView.clearFocus()
        return true
    }
}
