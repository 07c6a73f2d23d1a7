/*
 * Screen for writing a special request tied to one intervention, which must be given as the
 * "interventionId" extra. It builds its ToolbarPagerBinding by checking each required view in
 * turn, then wires the button click and the toolbar's up arrow. Without the extra it finishes at
 * once, and if a view is absent it throws.
 */
package fr.cytelix.solica.controller.intervention.specialRequest

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import app.clicks.ClickHandler
import app.ui.ListenerHost
import app.ui.binding.ToolbarPagerBinding
import kotlinx.coroutines.y_2

/**
 * Classe CreateSpecialRequest
 */
class CreateSpecialRequestActivity : ListenerHost() {
    lateinit var binding: ToolbarPagerBinding

    var interventionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extras bundle and a missing key both give null here, which ends the screen
        // before any layout is inflated.
        val extras = this.intent.extras
        val id = extras?.getString("interventionId")
        if (id == null) {
            this.finish()
            return
        }

        this.interventionId = id

        // Each required id is written to missingId just before its lookup. If a lookup yields
        // null, the exception below names that first absent view and later ids are never checked.
        val view = this.layoutInflater.inflate(2131558439, null, false)
        // Identifiant de la vue recherchée, pour le message d'erreur
        var missingId = 2131361914
        val appBarLayout = y_2.d(view, 2131361914) as AppBarLayout?
        if (appBarLayout != null) {
            missingId = 2131362012
            val button = y_2.d(view, 2131362012) as Button?
            if (button != null) {
                // The root is cast rather than looked up, so a wrong root type fails with
                // ClassCastException instead of the message below.
                val coordinatorLayout = view as CoordinatorLayout
                missingId = 2131362827
                val textInputLayout = y_2.d(view, 2131362827) as TextInputLayout?
                if (textInputLayout != null) {
                    missingId = 2131362998
                    val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
                    if (toolbar != null) {
                        // The root CoordinatorLayout is passed twice, once as the binding root and
                        // once as an inner view.
                        binding = ToolbarPagerBinding(
                            coordinatorLayout, appBarLayout, button, coordinatorLayout,
                            textInputLayout, toolbar, 0
                        )

                        (binding.tabLayout as Button).setOnClickListener(ClickHandler(19, this))

                        this.setContentView(binding.coordinatorLayout)

                        setSupportActionBar(binding.toolbar as MaterialToolbar)

                        // Modifier la toolbar (back)
                        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                        // Returning here is the only path that skips the throw below.
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The up arrow arrives as android.R.id.home and goes through the back dispatcher, so
     * registered back callbacks run just as they do for the system back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            this.onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

}
