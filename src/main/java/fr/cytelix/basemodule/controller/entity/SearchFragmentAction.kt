/*
 * Runnable that updates the search fragment: mode 0 redraws the results, and any other mode shows
 * the generic error message.
 */
package fr.cytelix.basemodule.controller.entity

import fr.cytelix.basemodule.R

class SearchFragmentAction(
    private val owner: EntitySearchFragment,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> owner.showResults()
            else -> owner.showMessage(owner.getString(R.string.errorOccurred))
        }
    }
}
