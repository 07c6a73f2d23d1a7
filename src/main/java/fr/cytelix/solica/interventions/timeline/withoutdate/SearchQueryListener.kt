/*
 * Debounces typing in the master fragment's search box. Each text change clears everything pending
 * on the fragment's searchHandler and reposts a TaskRunnable carrying the new text after 500 ms.
 * Submitting only hides the keyboard.
 */
package fr.cytelix.solica.interventions.timeline.withoutdate

import app.dispatch.TaskRunnable
import fr.cytelix.solica.utils.Tools
import androidx.appcompat.widget.SearchView.OnQueryTextListener

class SearchQueryListener(private val fragment: InterventionWithoutDateFragment.MasterFragment) :
    OnQueryTextListener {
    override fun onQueryTextChange(newText: String): Boolean {
        // Only the last change within 500 ms is applied
        fragment.searchHandler.removeCallbacksAndMessages(null)
        fragment.searchHandler.postDelayed(
            TaskRunnable(27, fragment, newText),
            500
        )
        // Returning true marks the change as handled by this listener.
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        Tools.hideKeyboard(fragment.activity)
        return true
    }
}
