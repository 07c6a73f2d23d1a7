package listeners

import androidx.appcompat.widget.SearchView
import fr.cytelix.basemodule.controller.entity.EntitySearchFragment

/**
 * Search box listener of the entity search screen: the typed text is kept in the fragment (so it
 * survives a rotation) and a submitted query starts the search. [kind] is 0 for the one caller.
 */
class SearchQueryListener(
    val fragment: EntitySearchFragment,
    val searchView: SearchView,
    val kind: Int
) : SearchView.OnQueryTextListener {

    override fun onQueryTextChange(newText: String): Boolean {
        fragment.searchText = newText
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        fragment.searchText = query
        fragment.search(query)
        // Closes the keyboard once the query is sent.
        searchView.clearFocus()
        return true
    }
}
