/*
 * A form step for a britedex's fluid fields. onCreateView builds the view and fills the
 * installation type, fluid nature, total weight and leak detector inputs from getBritedex(). The
 * nature list is read from the FLUID_NATURE table, and an equipment dropdown is added when the
 * britedex's intervention has equipment. updateTotalWeight and saveToBritedex both derive the
 * equivalent weight as total weight times the nature's gwp divided by 1000. The binding,
 * fluidNatureAdapter, equipmentAdapter and selectedEquipmentIndex fields are shared with
 * ItemClickHandler, which rewrites the inputs when equipment is picked. Because binding and
 * fluidNatureAdapter are lateinit, onCreateView must succeed before any other method here runs.
 */
package fr.cytelix.fluidtech.fragment.step

import android.os.Bundle
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.ui.binding.VariantViewBinding
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import fluid.dao.FluidBritedexDao
import fr.cytelix.alia.activity.DropdownAdapter
import fr.cytelix.basemodule.controller.entity.ItemSelectionListener
import fr.cytelix.fluidtech.adapter.FluidNatureAdapter
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidNature
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.dao.EquipmentDao
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2
import text.watchers.DispatchingTextWatcher

/**
 * Form step that edits the fluid fields of the current FluidBritedex. Edits are written back on pause
 * and on validation, and never in read-only mode.
 */
class FluidStepFragment : BaseStepFragment() {

    /**
     * Assigned only in onCreateView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VariantViewBinding
    /**
     * Also read by ItemClickHandler to map an equipment's stored nature name onto a dropdown
     * entry.
     */
    lateinit var fluidNatureAdapter: FluidNatureAdapter
    /**
     * Stays null in read-only mode, without an intervention, or when the intervention yields no
     * equipment. Equipment is then never written on save.
     */
    var equipmentAdapter: DropdownAdapter? = null
    /**
     * Index into equipmentAdapter.items. While it is null, the britedex's equipmentId is left as it
     * was.
     */
    var selectedEquipmentIndex: Int? = null

    /**
     * Met à jour l'affichage du poids équivalent.
     */
    fun updateTotalWeight() {
        // Null here means the result view shows "-" instead of a number.
        var totalWeight: Double?
        try {
            val totalWeightValue =
                t0_2.j(binding.contentLayout as TextInputEditText)
            // A null field value counts as 0.0, so with a nature chosen an empty weight shows 0
            // rather than "-". For example, 2.5 with a gwp of 1430 gives 2.5 * 1430 / 1000 =
            // 3.575.
            val totalWeight2 = totalWeightValue?.toDouble() ?: 0.0

            val nature = getSelectedNature()
            totalWeight = if (nature != null) {
                (totalWeight2 * nature.gwp) / 1000.0
            } else {
                null
            }
        } catch (e: Exception) {
            // Any failure during parsing or lookup is logged and the display falls back to "-", so
            // typing never crashes the screen.
            ErrorLogger.logError(AnalyticsTracker, e)
            totalWeight = null
        }

        if (totalWeight == null) {
            binding.totalWeightResult.setText("-")
        } else {
            // The separator_sign format string receives the Double as its only argument.
            binding.totalWeightResult.setText(
                getString(fr.cytelix.fluidtech.R.string.separator_sign, totalWeight)
            )
        }
    }

    /**
     * Resolves the nature from the visible text, trimmed, rather than from a stored position. Free
     * text that names no nature gives null even when the field is not empty.
     */
    fun getSelectedNature(): FluidNature? {
        val name =
            (binding.natureInput as MaterialAutoCompleteTextView).getText().toString().trim()
        val pos = fluidNatureAdapter.findPositionByName(name)
        if (pos != null) {
            return fluidNatureAdapter.natures.get(pos.toInt()) as FluidNature
        }
        return null
    }

    fun saveToBritedex() {
        if (isReadOnly()) {
            return
        }
        try {
            val britedex =
                getBritedex()
            if (britedex != null) {
                // Taken before the lines below overwrite the britedex, so applyFluidRules runs only
                // when the form differs from what was stored.
                val changesBefore = hasChanges(britedex)
                // May be null; the check below then leaves the equivalent weight at 0.0.
                britedex.totalWeight =
                    t0_2.j(binding.contentLayout as TextInputEditText)

                val nature = getSelectedNature()
                britedex.fluidNature = nature?.name

                // Unlike updateTotalWeight, a missing weight or nature stores 0.0 here, not null.
                var equivalentWeight = 0.0
                val totalWeight = britedex.totalWeight
                if (totalWeight != null && nature != null) {
                    equivalentWeight =
                        (totalWeight * nature.gwp) / 1000.0
                }

                britedex.equivalentWeight = equivalentWeight
                // Stored untrimmed; an empty field stores an empty string, which hasChanges
                // compares as is.
                britedex.installationType =
                    (binding.installationTypeInput as TextInputEditText).getText().toString()
                britedex.hasLeakDetector =
                    (binding.leakDetectorSwitch as SwitchMaterial).isChecked()

                // The equipment is overwritten only after a pick, either from ItemClickHandler or
                // restored in onCreateView. Otherwise the britedex keeps its previous equipmentId.
                val adapter = equipmentAdapter
                if (adapter != null) {
                    val index = selectedEquipmentIndex
                    if (index != null) {
                        val selectedEquipment =
                            adapter.items.get(index.toInt()) as Equipment
                        britedex.equipmentId = selectedEquipment.equipmentId
                    }
                }

                if (changesBefore) {
                    FluidBritedexValidator.applyFluidRules(britedex)
                }

                // Runs even when nothing changed, so every pause rewrites the britedex.
                FluidBritedexDao.saveBritedex(britedex)
            }
        } catch (e: Exception) {
            // The exception is not rethrown, so onPause and isFormValid carry on after reporting
            // save_error and logging.
            t0_2.t(binding.root, fr.cytelix.solica.R.string.save_error, -1)
            ErrorLogger.logError(AnalyticsTracker, e)
        }
    }

