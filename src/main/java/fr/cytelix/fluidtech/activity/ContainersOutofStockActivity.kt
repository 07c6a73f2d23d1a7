/*
 * Shows a form for a set of container IDs taken from the launching intent, with three provider
 * dropdowns, a date field and a submit button, and closes at once when the intent has no IDs.
 * onCreate inflates the layout and sorts the current user's providers into three lists by parsed
 * provider type. It then picks each dropdown's first selection either from saved state or from the
 * provider flagged as default. The three nullable position fields are shared state: item clicks
 * write them, onCreate reads them to fill each field's text, and onSaveInstanceState stores them
 * so a recreated activity can restore them. Date and submit behaviour live in DateMillisProvider
 * and ClickHandler, both handed this activity.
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
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.clicks.ClickHandler
import app.ui.binding.VariantLayoutBinding
import fluid.dao.FluidProviderDao
import fr.cytelix.alia.activity.DateMillisProvider
import fr.cytelix.alia.activity.DropdownAdapter
import fr.cytelix.fluidtech.model.FluidProvider
import fr.cytelix.fluidtech.model.parseProviders
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.DateInputLayout
import kotlinx.coroutines.y_2

class ContainersOutofStockActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INT: Int = 0
    }

    lateinit var binding: VariantLayoutBinding
    /**
     * Index into wasteDestinations as built in onCreate, or null when nothing is selected. The two
     * fields below work the same way with their own lists, so a restored index names the same
     * provider only if the rebuilt list keeps the same order.
     */
    var selectedProviderWasteDestinationPosition: Int? = null
    var selectedProviderWasteCarrierPosition: Int? = null
    var selectedProviderProcessingInstallationPosition: Int? = null
    /**
     * Set from the intent's long array in onCreate. It stays null when the extra is missing, and
     * then the activity finishes without building its view.
     */
    var containerIds: Array<Long>? = null

    /**
     * These adapters, like binding, are set only when container IDs are present, so reading them
     * on the early finish path would throw UninitializedPropertyAccessException.
     */
    lateinit var providerWasteDestinationAdapter: DropdownAdapter
    lateinit var providerWasteCarrierAdapter: DropdownAdapter
    lateinit var providerProcessingInstallationAdapter: DropdownAdapter

    /**
     * Created with the activity and attached to the date input layout during onCreate.
     */
    val dateInputLayoutListener = DateMillisProvider(2, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Everything below runs only when the extra exists. A null extra falls through to the
        // elvis at the end and calls finish().
        intent.getLongArrayExtra("containerIds")?.let {
            containerIds = it.toTypedArray()

            // Inflated with no parent; the root is cast to CoordinatorLayout when the binding is
            // built.
            val view = layoutInflater.inflate(2131558593, null, false)

            // Every child view of the layout is required
            fun requireBindingView(id: Int): View =
                y_2.d(view, id) ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

            // Each required child is looked up by ID and cast to the type the binding expects. A
            // lookup that yields null throws NullPointerException with the resource name, and a
            // view of the wrong type throws ClassCastException.
            binding = VariantLayoutBinding(
                view as CoordinatorLayout,
                requireBindingView(2131361912) as AppBarLayout,
                requireBindingView(2131361939) as MaterialAutoCompleteTextView,
                requireBindingView(2131361940) as MaterialAutoCompleteTextView,
                requireBindingView(2131361941) as MaterialAutoCompleteTextView,
                requireBindingView(2131362012) as Button,
                requireBindingView(2131362113) as DateInputLayout,
                requireBindingView(2131362167) as TextInputEditText,
                requireBindingView(2131362822) as TextInputLayout,
                requireBindingView(2131362823) as TextInputLayout,
                requireBindingView(2131362824) as TextInputLayout,
                requireBindingView(2131362998) as MaterialToolbar
            )
            setContentView(binding.root)
            // The toolbar must be the support action bar before setDisplayHomeAsUpEnabled below,
            // or supportActionBar is null and no Up arrow is shown.
            setSupportActionBar(binding.toolbar as MaterialToolbar)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // Throws NullPointerException when no current user is set.
            val currentUser = JobApplication.currentUser!!

            // Filled by the loop below. A provider goes into every list its parsed type names, so
            // one provider can show in two or three dropdowns.
            val wasteCarriers: MutableList<FluidProvider> = ArrayList()
            val wasteDestinations: MutableList<FluidProvider> = ArrayList()
            val processingInstallations: MutableList<FluidProvider> = ArrayList()

            // If several providers are flagged for the same type, the last one met in the loop
            // wins.
            var defaultProviderWasteCarrier: FluidProvider? = null
            var defaultProviderWasteDestination: FluidProvider? = null
            var defaultProviderProcessingInstallation: FluidProvider? = null

            // A provider with a null type, or whose type parseProviders turns into null, is
            // skipped entirely.
            for (provider in FluidProviderDao.instance.listByUser(currentUser.id)) {
                // For example, a type that parses into two entries with ordinals 0 and 2 adds the
                // provider to wasteDestinations and processingInstallations. An ordinal outside 0
                // to 2 matches no branch and is dropped.
                provider.type?.let { type ->
                    parseProviders(type)?.let { parsedProviders ->
                        for (parsedProvider in parsedProviders) {
                            // 0: waste destination, 1: waste carrier, 2: processing installation
                            when(parsedProvider.providerType.ordinal) {
                                0 -> {
                                    wasteDestinations.add(provider)
                                    if(parsedProvider.flag) {
                                        defaultProviderWasteDestination = provider
                                    }
                                }
                                1 -> {
                                    wasteCarriers.add(provider)
                                    if(parsedProvider.flag) {
                                        defaultProviderWasteCarrier = provider
                                    }
                                }
                                2 -> {
                                    processingInstallations.add(provider)
                                    if(parsedProvider.flag) {
                                        defaultProviderProcessingInstallation = provider
                                    }
                                }
                            }
                        }

                    }
                }

            }

            // On recreation the saved positions take priority over the flagged defaults, even when
            // a position was not saved.
            if (savedInstanceState != null) {
                with(savedInstanceState) {
                    // A missing key yields -1, which maps back to null. Since onSaveInstanceState
                    // writes only non-null positions, a field left unselected stays unselected
                    // after recreation.
                    selectedProviderWasteCarrierPosition = savedInstanceState.getInt(
                        "selectedProviderWasteCarrierPosition",
                        -1
                    ).let { if (it < 0) null else it }

                    selectedProviderWasteDestinationPosition = savedInstanceState.getInt(
                        "selectedProviderWasteDestinationPosition",
                        -1
                    ).let { if (it < 0) null else it }

                    selectedProviderProcessingInstallationPosition = savedInstanceState.getInt(
                        "selectedProviderProcessingInstallationPosition",
                        -1
                    ).let { if (it < 0) null else it }
                }
            } else {
                // The default was added to wasteCarriers in the same loop pass, so the rowId match
                // finds it. If that provider sits in the list twice, the first occurrence's index
                // is used.
                defaultProviderWasteCarrier?.let {
                    selectedProviderWasteCarrierPosition = wasteCarriers.indexOfFirst { wasteCarrier ->
                        wasteCarrier.rowId == it.rowId
                    }
                }

                defaultProviderWasteDestination?.let {
                    selectedProviderWasteDestinationPosition = wasteDestinations.indexOfFirst { wasteDestination ->
                        wasteDestination.rowId == it.rowId
                    }
                }

                defaultProviderProcessingInstallation?.let {
                    selectedProviderProcessingInstallationPosition = processingInstallations.indexOfFirst { processingInstallation ->
                        processingInstallation.rowId == it.rowId
                    }
                }
            }

            // Adapters are built once the lists are complete. They must be attached before the
            // setText calls below, which read labels through them.
            providerWasteCarrierAdapter = DropdownAdapter(this, wasteCarriers, 3)
            providerWasteDestinationAdapter = DropdownAdapter(this, wasteDestinations, 3)
            providerProcessingInstallationAdapter = DropdownAdapter(this, processingInstallations, 3)

            (binding.wasteCarrierInput as MaterialAutoCompleteTextView).setAdapter(providerWasteCarrierAdapter)
            (binding.wasteDestinationInput as MaterialAutoCompleteTextView).setAdapter(providerWasteDestinationAdapter)
            (binding.processingInstallationInput as MaterialAutoCompleteTextView).setAdapter(providerProcessingInstallationAdapter)

            // A provider picked in a field becomes that field's selection.
            (binding.wasteCarrierInput as MaterialAutoCompleteTextView).setOnItemClickListener { _, _, position, _ -> selectedProviderWasteCarrierPosition = position }
            (binding.wasteDestinationInput as MaterialAutoCompleteTextView).setOnItemClickListener { _, _, position, _ -> selectedProviderWasteDestinationPosition = position }
            (binding.processingInstallationInput as MaterialAutoCompleteTextView).setOnItemClickListener { _, _, position, _ -> selectedProviderProcessingInstallationPosition = position }

            // setText with filter false fills in the chosen provider's label without running the
            // adapter's filter, so the dropdown list is not narrowed to that one label.
            selectedProviderWasteCarrierPosition?.let {
                (binding.wasteCarrierInput as MaterialAutoCompleteTextView).setText((providerWasteCarrierAdapter.getLabel(it)), false)
            }

            selectedProviderWasteDestinationPosition?.let {
                (binding.wasteDestinationInput as MaterialAutoCompleteTextView).setText((providerWasteDestinationAdapter.getLabel(it)), false)
            }

            selectedProviderProcessingInstallationPosition?.let {
                (binding.processingInstallationInput as MaterialAutoCompleteTextView).setText((providerProcessingInstallationAdapter.getLabel(it)), false)
            }

            (binding.dateInput as DateInputLayout).dateInputLayoutListener = dateInputLayoutListener

            (binding.submitButton as Button).setOnClickListener(ClickHandler(4, this))
        } ?: finish()
    }

    /**
     * Up is routed through the back dispatcher so it acts like the system back action, including
     * any registered back callbacks.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    /**
     * Only non-null positions are written; onCreate reads an absent key as -1 and so as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedProviderWasteCarrierPosition?.let {
            outState.putInt("selectedProviderWasteCarrierPosition", it)
        }
        selectedProviderWasteDestinationPosition?.let {
            outState.putInt("selectedProviderWasteDestinationPosition", it)
        }
        selectedProviderProcessingInstallationPosition?.let {
            outState.putInt("selectedProviderProcessingInstallationPosition", it)
        }
    }

}
