/*
 * Shows the manipulations of the current britedex in five sections, one per type, with a charged
 * total over types A, B and C and a recovered total over E and D. It also edits the BSFF number
 * and the charged fluid. onCreateView loads the containers and fluid natures before the first
 * populateSections call, because row labels look names up in allContainers and the adapter backs
 * the fluid field. Each add button and row button opens an activity result launcher; any non-null
 * result, and each delete, rebuilds every section from the DAO. saveFields writes the two fields
 * back on pause and before validation.
 */
package fr.cytelix.fluidtech.fragment.step

import android.os.Bundle
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import fluid.dao.FluidBritedexDao
import fluid.dao.FluidBritedexManipulationDao
import fluid.dao.FluidContainerDao
import databinding.ManipulationItemRowBinding
import app.ui.binding.ManipulationStepBinding
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.adapter.FluidNatureAdapter
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedexManipulation
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.fluidtech.model.FluidNature
import fr.cytelix.solica.utils.jobs.JobApplication
import ui.DividerFactory
import java.util.EnumSet

/**
 * Step listing the BRITEDEX manipulations grouped by type, with charged and recovered totals, plus
 * the BSFF number and the charged fluid.
 */
class ManipulationStepFragment : BaseStepFragment() {

    lateinit var binding: ManipulationStepBinding
    private lateinit var allContainers: List<FluidContainer>
    private lateinit var chargedFluidAdapter: FluidNatureAdapter

    /**
     * A null result leaves the sections as they are; any other result rebuilds all five sections
     * and both totals from storage.
     */
    val pickerLauncher = registerForActivityResult(ManipulationIdResultContract(this)) { selection ->
        selection?.let {
            populateSections(EnumSet.allOf(FluidBritedexManipulation.Type::class.java))
        }
    }

