/*
 * Shows and edits the filter values of one filter key. onCreate reads the key, builds the filter
 * type instances and loads the initial values through applyFilterValues. That method works out
 * which types can still be added, switches between the empty view and the list, toggles the add
 * button, sorts the values into the adapter and refreshes the menu. The listeners in this package
 * call back into showFilterTypeChooser, findFilterType and applyFilterValues, so they share
 * filterTypes and remainingFilterTypes. Clearing values asks for confirmation first.
 */
package fr.cytelix.basemodule.filter

import androidx.recyclerview.widget.DividerItemDecoration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ScrollListener
import app.ui.ListenerHost
import app.ui.binding.DrawPdfScreenBinding
import com.google.android.gms.internal.mlkit_vision_barcode.C0_2
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dialogs.AlertDialogBuilder
import fr.cytelix.basemodule.R
import fr.cytelix.basemodule.filter.type.ContentTypeFilterType
import fr.cytelix.basemodule.filter.type.FluidEquipmentTypeFilterType
import fr.cytelix.basemodule.filter.type.FluidNatureFilterType
import fr.cytelix.basemodule.filter.type.FluidTypeFilterType
import fr.cytelix.basemodule.filter.type.NextCheckDateFilterType
import fr.cytelix.basemodule.filter.type.ProviderFilterType
import fr.cytelix.basemodule.filter.type.VolumeFilterType
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2

class FiltersActivity : ListenerHost() {
    lateinit var binding: DrawPdfScreenBinding
    lateinit var adapter: FilterValueAdapter

