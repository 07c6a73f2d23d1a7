package badges

import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.badge.BadgeController
import app.ui.binding.FormBinding2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2

/**
 * Puts a counter badge on a menu item: the item's action view becomes its icon with a small label
 * in the top corner, driven by the returned [BadgeController]. A tap on it is handed to the
 * fragment's onOptionsItemSelected, as a tap on the plain item would be.
 */
object BadgeFactory {

    @JvmStatic
    fun createBadgeController(menuItem: MenuItem, fragment: Fragment): BadgeController {
        val context = fragment.requireContext()
        val root = FrameLayout(context)
        val size = N5_2.e(context, 48)
        root.layoutParams = ViewGroup.LayoutParams(size, size)
        val image = ImageView(context)
        val iconPadding = N5_2.e(context, 12)
        image.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        root.addView(image, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        val label = TextView(context)
        label.gravity = Gravity.CENTER
        label.textSize = 10f
        val labelSize = N5_2.e(context, 20)
        root.addView(label, FrameLayout.LayoutParams(labelSize, labelSize, Gravity.TOP or Gravity.END))
        val binding = FormBinding2(root, image, label, 10)
        binding.image = image
        binding.label = label
        root.setOnClickListener { fragment.onOptionsItemSelected(menuItem) }
        menuItem.actionView = root
        return BadgeController(binding)
    }
}
