package app.menu

import android.view.LayoutInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.badge.BadgeController
import app.ui.binding.FormBinding2
import fr.cytelix.solica.R

/** Menu item decorations of the list screens. */
object DividerFactory {

    /**
     * Gives the menu item an icon with a count badge as its action view; a tap on it is handed to
     * the fragment's onOptionsItemSelected like a tap on the plain item.
     */
    @JvmStatic
    fun attachBadge(item: MenuItem, fragment: Fragment): BadgeController {
        val view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.menu_item_badge, null, false)
        item.actionView = view
        view.setOnClickListener { fragment.onOptionsItemSelected(item) }
        return BadgeController(FormBinding2.bindIconText(view))
    }
}