    private val manipulationLauncher = registerForActivityResult(ManipulationTypeResultContract(this)) { manipulation ->
        manipulation?.let {
            populateSections(EnumSet.allOf(FluidBritedexManipulation.Type::class.java))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a britedex no view is built, and the rest of this method is skipped.
        val britedex = britedex ?: return null
        binding = ManipulationStepBinding.inflate(inflater, container, false)

        // Load all containers for name resolution
        val user = JobApplication.currentUser!!
        // currentUser!! throws if no user is set. Only the user id is passed as a filter, and the
        // list must be filled before populateSections runs, since each row resolves its container
        // name from it.
        allContainers = FluidContainerDao.listFiltered(user.id.toLong(), null, null, null, null, null)

        // Charged fluid: autocomplete over the fluid natures, sorted by name
        val context = requireContext()
        // The natures are sorted case-insensitively by NAME, and use closes the cursor when the
        // block ends, even if the mapping call throws.
        val natures = JobApplication.instance.database.readableDatabase
            .query("FLUID_NATURE", null, null, null, null, null, "NAME COLLATE NOCASE ASC")
            .use { com.google.android.gms.internal.mlkit_common.o_2.w(FluidNature::class.java, it) }
        chargedFluidAdapter = FluidNatureAdapter(context, natures)
        binding.chargedFluid.setAdapter(chargedFluidAdapter)
        binding.chargedFluid.setOnItemClickListener { _, _, _, _ -> updateNatureVisibility() }

        populateSections(EnumSet.allOf(FluidBritedexManipulation.Type::class.java))

        binding.bsffNumber.setText(britedex.bsffNumber)

        // The stored name is restored only when the adapter has a nature of that name; otherwise
        // the field stays empty.
        britedex.chargedFluid?.let { name ->
            val position = chargedFluidAdapter.findPositionByName(name)
            if (position != null) {
                val item = chargedFluidAdapter.getItem(position)
                // Passing false sets the text without filtering the suggestion list.
                binding.chargedFluid.setText(item, false)
            }
        }
        updateNatureVisibility()

        // Read-only mode hides the five add buttons and the nature button, and disables both
        // quantity layouts.
        if (readOnly) {
            binding.addNew.visibility = View.GONE
            binding.addReused.visibility = View.GONE
            binding.addRegenerated.visibility = View.GONE
            binding.addToProcess.visibility = View.GONE
            binding.addConserved.visibility = View.GONE
            binding.qtyTransferLayout.isEnabled = false
            binding.qtyReuseLayout.isEnabled = false
            binding.addNature.visibility = View.GONE
        } else {
            // The buttons map to section types as the layouts do in populateSections: addToProcess
            // opens type E and addConserved opens type D.
            binding.addNew.setOnClickListener { launchManipulation(FluidBritedexManipulation.Type.A) }
            binding.addReused.setOnClickListener { launchManipulation(FluidBritedexManipulation.Type.B) }
            binding.addRegenerated.setOnClickListener { launchManipulation(FluidBritedexManipulation.Type.C) }
            binding.addToProcess.setOnClickListener { launchManipulation(FluidBritedexManipulation.Type.E) }
            binding.addConserved.setOnClickListener { launchManipulation(FluidBritedexManipulation.Type.D) }
            // The button hides itself after a click; updateNatureVisibility shows it again on the
            // next item pick.
            binding.addNature.setOnClickListener {
                binding.chargedFluid.requestFocus()
                binding.addNature.visibility = View.GONE
            }
        }

        return binding.root
    }

    /**
     * Typed text counts as a nature only when its trimmed form matches an adapter name, so free
     * text gives null.
     */
    private fun getSelectedNature(): FluidNature? {
        val query = binding.chargedFluid.text.toString().trim()
        val position = chargedFluidAdapter.findPositionByName(query)
        return if (position != null) chargedFluidAdapter.natures[position] else null
    }

    // The nature button is only shown once a known nature is selected
    fun updateNatureVisibility() {
        binding.addNature.visibility = if (getSelectedNature() == null) View.GONE else View.VISIBLE
    }

    fun launchManipulation(type: FluidBritedexManipulation.Type) {
        // Nothing opens when britedexId is null; otherwise the contract receives the id paired
        // with the type.
        britedexId?.let { manipulationLauncher.launch(it to type) }
    }

    override fun onPause() {
        super.onPause()
        saveFields()
    }

    private fun saveFields() {
        // Read-only mode or a missing britedex skips saving. An unmatched fluid text clears
        // chargedFluid to null.
        if (readOnly) return
        val britedex = britedex ?: return
        britedex.bsffNumber = binding.bsffNumber.text.toString()
        britedex.chargedFluid = getSelectedNature()?.name
        FluidBritedexDao.instance.saveRecord(britedex)
    }

    /**
     * The fields are saved first so the validator checks current input. Read-only is always valid,
     * while a missing britedex is invalid.
     */
    override fun isFormValid(): Boolean {
        if (readOnly) return true
        saveFields()
        val britedex = britedex ?: return false
        val errors = FluidBritedexValidator.checkInterval(britedex)

        // Each error layout is shown only for a key the validator returns and hidden otherwise, so
        // errors from an earlier check clear.
        binding.newQtyLayout.visibility = if ("newQty" in errors) View.VISIBLE else View.GONE
        binding.reusedQtyLayout.visibility = if ("reusedQty" in errors) View.VISIBLE else View.GONE
        binding.regeneratedQtyLayout.visibility = if ("regeneratedQty" in errors) View.VISIBLE else View.GONE
        binding.toProcessQtyLayout.visibility = if ("toProcessQty" in errors) View.VISIBLE else View.GONE
        binding.conservedQtyLayout.visibility = if ("conservedQty" in errors) View.VISIBLE else View.GONE

        return errors.isEmpty()
    }

    /**
     * The manipulation list is read once per call, and only the sections named in selectedTypes
     * are refilled.
     */
    fun populateSections(selectedTypes: EnumSet<FluidBritedexManipulation.Type>) {
        val britedexId = britedexId ?: return
        val allManipulations = FluidBritedexManipulationDao.listByBritedex(britedexId)
        val inflater = LayoutInflater.from(requireContext())

        if (selectedTypes.contains(FluidBritedexManipulation.Type.A)) {
            addManipulationRows(inflater, binding.layoutNewQty, allManipulations.filter { it.type == FluidBritedexManipulation.Type.A })
        }
        if (selectedTypes.contains(FluidBritedexManipulation.Type.B)) {
            addManipulationRows(inflater, binding.layoutReused, allManipulations.filter { it.type == FluidBritedexManipulation.Type.B })
        }
        if (selectedTypes.contains(FluidBritedexManipulation.Type.C)) {
            addManipulationRows(inflater, binding.layoutRegenerated, allManipulations.filter { it.type == FluidBritedexManipulation.Type.C })
        }
        // The charged total is recomputed whenever any of A, B or C is selected, and always sums
        // all three; a null quantity counts as 0. For example A 1.5, B null and C 2.0 give 3.5.
        if (selectedTypes.contains(FluidBritedexManipulation.Type.A) || selectedTypes.contains(FluidBritedexManipulation.Type.B) || selectedTypes.contains(FluidBritedexManipulation.Type.C)) {
            val quantites = arrayOf(FluidBritedexManipulation.Type.A, FluidBritedexManipulation.Type.B, FluidBritedexManipulation.Type.C)
            val chargedTotal = allManipulations.filter { it.type in quantites }.sumOf { it.quantity ?: 0.0 }
            binding.chargedTotalText.text = getString(R.string.britedex_charged_total, chargedTotal)
        }

        if (selectedTypes.contains(FluidBritedexManipulation.Type.E)) {
            addManipulationRows(inflater, binding.layoutToProcess, allManipulations.filter { it.type == FluidBritedexManipulation.Type.E })
        }
        if (selectedTypes.contains(FluidBritedexManipulation.Type.D)) {
            addManipulationRows(inflater, binding.layoutConserved, allManipulations.filter { it.type == FluidBritedexManipulation.Type.D })
        }
        // The recovered total follows the same rule over E and D, so E 4.0 and D 1.0 give 5.0.
        if (selectedTypes.contains(FluidBritedexManipulation.Type.E) || selectedTypes.contains(FluidBritedexManipulation.Type.D)) {
            val quantites = arrayOf(FluidBritedexManipulation.Type.E, FluidBritedexManipulation.Type.D)
            val recoveredTotal = allManipulations.filter { it.type in quantites }.sumOf { it.quantity ?: 0.0 }
            binding.recoveredTotalText.text = getString(R.string.britedex_recovered_total, recoveredTotal)
        }
    }

    /**
     * Clearing the container first lets repeated calls replace rows instead of appending
     * duplicates.
     */
    private fun addManipulationRows(
        inflater: LayoutInflater,
        container: LinearLayout,
        manipulations: List<FluidBritedexManipulation>
    ) {
        container.removeAllViews()
        manipulations.forEachIndexed { index, manipulation ->
            val row = ManipulationItemRowBinding.inflate(inflater, container, false)
            // The name is null when containerId is null or no loaded container has that id.
            row.containerName.text = manipulation.containerId
                ?.let { id -> allContainers.find { it.id == id.toLong() } }
                ?.name
            // A null quantity leaves the row's quantity text as inflated.
            manipulation.quantity?.let { row.quantity.text = getString(R.string.britedex_qty_formatted, it) }

            if (readOnly) {
                row.delete.visibility = View.GONE
                row.modify.visibility = View.GONE
            } else {
                row.delete.visibility = View.VISIBLE
                row.delete.setOnClickListener {
                    // The record is deleted at once, with no confirmation, then all sections and
                    // totals are rebuilt.
                    FluidBritedexManipulationDao.instance.deleteRecord(manipulation)
                    populateSections(EnumSet.allOf(FluidBritedexManipulation.Type::class.java))
                }

                row.modify.visibility = View.VISIBLE
                // Editing opens the picker with this manipulation's id; its result refreshes the
                // sections.
                row.modify.setOnClickListener { pickerLauncher.launch(manipulation.id) }
            }

            container.addView(row.root)

            // Dividers go only between rows, so three rows get two dividers and a single row gets
            // none.
            if (index < manipulations.size - 1) {
                container.addView(DividerFactory.create(requireContext()))
            }
        }
    }
}
