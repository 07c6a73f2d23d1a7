/*
 * Form for adding a leak to a britedex or editing an existing one. onCreate binds the layout, then
 * takes britedexId from saved state, from the leak named by a leakId extra, or from a britedexId
 * extra. When it loads a leak, it also fills the location field and the fixed switch from it. The
 * activity finishes when a leak cannot be loaded or the britedexId extra is missing. The title
 * reads add or edit depending on whether leakId is present, and onSaveInstanceState stores
 * britedexId so that a recreated form keeps its target.
 */
package fr.cytelix.fluidtech.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.clicks.ClickHandler
import fluid.dao.FluidBritedexLeakDao
import app.ui.binding.DrawPdfScreenBinding
import app.ui.ListenerHost
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedexLeak

class LeakFormActivity: ListenerHost() {

    /**
     * Assigned in onCreate before any other use; the casts below pick the location input, switch,
     * title and button out of its views.
     */
    lateinit var binding: DrawPdfScreenBinding
    /**
     * -1 marks no britedex yet; onCreate finishes rather than keep it.
     */
    var britedexId: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bind the layout's views, failing on the first one that is missing
        val view = layoutInflater.inflate(2131558589, null, false)
        val appBar = kotlinx.coroutines.y_2.d(view, 2131361912) as AppBarLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131361912))
        val actionButton = kotlinx.coroutines.y_2.d(view, 2131362012) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362012))
        val fixedSwitch = kotlinx.coroutines.y_2.d(view, 2131362728) as SwitchMaterial?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362728))
        val locationInput = kotlinx.coroutines.y_2.d(view, 2131362761) as TextInputEditText?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362761))
        val locationLayout = kotlinx.coroutines.y_2.d(view, 2131362807) as TextInputLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362807))
        val titleView = kotlinx.coroutines.y_2.d(view, 2131362937) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362937))
        val toolbar = kotlinx.coroutines.y_2.d(view, 2131362998) as MaterialToolbar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362998))
        binding = DrawPdfScreenBinding(view as CoordinatorLayout, appBar, actionButton, fixedSwitch, locationInput,
            locationLayout, titleView, toolbar, 5)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Edit mode depends only on whether the extra is present, so it still holds after the form
        // is recreated from saved state.
        val isEdit = intent.hasExtra("leakId")
        // On recreation only britedexId is taken from the bundle; the leak is not reloaded and the
        // intent's britedexId is not read.
        if (savedInstanceState != null) {
            britedexId = savedInstanceState.getLong("britedexId")
        } else if (intent.hasExtra("leakId")) {
            val leakId = intent.getLongExtra("leakId", -1L)
            // When no record matches leakId, the form finishes instead of opening an empty edit.
            val leak = FluidBritedexLeakDao.instance.loadRecord(leakId) as FluidBritedexLeak? ?: return {
                finish()
            }()
            // When editing, the britedex comes from the leak itself, and any britedexId extra is
            // ignored.
            britedexId = leak.britedexId
            (binding.secondView as TextInputEditText).setText(leak.location)
            (binding.bodyView as SwitchMaterial).isChecked = leak.fixed
        } else {
            // Example: with no britedexId extra the value is -1, takeIf rejects it and the
            // activity finishes; 0 or any positive id passes and is kept.
            britedexId = intent.getLongExtra("britedexId", -1L).takeIf { it > -1L } ?: return {
                finish()
            }()
        }
        // The same string resource sets both the in-layout title view and the action bar title.
        val titleId = if (isEdit) R.string.edit_leak else R.string.add_leak
        (binding.fourthView as TextView).setText(titleId)
        supportActionBar?.setTitle(titleId)
        (binding.actionButton as Button).setOnClickListener(ClickHandler(8, this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored so that the saved-state branch of onCreate can restore the target britedex
        // without reading the intent again.
        outState.putLong("britedexId", britedexId)
    }

    /**
     * The up arrow triggers the back dispatcher; any other menu item falls through to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
