/*
 * Shows a searchable list of equipments in which the user picks the ones to link, keeping the
 * chosen ids in selectedIds. onCreate requires a shippingEntityId extra, takes the selected ids
 * from saved state or from the caller, checks the layout's required views and connects the
 * RecyclerView to an EquipmentsAdapter. It then runs the adapter's filter once with a null query.
 * The options menu adds a SearchView whose query listener is built with this activity. selectedIds
 * is shared with the adapter through equipmentsListener and saved in onSaveInstanceState.
 */
package fr.cytelix.solica.interventions

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.callback.MultiCallback
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.ui.binding.SelectStockBinding
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.solica.R
import app.intervention.form.LinkEquipmentsContext
import kotlinx.coroutines.y_2

class LinkEquipmentsActivity : BaseActivity() {

    lateinit var binding: SelectStockBinding
    lateinit var equipmentsAdapter: EquipmentsAdapter
    /**
     * Assigned in onCreate before the adapter is created; adapter rows read it each time they are
     * bound.
     */
    lateinit var selectedIds: ArrayList<String>

    /**
     * Built when the activity is constructed, before selectedIds exists, so it must only be used
     * after onCreate has assigned that field.
     */
    val equipmentsListener = LinkEquipmentsContext(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this extra the activity finishes and onCreate returns before any layout or
        // lateinit field is set.
        val shippingEntityId = intent.getStringExtra("shippingEntityId") ?: run {
            finish()
            return
        }
        // A restored state takes precedence over the ids passed by the caller
        selectedIds = if (savedInstanceState != null) {
            // Reads the array form written by onSaveInstanceState; a missing entry gives an empty
            // list.
            savedInstanceState.getStringArray("selectedIds")?.toCollection(ArrayList()) ?: arrayListOf()
        } else {
            intent.getStringArrayListExtra("selectedIds")?.toCollection(ArrayList()) ?: arrayListOf()
        }

        val view = layoutInflater.inflate(R.layout.activity_link_equipments, null, false)
        // missingId always holds the id being checked at the current step, so when a lookup yields
        // null the exception below names that view.
        var missingId = R.id.appBarLayout
        if (y_2.d(view, R.id.appBarLayout) as AppBarLayout? != null) {
            val coordinatorLayout = view as CoordinatorLayout
            missingId = R.id.recyclerView
            val recyclerView = y_2.d(view, R.id.recyclerView) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.toolbar
                val toolbar = y_2.d(view, R.id.toolbar) as MaterialToolbar?
                if (toolbar != null) {
                    binding = SelectStockBinding(coordinatorLayout, recyclerView, toolbar, 0)
                    setContentView(coordinatorLayout)
                    setSupportActionBar(binding.toolbar)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    binding.recyclerView.addItemDecoration(DividerItemDecoration(this, 1))
                    equipmentsAdapter = EquipmentsAdapter(this, shippingEntityId, equipmentsListener)
                    binding.recyclerView.adapter = equipmentsAdapter
                    // Runs the filter once with no query so the list is filled when the screen
                    // opens.
                    equipmentsAdapter.filter.filter(null)
                    return
                }
            }
        }
        // Reached only when one of the three required views is null; the screen cannot be built
        // without them.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        T_2.h(menuInflater, this, R.menu.loka_lumbung_account_menu, menu)

        // The cast needs itemSearchable to carry a SearchView action view; any other view type
        // throws here.
        val searchView = menu.findItem(R.id.itemSearchable).actionView as SearchView
        searchView.queryHint = getString(R.string.chassis_search_internal_storage)
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false)
        searchView.setOnQueryTextListener(
            MultiCallback(
                4,
                this@LinkEquipmentsActivity
            )
        )

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation follows the same path as the system back action.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as a plain array, matching the getStringArray read in onCreate.
        outState.putStringArray("selectedIds", selectedIds.toTypedArray())
    }

}