    /**
     * One instance per filter class for the current key, built in onCreate; its order also sets
     * the order in which values are shown.
     */
    lateinit var filterTypes: Array<FilterDefinition>
    /**
     * Rebuilt on each applyFilterValues call, and the chooser dialog and FilterDialogClickListener
     * both index it, so their item order must match it.
     */
    var remainingFilterTypes: Array<FilterDefinition> = emptyArray()
    /**
     * Read from the "key" intent extra, and its ordinal picks the set of filter types.
     */
    lateinit var filterKey: FilterKey

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without a key the screen cannot pick filter types, so it finishes, but it still calls
        // super.onCreate first, because Android raises an error if an activity's onCreate skips
        // it.
        filterKey = q0_2.p(intent, "key", FilterKey::class.java) as FilterKey? ?: run {
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        // Apply the theme of the calling app module, if one was passed
        val appModule = q0_2.p(intent, "appModule", AppModule::class.java) as AppModule?
        if (appModule != null) {
            // setTheme runs before super.onCreate and before any view is inflated, so the inflated
            // layout takes the module's theme.
            setTheme(appModule.theme)
        }

        super.onCreate(savedInstanceState)

        // Bind the views of the filters layout
        val view = layoutInflater.inflate(2131558447, null, false)
        fun requireView(id: Int): View = y_2.d(view, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        val appBar = requireView(2131361912) as AppBarLayout
        val button = requireView(2131361970) as Button
        val emptyView = requireView(2131362205) as LinearLayout
        val fab = requireView(2131362227) as FloatingActionButton
        val recyclerView = requireView(2131362623) as RecyclerView
        val textView = requireView(2131362878) as TextView
        val materialToolbar = requireView(2131362998) as MaterialToolbar
        binding = DrawPdfScreenBinding(
            view as CoordinatorLayout,
            appBar,
            button,
            emptyView,
            fab,
            recyclerView,
            textView,
            materialToolbar,
            0
        )
        setContentView(binding.root)

        // Each type is created by reflection through its no-argument constructor. Ordinal 0 gives
        // four types, 1 gives three, and any other ordinal throws.
        filterTypes = when (filterKey.ordinal) {
            0 -> arrayOf(
                FluidNatureFilterType::class.java,
                ContentTypeFilterType::class.java,
                ProviderFilterType::class.java,
                VolumeFilterType::class.java,
            )
            1 -> arrayOf(
                FluidTypeFilterType::class.java,
                FluidEquipmentTypeFilterType::class.java,
                NextCheckDateFilterType::class.java,
            )
            else -> throw NoWhenBranchMatchedException()
        }.map { it.getDeclaredConstructor().newInstance() as FilterDefinition }.toTypedArray()

        val toolbar = binding.toolbar as MaterialToolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(intent.getStringExtra("title"))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        adapter = FilterValueAdapter(this)
        (binding.thirdView as RecyclerView).adapter = adapter
        (binding.thirdView as RecyclerView).addItemDecoration(DividerItemDecoration(this, 1))

        val company = JobApplication.currentUser!!.company
        // The values must be applied after adapter and filterTypes exist, since applyFilterValues
        // reads both; this also sets remainingFilterTypes and the clear item's visibility.
        applyFilterValues(C0_2.a(this, company, filterKey))

        // Both secondView, which applyFilterValues handles as the FloatingActionButton, and
        // actionButton open the type chooser.
        binding.secondView.setOnClickListener(FilterClickListener(this, 0))
        binding.actionButton.setOnClickListener(FilterClickListener(this, 1))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        T_2.h(menuInflater, this, R.menu.menu_drawing, menu)
        menu.findItem(R.id.action_clear).also {
            // Clear is offered only while values are listed; applyFilterValues invalidates the
            // menu so this rerun follows each change.
            it.isVisible = adapter.values.isNotEmpty()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_clear -> {
                // The positive button only removes values through FilterDialogClickListener mode
                // 0, and cancel just closes the dialog.
                AlertDialogBuilder(this, 0).also { builder ->
                    builder.setTitle(R.string.alert_clear_filter_values_title)
                    builder.setMessage(R.string.alert_clear_filter_values_message)
                    builder.setPositiveButton(R.string.action_clear, FilterDialogClickListener(this, 0))
                    builder.setNegativeButton(R.string.action_cancel, null)
                }.show()
                // Returning here exits the method and marks the item as handled.
                return true
            }
            android.R.id.home -> {
                // The Up arrow goes through the back dispatcher, so any registered back callback
                // handles it just as it would the back key.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    fun showFilterTypeChooser() {
        // Items follow the order of remainingFilterTypes, so the index the dialog passes back maps
        // straight onto that array.
        val items = remainingFilterTypes.map { it.getLabel(this) }.toTypedArray()
        AlertDialogBuilder(this, 0).also { builder ->
            builder.setTitle(R.string.alert_choose_filter_title)
            builder.setItems(items, FilterDialogClickListener(this, 1))
            builder.setNegativeButton(R.string.action_cancel, null)
        }.show()
    }

    fun findFilterType(filterClass: Class<*>): FilterDefinition? {
        // The match is on the exact runtime class, so a subclass of a listed type finds nothing,
        // and classes not set up for this key give null.
        return this.filterTypes.firstOrNull { it::class.java == filterClass }
    }

    fun applyFilterValues(values: Array<FilterValue>) {
        val filterTypes = this.filterTypes

        // Multi-choice types always stay addable, and a single-choice type drops out once any
        // value of its class exists. With single-choice A, multi-choice B and one A value, only B
        // remains.
        this.remainingFilterTypes = filterTypes.filter { type ->
            if (!type.isSingleChoice()) return@filter true
            return@filter values.none { it.filterClass == type::class.java }
        }.toTypedArray()

        // An empty array shows bodyView and hides the list; any values do the reverse.
        val emptyState = values.isEmpty()
        binding.bodyView.isVisible = emptyState
        binding.thirdView.isVisible = !emptyState

        // Toggle the add button depending on whether filter types remain
        if (remainingFilterTypes.isEmpty() && (binding.secondView as FloatingActionButton).isOrWillBeShown()) {
            (binding.secondView as FloatingActionButton).hide()
        }
        else if (remainingFilterTypes.isNotEmpty() && (binding.secondView as FloatingActionButton).isOrWillBeHidden()) {
            (binding.secondView as FloatingActionButton).show()
        }

        // An unknown class gets -1 and so sorts first. sortedWith is stable, so values of one type
        // keep their given order: types [A, B, C] and values [C1, A1, C2] give [A1, C1, C2].
        fun anyIndex(cls: Class<*>): Int {
            return filterTypes.indexOfFirst { it::class.java == cls }
        }

        // Order values like their filter types
        adapter.values = values.sortedWith { l, r ->
            return@sortedWith anyIndex(l.filterClass)
                .compareTo(anyIndex(r.filterClass))
        }.toTypedArray()
        // Every row is rebound because the whole array was replaced.
        this.adapter.notifyDataSetChanged()

        // This has to come after adapter.values is set, because onCreateOptionsMenu reads it to
        // show or hide the clear item.
        this.invalidateOptionsMenu() // Update clear state
    }
}
