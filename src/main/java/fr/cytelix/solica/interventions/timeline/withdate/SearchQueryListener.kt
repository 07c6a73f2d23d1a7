/*
 * Debounces search typing. Each change drops every pending message on the fragment's searchHandler
 * and posts a new TaskRunnable that carries the text, 500 ms later. Typing a and then b within 200
 * ms therefore runs only the task for ab.
 */
package fr.cytelix.solica.interventions.timeline.withdate

import androidx.appcompat.widget.SearchView
import app.dispatch.TaskRunnable
import fr.cytelix.solica.utils.Tools

class SearchQueryListener(
    private val fragment: InterventionWithDateFragment.MasterFragment
) : SearchView.OnQueryTextListener {

    override fun onQueryTextChange(newText: String): Boolean {
        fragment.searchHandler.removeCallbacksAndMessages(null)
        fragment.searchHandler.postDelayed(TaskRunnable(26, fragment, newText), 500)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        Tools.hideKeyboard(fragment.activity)
        // Returning true marks the submit as handled once the keyboard is hidden.
        return true
    }

}
