/*
 * Handles a menu item click for the detail fragment. Kind 0 runs the fragment's refresh coroutine
 * in its lifecycle scope. Any other kind launches its second result launcher with null input.
 */
package fr.cytelix.solica.controller.intervention.timeline

import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class MenuItemClickListener(
    val fragment: InterventionDetailFragment,
    /** 0=refresh, otherwise launches [InterventionDetailFragment.timelineCallback] with no input. */
    val kind: Int,
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                fragment.lifecycleScope.launch {
                    fragment.onRefreshRequestedCoroutine()
                }
            }
            else -> fragment.secondResultLauncher.launch(null)
        }
        // Returning true marks the click as consumed.
        return true
    }
}
