/*
 * Shows a form for creating or editing a fluid container, loading the record whose id is in the
 * "containerId" extra when that extra is present. onCreate inflates the layout and fails on any
 * missing view. It fills four dropdowns from the FLUID_NATURE table, the ContentType and
 * ContainerFrom enums, and the current user's waste destinations. It then restores the selections
 * from saved state or else from the loaded record. The three selected-position fields are shared
 * between onCreate, which writes their labels into the dropdowns, and onSaveInstanceState, which
 * persists them. A record that already holds fluids locks most of the inputs.
 */
package fr.cytelix.fluidtech.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.component1
import androidx.activity.result.component2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.intents.ActivityContract
import fluid.dao.FluidContainerDao
import fluid.dao.FluidProviderDao
import databinding.Closer
import fr.cytelix.alia.activity.DropdownAdapter
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.adapter.FluidNatureAdapter
import fr.cytelix.fluidtech.model.ContainerFrom
import fr.cytelix.fluidtech.model.ContentType
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.fluidtech.model.FluidNature
import fr.cytelix.fluidtech.model.FluidProvider
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2

class ContainerActivity : BaseActivity() {

    companion object {
        /** The class's static constant, which ItemClickHandler's mode 0 reads (and leaves unused). */
        const val INSTANCE: Int = 0
    }

    /**
     * Holds every view found in onCreate; being lateinit, any access before onCreate assigns it
     * throws.
     */
    lateinit var binding: Closer

    lateinit var fluidNatureAdapter: FluidNatureAdapter
    lateinit var contentTypeAdapter: DropdownAdapter
    lateinit var providerAdapter: DropdownAdapter
    lateinit var containerFromAdapter: DropdownAdapter

    /**
     * Positions into the matching adapter's items, with null meaning nothing is selected; these
     * are written in onCreate and saved by onSaveInstanceState.
     */
    var selectedContentTypePosition: Int? = null
    var selectedProviderPosition: Int? = null
    var selectedContainerFromPosition: Int? = null