    /**
     * True when the installation type, nature, weight or leak detector differs from the britedex.
     * Equipment is not compared.
     */
    fun hasChanges(britedex: FluidBritedex): Boolean {
        // All four checks must match for false. Weights are compared as nullable Doubles with ==,
        // so two nulls count as equal.
        if (britedex.installationType == (binding.installationTypeInput as TextInputEditText).getText().toString()) {
            if (britedex.fluidNature == getSelectedNature()?.name) {
                val savedWeight = britedex.totalWeight
                val currentWeight = t0_2.j(binding.contentLayout as TextInputEditText)
                if (savedWeight == currentWeight &&
                    britedex.hasLeakDetector == (binding.leakDetectorSwitch as SwitchMaterial).isChecked()
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns null when there is no britedex, so the step then has no view at all.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Without a britedex there is nothing to edit, so no view is built.
        val britedex =
            getBritedex()
                ?: return null

        // attachToRoot is false because the fragment returns the view itself.
        val view = inflater.inflate(
            fr.cytelix.fluidtech.R.layout.fragment_fluid_step,
            container,
            false
        )
        // Every child view is required; the id being looked up is reported if one is missing.
        var missingId = 0
        // Each lookup is cast with a nullable "as". A view of the wrong type throws
        // ClassCastException instead of reaching the missing-view error.
        val views = run findViews@{
            missingId = fr.cytelix.fluidtech.R.id.autoCompleteEquipment
            val autoCompleteEquipment = y_2.d(view, missingId) as MaterialAutoCompleteTextView?
                ?: return@findViews null
            missingId = fr.cytelix.fluidtech.R.id.autoCompleteFluidNature
            val autoCompleteFluidNature = y_2.d(view, missingId) as MaterialAutoCompleteTextView?
                ?: return@findViews null
            missingId = fr.cytelix.fluidtech.R.id.editTextInstallationType
            val editTextInstallationType = y_2.d(view, missingId) as TextInputEditText?
                ?: return@findViews null
            missingId = fr.cytelix.fluidtech.R.id.editTextTotalWeight
            val editTextTotalWeight = y_2.d(view, missingId) as TextInputEditText?
                ?: return@findViews null
            missingId = fr.cytelix.fluidtech.R.id.switchLeakDetector
            val switchLeakDetector = y_2.d(view, missingId) as SwitchMaterial?
                ?: return@findViews null
            missingId = fr.cytelix.fluidtech.R.id.textInputEquipment
            val textInputEquipment = y_2.d(view, missingId) as TextInputLayout?
                ?: return@findViews null
            missingId = fr.cytelix.fluidtech.R.id.textInputFluidNature
            val textInputFluidNature = y_2.d(view, missingId) as TextInputLayout?
                ?: return@findViews null
            missingId = fr.cytelix.fluidtech.R.id.textInputInstallationType
            val textInputInstallationType = y_2.d(view, missingId) as TextInputLayout?
                ?: return@findViews null
            missingId = fr.cytelix.fluidtech.R.id.textInputTotalWeight
            val textInputTotalWeight = y_2.d(view, missingId) as TextInputLayout?
                ?: return@findViews null
            missingId = fr.cytelix.fluidtech.R.id.textViewEquivalentWeight
            val textViewEquivalentWeight = y_2.d(view, missingId) as TextView?
                ?: return@findViews null
            // The layout root must be a ScrollView, or this cast throws.
            VariantViewBinding(
                view as ScrollView,
                autoCompleteEquipment,
                autoCompleteFluidNature,
                editTextInstallationType,
                editTextTotalWeight,
                switchLeakDetector,
                textInputEquipment,
                textInputFluidNature,
                textInputInstallationType,
                textInputTotalWeight,
                textViewEquivalentWeight
            )
        }
        // The exception is thrown only after the block has stopped at the first missing view,
        // whose id is still in missingId.
        if (views == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        binding = views

        val context = requireContext()
        // Reads every row and column with no filter, sorted by NAME ignoring case.
        val cursor = JobApplication.instance.database.readableDatabase.query(
            "FLUID_NATURE",
            null,
            null,
            null,
            null,
            null,
            "NAME COLLATE NOCASE ASC"
        )
        // use closes the cursor even if mapping the rows throws.
        val natures = cursor.use {
            o_2.w(
                FluidNature::class.java,
                it
            )
        }

        fluidNatureAdapter = FluidNatureAdapter(
            context,
            natures
        )
        (binding.natureInput as MaterialAutoCompleteTextView).setAdapter(fluidNatureAdapter)

        (binding.installationTypeInput as TextInputEditText).setText(britedex.installationType)
        // Passing false to setText stops the dropdown from filtering or popping up. A saved name
        // that is no longer in the table leaves the input empty.
        val savedNature = britedex.fluidNature
        if (savedNature != null) {
            val index = fluidNatureAdapter.findPositionByName(savedNature)
            if (index != null) {
                binding.natureInput.setText(fluidNatureAdapter.getItem(index.toInt()), false)
            }
        }
        t0_2.r(
            binding.contentLayout as TextInputEditText,
            britedex.totalWeight
        )
        (binding.leakDetectorSwitch as SwitchMaterial).setChecked(britedex.hasLeakDetector)

        // In read-only mode no listeners are attached and no equipment dropdown is set up, so the
        // total weight display is computed once at the end and never again.
        if (isReadOnly()) {
            binding.installationTypeLayout.setEnabled(false)
            binding.natureLayout.setEnabled(false)
            binding.totalWeightLayout.setEnabled(false)
            (binding.leakDetectorSwitch as SwitchMaterial).setEnabled(false)
        } else {
            // The equipment dropdown appears only if the intervention exists, has equipment ids,
            // and at least one equipment is found for them.
            val interventionId = britedex.interventionId
            if (interventionId != null) {
                val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
                if (intervention != null) {
                    // takeIf turns an empty id list into null, so EquipmentDao is not queried with
                    // it.
                    val equipmentIds =
                        InterventionHelper.getEquipmentIds(
                            intervention
                        ).takeIf { it.isNotEmpty() }

                    var equipments = equipmentIds?.let {
                        EquipmentDao.findEquipmentWithIds(it)
                    }
                    // An empty query result is treated the same as having no ids.
                    if (equipments?.isEmpty() == true) {
                        equipments = null
                    }
                    if (equipments != null) {
                        val adapter = DropdownAdapter(
                            requireContext(),
                            equipments,
                            4
                        )
                        // The same equipments list goes to both this adapter and ItemClickHandler,
                        // so a click position indexes both the same way.
                        equipmentAdapter = adapter
                        binding.equipmentLayout.setVisibility(View.VISIBLE)
                        (binding.equipmentInput as MaterialAutoCompleteTextView).setAdapter(adapter)

                        // The saved selection is restored by matching equipmentId. With no match,
                        // selectedEquipmentIndex stays null and saving keeps the stored id.
                        val equipmentId = britedex.equipmentId
                        if (equipmentId != null) {
                            val index = equipmentAdapter!!.items.indexOfFirst {
                                (it as Equipment).equipmentId == equipmentId
                            }
                            if (index >= 0) {
                                selectedEquipmentIndex = index
                                binding.equipmentInput.setText(
                                    equipmentAdapter!!.getLabel(index),
                                    false
                                )
                            }
                        }

                        (binding.equipmentInput as MaterialAutoCompleteTextView).setOnItemClickListener(
                            ItemClickHandler(
                                0,
                                this,
                                equipments
                            )
                        )
                    }
                }
            }

            (binding.natureInput as MaterialAutoCompleteTextView).setOnItemClickListener(
                ItemSelectionListener(
                    3,
                    this
                )
            )
            (binding.contentLayout as TextInputEditText).addTextChangedListener(
                DispatchingTextWatcher(3, this)
            )
        }

        // Computed after every field is filled, so the first display reflects the saved weight and
        // nature.
        updateTotalWeight()

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Saving after super.onPause means leaving the step stores the edits, unless the step is
        // read-only.
        saveToBritedex()
    }

    override fun isFormValid(): Boolean {
        if (isReadOnly()) {
            return true
        }
        // Saves first so the validator checks the form's current values, not stale britedex
        // values.
        saveToBritedex()
        val britedex =
            getBritedex() ?: return false

        // Only the keys installationType, fluidNature and totalWeight map to field errors. Any
        // other returned key makes the form invalid without marking a field.
        val missingFields =
            FluidBritedexValidator.listMissingBasicFields(britedex)

        if (missingFields.contains("installationType")) {
            binding.installationTypeLayout.setError(getString(fr.cytelix.solica.R.string.error_missing_label))
        } else {
            binding.installationTypeLayout.setError(null)
        }

        if (missingFields.contains("fluidNature")) {
            binding.natureLayout.setError(getString(fr.cytelix.solica.R.string.error_missing_label))
        } else {
            binding.natureLayout.setError(null)
        }

        if (missingFields.contains("totalWeight")) {
            binding.totalWeightLayout.setError(getString(fr.cytelix.solica.R.string.error_missing_label))
        } else {
            binding.totalWeightLayout.setError(null)
        }

        // An empty list means valid. Errors from a previous check are cleared above for fields
        // that are now filled.
        return missingFields.isEmpty()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
