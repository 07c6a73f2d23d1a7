/*
 * Shows a form with a single text field and a button, hands the button's clicks to ClickHandler
 * with this activity, and makes the toolbar Up arrow act as a back press.
 */
package fr.cytelix.fluidtech.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.clicks.ClickHandler
import app.ui.binding.ToolbarPagerBinding
import kotlinx.coroutines.y_2

class CreateEquipmentTypeActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INT: Int = 0
    }

    lateinit var binding: ToolbarPagerBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558595, null, false)

        // Every child view of the layout is required
        fun requireBindingView(id: Int): View =
            y_2.d(view, id) ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        // The root must be a CoordinatorLayout and each child must exist with the cast type, or
        // setup throws before setContentView is reached.
        binding = ToolbarPagerBinding(
            view as CoordinatorLayout,
            requireBindingView(2131361912) as AppBarLayout,
            requireBindingView(2131362012) as Button,
            requireBindingView(2131362762) as TextInputEditText,
            requireBindingView(2131362808) as TextInputLayout,
            requireBindingView(2131362998) as MaterialToolbar,
            7
        )
        // The toolbar becomes the support action bar before Up is enabled, or supportActionBar
        // would be null.
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar as MaterialToolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        (binding.tabLayout as Button).setOnClickListener(ClickHandler(5, this))
    }

    /**
     * Up goes through the back dispatcher so it acts like the system back action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


}