    /**
     * The getter re-reads the intent and queries the DAO on every access, so onCreate reads it
     * once into fluidContainer. The hasExtra check means a missing extra gives null with no
     * lookup, instead of loading id 0.
     */
    val container: FluidContainer?
        get() = intent.getLongExtra("containerId", 0)
            .takeIf { intent.hasExtra("containerId") }?.let {
                FluidContainerDao.instance.loadRecord(
                    it
                ) as FluidContainer?
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fluidContainer = container

        val view = layoutInflater.inflate(2131558592, null, false)

        // every view of the layout is required
        fun <T : View> findRequiredView(id: Int): T = y_2.d<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Looked up only so that a missing app bar fails here; the result is not kept.
        findRequiredView<AppBarLayout>(2131361914)
        val tilContentType = findRequiredView<MaterialAutoCompleteTextView>(2131361930)
        val tilName = findRequiredView<MaterialAutoCompleteTextView>(2131361933)
        val tilFrom = findRequiredView<MaterialAutoCompleteTextView>(2131361934)
        val tilProvider = findRequiredView<MaterialAutoCompleteTextView>(2131361938)
        val regenerate = findRequiredView<Button>(2131362012)
        val name = findRequiredView<TextInputEditText>(2131362181)
        val editTextVolume = findRequiredView<TextInputEditText>(2131362199)
        val editTextWeight = findRequiredView<TextInputEditText>(2131362200)
        val layoutContentType = findRequiredView<TextInputLayout>(2131362787)
        val layoutFluidNature = findRequiredView<TextInputLayout>(2131362799)
        val layoutFrom = findRequiredView<TextInputLayout>(2131362801)
        val assignFluidReference = findRequiredView<TextInputLayout>(2131362808)
        val layoutProvider = findRequiredView<TextInputLayout>(2131362821)
        val layoutVolume = findRequiredView<TextInputLayout>(2131362840)
        val layoutWeight = findRequiredView<TextInputLayout>(2131362842)
        val alert = findRequiredView<TextView>(2131362876)
        val toolbar = findRequiredView<MaterialToolbar>(2131362998)
        // Closer takes the views by position, so swapping two arguments of the same type would
        // still compile but bind the wrong fields; the cast throws if the root is not a
        // CoordinatorLayout.
        binding = Closer(
            view as CoordinatorLayout,
            tilContentType,
            tilName,
            tilFrom,
            tilProvider,
            regenerate,
            name,
            editTextVolume,
            editTextWeight,
            layoutContentType,
            layoutFluidNature,
            layoutFrom,
            assignFluidReference,
            layoutProvider,
            layoutVolume,
            layoutWeight,
            alert,
            toolbar
        )
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title is the edit string when a record was loaded and the add string otherwise.
        supportActionBar?.setTitle(
            fluidContainer?.let {
                R.string.menuEditContainer
            } ?: R.string.menuAddContainer
        )

        // Reads every fluid nature, sorted by name regardless of case; use closes the cursor even
        // if the mapping throws.
        val fluids = JobApplication.instance.database.readableDatabase.query(
            "FLUID_NATURE",
            null,
            null,
            null,
            null,
            null,
            "NAME COLLATE NOCASE ASC"
        ).use { o_2.w(FluidNature::class.java, it) }

        this.fluidNatureAdapter = FluidNatureAdapter(this, fluids)
        binding.tilName.setAdapter(fluidNatureAdapter)

        this.contentTypeAdapter = DropdownAdapter(this, ContentType.values().toList(), 2)
        binding.tilContentType.setAdapter(contentTypeAdapter)

        // currentUser!! throws if no user is set, so this screen needs a signed-in user.
        this.providerAdapter = DropdownAdapter(
            this,
            FluidProviderDao.instance.listWasteDestinations(JobApplication.currentUser!!.id.toLong()),
            3
        )
        binding.tilProvider.setAdapter(providerAdapter)

        this.containerFromAdapter = DropdownAdapter(this, ContainerFrom.values().toList(), 1)
        binding.tilFrom.setAdapter(containerFromAdapter)


        // Saved positions take precedence over the record, so a recreated activity keeps the
        // user's choices instead of reloading them. The -1 default marks a missing key and takeIf
        // turns it back into null; this works because onSaveInstanceState writes only non-null
        // positions.
        if (savedInstanceState != null) {
            selectedContentTypePosition = savedInstanceState.getInt("selectedContentTypePosition", -1).takeIf { it >= 0 }
            selectedProviderPosition = savedInstanceState.getInt("selectedProviderPosition", -1).takeIf { it >= 0 }
            selectedContainerFromPosition = savedInstanceState.getInt("selectedContainerFromPosition", -1).takeIf { it >= 0 }
        } else {
            fluidContainer?.let { c ->
                binding.name.setText(c.name)

                c.fluidNature?.let {
                    // The fluid nature is written as text and no position is stored; passing false
                    // to setText keeps the dropdown from filtering on it.
                    fluidNatureAdapter.findPositionByName(it)?.let { p ->
                        binding.tilName.setText(fluidNatureAdapter.getItem(p), false)
                    }
                }

                // indexOfFirst returns -1 when the stored value is not among the adapter's items,
                // and takeIf turns that into null, so the position stays unset rather than
                // pointing at -1.
                c.contentType?.let { type ->
                    contentTypeAdapter.items.indexOfFirst { it == type }.takeIf { it >= 0 }
                }?.let { index ->
                    selectedContentTypePosition = index
                }

                // Providers are matched by id (PROVIDER_ID), unlike the enum fields, which use equality.
                c.provider?.let { provider ->
                    providerAdapter.items.indexOfFirst { (it as FluidProvider).providerId == provider }.takeIf { it >= 0 }
                }?.let { index ->
                    selectedProviderPosition = index
                }

                c.from?.let { from ->
                    containerFromAdapter.items.indexOfFirst { it == from }.takeIf { it >= 0 }
                }?.let { index ->
                    selectedContainerFromPosition = index
                }

                t0_2.r(binding.editTextWeight, c.weight)
                t0_2.r(binding.editTextVolume, c.volume)
            }
        }

        // The form is locked only when fluids is a JSON array with at least one element; a missing
        // record, null fluids or an empty array all compare unequal to false.
        if (fluidContainer?.fluids?.jsonElement?.asJsonArray?.isEmpty() == false) {
            listOf(
                binding.assignFluidReference,
                binding.layoutFluidNature,
                binding.layoutWeight,
                binding.layoutVolume,
                binding.layoutContentType,
                binding.layoutProvider,
                binding.layoutFrom
            ).forEach {
                it.isEnabled = false
            }
            // Hiding regenerate and showing the alert go with the disabled fields, so a locked
            // container offers no way to change them.
            binding.regenerate.visibility = View.GONE
            binding.alert.visibility = View.VISIBLE
        }

        // Labels are applied after both branches, so restored and record-derived positions take
        // the same path; each index must be within the adapter's item list.
        selectedContentTypePosition?.let {
            binding.tilContentType.setText(contentTypeAdapter.getLabel(it), false)
        }
        selectedProviderPosition?.let {
            binding.tilProvider.setText(providerAdapter.getLabel(it), false)
        }
        selectedContainerFromPosition?.let {
            binding.tilFrom.setText(containerFromAdapter.getLabel(it), false)
        }

        // The same listener classes serve several controls, and the second argument tells them
        // which control they are attached to; each receives the activity so it can reach its
        // fields.
        binding.assignFluidReference.setStartIconOnClickListener(ContainerClickListener(this, 0))
        binding.regenerate.setOnClickListener(ContainerClickListener(this, 1))

        binding.tilName.setOnItemClickListener(ItemClickHandler(0))
        binding.tilContentType.setOnItemClickListener(ContainerItemClickListener(this, 0))
        binding.tilProvider.setOnItemClickListener(ContainerItemClickListener(this, 1))
        binding.tilFrom.setOnItemClickListener(ContainerItemClickListener(this, 2))
        binding.editTextVolume.onFocusChangeListener = VolumeFocusChangeListener(this)
    }

    /**
     * The up arrow enabled in onCreate goes through the back dispatcher, so it behaves like the
     * system back action.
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

    /**
     * Null positions are left out, and onCreate reads a missing key back as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedContentTypePosition?.let { outState.putInt("selectedContentTypePosition", it) }
        selectedProviderPosition?.let { outState.putInt("selectedProviderPosition", it) }
        selectedContainerFromPosition?.let { outState.putInt("selectedContainerFromPosition", it) }
    }

    /**
     * Being a property initializer, the registration runs while the activity is constructed,
     * before it starts. When the result carries a FluidReference, the helper text becomes the
     * reference label, a line break and the name, the error and hint are cleared and the outline
     * turns green. Without data nothing changes.
     */
    val resultLauncher = registerForActivityResult(FluidReferenceContract()) { (_, data) ->
        (data?.getParcelableExtra<FluidReference>(Const.RESULT_FLUID_REFERENCE))?.let {
            (getString(R.string.labelReferenceNumber, it.reference) + "\n" + it.name).also {
                binding.assignFluidReference.helperText = it
                binding.assignFluidReference.error = ""
                binding.assignFluidReference.hint = ""
                binding.assignFluidReference.boxStrokeColor = Color.GREEN
            }
        }
    }
}
