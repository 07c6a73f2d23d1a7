/*
 * Edits the fluid classification of one britedex: the fluid type toggle, the quantity-range radio
 * group for that type, and the control-interval group that matches hasLeakDetector. onCreateView
 * builds the binding, copies the stored choices into the widgets and, unless the screen is
 * read-only, attaches BritedexSwitchListener to the toggle. saveSelections reads the widgets back
 * into the britedex and saves it through FluidBritedexDao. onPause and isFormValid both call it,
 * so the record follows the screen. isFormValid then asks FluidBritedexValidator which fields are
 * missing and marks the matching widgets, while showWeightCards and hideWeightCards set card
 * visibility from the toggle's checked button.
 */
package fr.cytelix.fluidtech.fragment.step

import android.os.Bundle
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.card.MaterialCardView
import fluid.dao.FluidBritedexDao
import app.ui.binding.FluidStepBinding
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedex
import kotlinx.coroutines.y_2

/**
 * Relies on getBritedex and isReadOnly from BaseStepFragment. Each entry point fetches the
 * britedex again through getBritedex instead of keeping it in a field; only BritedexSwitchListener
 * receives the instance read in onCreateView.
 */
class FluidTypeFragment : BaseStepFragment() {

    /**
     * Assigned only in onCreateView once a britedex exists. Reading it before that throws
     * UninitializedPropertyAccessException, and isFormValid, saveSelections and the card helpers
     * all read it.
     */
    lateinit var binding: FluidStepBinding

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Work runs in a fixed order: build the binding, fill the weight texts, stop early when no
     * control is required, otherwise restore type, quantity and interval, show the cards, and
     * finally either lock the widgets or attach the listener.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a britedex no view is created.
        val britedex = getBritedex() ?: return null

        // Inflated with attachToRoot false, because the fragment attaches the returned root
        // itself.
        val view = inflater.inflate(R.layout.fluid_step, container, false)

        // Resolves a required child view or fails with its resource name
        @Suppress("UNCHECKED_CAST")
        fun <T : View> findRequiredView(id: Int): T =
            y_2.d(view, id) as T?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // Each lookup below throws at once if the layout lacks the id. T is inferred from the
        // declared type, so a view of the wrong class fails with ClassCastException on its own
        // line rather than later.
        val buttonHcfc: Button = findRequiredView(R.id.HCFC_FLUID_TYPE_BUTTON)
        val buttonHfcPfc: Button = findRequiredView(R.id.HFC_PFC_FLUID_TYPE_BUTTON)
        val buttonHfo: Button = findRequiredView(R.id.HFO_FLUID_TYPE_BUTTON)
        val cardViewHcfcWeight: MaterialCardView = findRequiredView(R.id.cardViewHcfcWeight)
        val cardViewHfcPfcWeight: MaterialCardView = findRequiredView(R.id.cardViewHfcPfcWeight)
        val cardViewHfoWeight: MaterialCardView = findRequiredView(R.id.cardViewHfoWeight)
        val cardViewWithDetector: MaterialCardView = findRequiredView(R.id.cardViewWithDetector)
        val cardViewWithoutDetector: MaterialCardView =
            findRequiredView(R.id.cardViewWithoutDetector)
        val radioButtonHcfcGte300: RadioButton = findRequiredView(R.id.radioButtonHcfcGte300)
        val radioButtonHcfc30To300: RadioButton = findRequiredView(R.id.radioButtonHcfc30To300)
        val radioButtonHcfc2To30: RadioButton = findRequiredView(R.id.radioButtonHcfc2To30)
        val textViewEquivalentWeight: TextView = findRequiredView(R.id.textViewEquivalentWeight)
        val textViewFullWeight: TextView = findRequiredView(R.id.textViewFullWeight)
        val radioButtonHfcPfcGte300: RadioButton = findRequiredView(R.id.radioButtonHfcPfcGte300)
        val radioButtonHfcPfc50To500: RadioButton =
            findRequiredView(R.id.radioButtonHfcPfc50To500)
        val radioButtonHfcPfc5To50: RadioButton = findRequiredView(R.id.radioButtonHfcPfc5To50)
        val radioButtonHfoGte100: RadioButton = findRequiredView(R.id.radioButtonHfoGte100)
        val radioButtonHfo10To100: RadioButton = findRequiredView(R.id.radioButtonHfo10To100)
        val radioButtonHfo1To10: RadioButton = findRequiredView(R.id.radioButtonHfo1To10)
        val radioGroupHcfcWeight: RadioGroup = findRequiredView(R.id.radioGroupHcfcWeight)
        val radioGroupHfcPfcWeight: RadioGroup = findRequiredView(R.id.radioGroupHfcPfcWeight)
        val radioGroupHfoWeight: RadioGroup = findRequiredView(R.id.radioGroupHfoWeight)
        val radioGroupWithDetector: RadioGroup = findRequiredView(R.id.radioGroupWithDetector)
        val radioGroupWithoutDetector: RadioGroup =
            findRequiredView(R.id.radioGroupWithoutDetector)
        val textViewChooseFluidType: TextView = findRequiredView(R.id.textViewChooseFluidType)
        val textViewNoMaintenance: TextView = findRequiredView(R.id.textViewNoMaintenance)
        val toggleFluidType: MaterialButtonToggleGroup = findRequiredView(R.id.toggleFluidType)
        val radioButtonWithDetector6Months: RadioButton =
            findRequiredView(R.id.radioButtonWithDetector6Months)
        val radioButtonWithDetector12Months: RadioButton =
            findRequiredView(R.id.radioButtonWithDetector12Months)
        val radioButtonWithDetector24Months: RadioButton =
            findRequiredView(R.id.radioButtonWithDetector24Months)
        val radioButtonWithoutDetector3Months: RadioButton =
            findRequiredView(R.id.radioButtonWithoutDetector3Months)
        val radioButtonWithoutDetector6Months: RadioButton =
            findRequiredView(R.id.radioButtonWithoutDetector6Months)
        val radioButtonWithoutDetector12Months: RadioButton =
            findRequiredView(R.id.radioButtonWithoutDetector12Months)

        // Arguments are positional, so they must stay in the order of FluidStepBinding's
        // constructor. The root cast fails unless the root of fluid_step is a ScrollView.
        binding = FluidStepBinding(
            view as ScrollView,
            buttonHcfc,
            buttonHfcPfc,
            buttonHfo,
            cardViewHcfcWeight,
            cardViewHfcPfcWeight,
            cardViewHfoWeight,
            cardViewWithDetector,
            cardViewWithoutDetector,
            radioButtonHcfcGte300,
            radioButtonHcfc30To300,
            radioButtonHcfc2To30,
            textViewEquivalentWeight,
            textViewFullWeight,
            radioButtonHfcPfcGte300,
            radioButtonHfcPfc50To500,
            radioButtonHfcPfc5To50,
            radioButtonHfoGte100,
            radioButtonHfo10To100,
            radioButtonHfo1To10,
            radioGroupHcfcWeight,
            radioGroupHfcPfcWeight,
            radioGroupHfoWeight,
            radioGroupWithDetector,
            radioGroupWithoutDetector,
            textViewChooseFluidType,
            textViewNoMaintenance,
            toggleFluidType,
            radioButtonWithDetector6Months,
            radioButtonWithDetector12Months,
            radioButtonWithDetector24Months,
            radioButtonWithoutDetector3Months,
            radioButtonWithoutDetector6Months,
            radioButtonWithoutDetector12Months
        )

        // Formatage des textes
        binding.textViewEquivalentWeight.text = getString(
            R.string.isfluid_step_equipment_weight_equivalent,
            britedex.equivalentWeight
        )

        // A missing totalWeight is shown as 0.0 instead of reaching the format string as null;
        // equivalentWeight is passed as is.
        binding.textViewFullWeight.text = getString(
            R.string.isfluid_step_equipment_weight_full,
            britedex.totalWeight ?: 0.0
        )

        // When the validator says no control is required, only the no-maintenance text stays:
        // cards and toggle are hidden, no choice is restored and no listener is attached.
        // saveSelections tests the same condition and then clears qtyInEquipment and
        // minControlInterval.
        if (!FluidBritedexValidator.isControlRequired(britedex)) {
            hideWeightCards()
            binding.textViewNoMaintenance.visibility = View.VISIBLE
            binding.toggleFluidType.visibility = View.GONE

            return binding.root
        }

        // Hidden explicitly so the no-maintenance text never shows next to the toggle once a
        // control is required.
        binding.textViewNoMaintenance.visibility = View.GONE

        // Fluid type labels
        binding.buttonHcfc.text = FluidBritedex.BritedexFluidType.HCFC.value
        // Button labels come from the enum values, so changing those values changes the visible
        // text.
        binding.buttonHfcPfc.text = FluidBritedex.BritedexFluidType.HFC_PFC.value
        binding.buttonHfo.text = FluidBritedex.BritedexFluidType.HFO.value

        // Restores the stored choices. Each branch checks the quantity button, then the toggle
        // button, then the interval button in the group that matches hasLeakDetector. A stored
        // value outside a branch's set hits else and leaves that group unchecked; for example an
        // HFO britedex with a detector and MONTHS_3 shows no interval selected.
        when (britedex.fluidType) {
            FluidBritedex.BritedexFluidType.HCFC -> {
                // HCFC accepts only its three kilogram ranges; an HFC_PFC or HFO quantity left on
                // an HCFC record checks nothing.
                when (britedex.qtyInEquipment) {
                    FluidBritedex.QtyInEquipment.HCFC_KG_BETWEEN_2_AND_30 -> binding.radioButtonHcfc2To30.isChecked =
                        true

                    FluidBritedex.QtyInEquipment.HCFC_KG_BETWEEN_30_AND_300 -> binding.radioButtonHcfc30To300.isChecked =
                        true

                    FluidBritedex.QtyInEquipment.HCFC_KG_GTE_300 -> binding.radioButtonHcfcGte300.isChecked = true
                    else -> {}
                }
                binding.toggleFluidType.check(R.id.HCFC_FLUID_TYPE_BUTTON)

                // HCFC restores an interval only without a leak detector. With a detector no
                // interval button is checked, which matches saveSelections storing null and
                // showWeightCards showing no interval card in that case.
                if (!britedex.hasLeakDetector) {
                    when (britedex.minControlInterval) {
                        FluidBritedex.MinControlInterval.MONTHS_12 -> {
                            binding.radioButtonWithoutDetector12Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_6 -> {
                            binding.radioButtonWithoutDetector6Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_3 -> {
                            binding.radioButtonWithoutDetector3Months.isChecked = true
                        }

                        else -> {}
                    }
                }
            }

            FluidBritedex.BritedexFluidType.HFC_PFC -> {
                when (britedex.qtyInEquipment) {
                    FluidBritedex.QtyInEquipment.HFCPFC_TEQ_BETWEEN_5_AND_50 -> binding.radioButtonHfcPfc5To50.isChecked =
                        true

                    FluidBritedex.QtyInEquipment.HFCPFC_TEQ_BETWEEN_50_AND_500 -> binding.radioButtonHfcPfc50To500.isChecked =
                        true

                    FluidBritedex.QtyInEquipment.HFCPFC_TEQ_GTE_300 -> binding.radioButtonHfcPfcGte300.isChecked = true
                    else -> {}
                }
                binding.toggleFluidType.check(R.id.HFC_PFC_FLUID_TYPE_BUTTON)

                // With a detector the accepted intervals are 6, 12 and 24 months, without one 3, 6
                // and 12; HFO uses the same two sets, and saveSelections writes back only these
                // values.
                if (britedex.hasLeakDetector) {
                    when (britedex.minControlInterval) {
                        FluidBritedex.MinControlInterval.MONTHS_12 -> {
                            binding.radioButtonWithDetector12Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_6 -> {
                            binding.radioButtonWithDetector6Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_24 -> {
                            binding.radioButtonWithDetector24Months.isChecked = true
                        }

                        else -> {}
                    }
                } else {
                    when (britedex.minControlInterval) {
                        FluidBritedex.MinControlInterval.MONTHS_12 -> {
                            binding.radioButtonWithoutDetector12Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_6 -> {
                            binding.radioButtonWithoutDetector6Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_3 -> {
                            binding.radioButtonWithoutDetector3Months.isChecked = true
                        }

                        else -> {}
                    }
                }
            }

            // Same pattern as HFC_PFC, with the three HFO kilogram ranges.
            FluidBritedex.BritedexFluidType.HFO -> {
                when (britedex.qtyInEquipment) {
                    FluidBritedex.QtyInEquipment.HFO_KG_GTE_100 -> binding.radioButtonHfoGte100.isChecked = true
                    FluidBritedex.QtyInEquipment.HFO_KG_BETWEEN_10_AND_100 -> binding.radioButtonHfo10To100.isChecked =
                        true

                    FluidBritedex.QtyInEquipment.HFO_KG_BETWEEN_1_AND_10 -> binding.radioButtonHfo1To10.isChecked = true
                    else -> {}
                }
                binding.toggleFluidType.check(R.id.HFO_FLUID_TYPE_BUTTON)

                if (britedex.hasLeakDetector) {
                    when (britedex.minControlInterval) {
                        FluidBritedex.MinControlInterval.MONTHS_12 -> {
                            binding.radioButtonWithDetector12Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_6 -> {
                            binding.radioButtonWithDetector6Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_24 -> {
                            binding.radioButtonWithDetector24Months.isChecked = true
                        }

                        else -> {}
                    }
                } else {
                    when (britedex.minControlInterval) {
                        FluidBritedex.MinControlInterval.MONTHS_12 -> {
                            binding.radioButtonWithoutDetector12Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_6 -> {
                            binding.radioButtonWithoutDetector6Months.isChecked = true
                        }

                        FluidBritedex.MinControlInterval.MONTHS_3 -> {
                            binding.radioButtonWithoutDetector3Months.isChecked = true
                        }

                        else -> {}
                    }
                }
            }
            // A britedex without a fluid type leaves the toggle unchecked, so showWeightCards
            // shows no card at all.
            null -> {}
            else -> {}
        }

        // showWeightCards reads the toggle's checked id, not britedex.fluidType, so it must run after
        // the toggle.check calls above. Otherwise no weight card is shown.
        showWeightCards(britedex)

        // Read-only screens disable every choice but keep the restored selection visible.
        if (isReadOnly()) {
            binding.buttonHcfc.isEnabled = false
            binding.buttonHfcPfc.isEnabled = false
            binding.buttonHfo.isEnabled = false

            // Only direct RadioButton children of each group are disabled; the RadioGroup views
            // themselves stay enabled.
            val radioGroups = arrayOf(
                binding.radioGroupHcfcWeight,
                binding.radioGroupHfcPfcWeight,
                binding.radioGroupHfoWeight,
                binding.radioGroupWithoutDetector,
                binding.radioGroupWithDetector
            )
            for (radioGroup in radioGroups) {
                radioGroup.children
                    .filter { it is RadioButton }
                    .forEach { (it as RadioButton).isEnabled = false }
            }

        } else {
            // The listener is attached only after the saved state is restored, so the toggle.check
            // calls above do not trigger BritedexSwitchListener. Read-only screens never get it.
            val listener = BritedexSwitchListener(this, britedex)
            binding.toggleFluidType.addOnButtonCheckedListener(listener)
        }

        return binding.root
    }

    /**
     * Saving on every pause keeps the record in line with the widgets when the user leaves the
     * step without validating it.
     */
    override fun onPause() {
        super.onPause()
        saveSelections()
    }

    /**
     * Read-only screens always pass. Otherwise the widgets are saved first so the validator judges
     * the current screen, and the result is true only when checkEquipmentData returns an empty
     * collection.
     */
    override fun isFormValid(): Boolean {
        if (isReadOnly()) return true

        saveSelections()

        // With no britedex the step is reported invalid.
        val britedex = getBritedex() ?: return false

        val missingData = FluidBritedexValidator.checkEquipmentData(britedex)

        // The hint asking for a fluid type is shown only while "fluidType" is among the missing
        // keys, and hidden again as soon as it is not.
        val chooseFluidInvisibility =
            if (!missingData.contains("fluidType")) View.GONE else View.VISIBLE
        binding.textViewChooseFluidType.visibility = chooseFluidInvisibility

        // One button per group carries the error, the top range of the current type; for example
        // an HFO britedex with no quantity marks radioButtonHfoGte100. When the quantity is
        // present, the errors on all three buttons are cleared.
        if (missingData.contains("qtyInEquipment")) {
            when (britedex.fluidType) {
                FluidBritedex.BritedexFluidType.HCFC -> binding.radioButtonHcfcGte300.error =
                    getString(R.string.error_required)
                FluidBritedex.BritedexFluidType.HFC_PFC -> binding.radioButtonHfcPfcGte300.error =
                    getString(R.string.error_required)

                FluidBritedex.BritedexFluidType.HFO -> binding.radioButtonHfoGte100.error =
                    getString(R.string.error_required)
                else -> {}
            }
        } else {
            binding.radioButtonHcfcGte300.error = null
            binding.radioButtonHfcPfcGte300.error = null
            binding.radioButtonHfoGte100.error = null
        }

        // The interval error goes on the group shown for hasLeakDetector: the 6-month button with
        // a detector, the 3-month button without one.
        if (missingData.contains("minControlInterval")) {
            if (britedex.hasLeakDetector) binding.radioButtonWithDetector6Months.error =
                getString(R.string.error_required) else binding.radioButtonWithoutDetector3Months.error =
                getString(R.string.error_required)
        } else {
            binding.radioButtonWithDetector6Months.error = null
            binding.radioButtonWithoutDetector3Months.error = null
        }

        // Any missing key, including ones not marked above, makes the step invalid.
        return missingData.isEmpty()
    }

    /**
     * Writes the widget state back into the britedex and persists it. It does nothing in read-only
     * mode or without a britedex.
     */
    fun saveSelections() {
        if (isReadOnly()) return

        val britedex = getBritedex() ?: return

        // Same test as the early return in onCreateView. Here fluidType is left untouched while
        // quantity and interval are cleared before saving, so an equipment that needs no control
        // keeps no ranges.
        if (!FluidBritedexValidator.isControlRequired(britedex)) {
            britedex.minControlInterval = null
            britedex.qtyInEquipment = null
            FluidBritedexDao.saveRecord(britedex)
            return
        }

        // The type is taken from the toggle, not from the stored britedex, so pressing another
        // button changes the saved type. With no button checked the checked id matches no branch
        // and the type becomes null.
        val fluidType = when (binding.toggleFluidType.checkedButtonId) {
            R.id.HCFC_FLUID_TYPE_BUTTON -> FluidBritedex.BritedexFluidType.HCFC
            R.id.HFC_PFC_FLUID_TYPE_BUTTON -> FluidBritedex.BritedexFluidType.HFC_PFC
            R.id.HFO_FLUID_TYPE_BUTTON -> FluidBritedex.BritedexFluidType.HFO
            else -> null
        }

        britedex.fluidType = fluidType

        when (fluidType) {
            FluidBritedex.BritedexFluidType.HCFC -> {
                // Only the quantity group of the chosen type is read. Buttons checked in other
                // groups are ignored: a 1-10 kg HFO choice made earlier is dropped once HCFC is
                // selected, and qtyInEquipment becomes null unless an HCFC range is checked.
                britedex.qtyInEquipment = when {
                    binding.radioButtonHcfc2To30.isChecked -> FluidBritedex.QtyInEquipment.HCFC_KG_BETWEEN_2_AND_30
                    binding.radioButtonHcfc30To300.isChecked -> FluidBritedex.QtyInEquipment.HCFC_KG_BETWEEN_30_AND_300
                    binding.radioButtonHcfcGte300.isChecked -> FluidBritedex.QtyInEquipment.HCFC_KG_GTE_300
                    else -> null
                }

                // Control intervals only if no leak detector
                if (!britedex.hasLeakDetector) {
                    // Each RadioGroup holds at most one checked button, so the order of these
                    // tests does not change the result; no choice gives null.
                    britedex.minControlInterval = when {
                        binding.radioButtonWithoutDetector12Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_12
                        binding.radioButtonWithoutDetector6Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_6
                        binding.radioButtonWithoutDetector3Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_3
                        else -> null
                    }
                } else {
                    // An HCFC britedex with a leak detector always stores a null interval.
                    britedex.minControlInterval = null
                }
            }

            FluidBritedex.BritedexFluidType.HFC_PFC -> {
                britedex.qtyInEquipment = when {
                    binding.radioButtonHfcPfc5To50.isChecked -> FluidBritedex.QtyInEquipment.HFCPFC_TEQ_BETWEEN_5_AND_50
                    binding.radioButtonHfcPfc50To500.isChecked -> FluidBritedex.QtyInEquipment.HFCPFC_TEQ_BETWEEN_50_AND_500
                    binding.radioButtonHfcPfcGte300.isChecked -> FluidBritedex.QtyInEquipment.HFCPFC_TEQ_GTE_300
                    else -> null
                }

                // Control intervals depend on leak detector
                if (britedex.hasLeakDetector) {
                    // With a detector only the with-detector group is read, so a choice still
                    // checked in the hidden without-detector group is ignored.
                    britedex.minControlInterval = when {
                        binding.radioButtonWithDetector24Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_24
                        binding.radioButtonWithDetector12Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_12
                        binding.radioButtonWithDetector6Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_6
                        else -> null
                    }
                } else {
                    // Without a detector only the without-detector group is read, giving 3, 6 or
                    // 12 months, or null.
                    britedex.minControlInterval = when {
                        binding.radioButtonWithoutDetector12Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_12
                        binding.radioButtonWithoutDetector6Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_6
                        binding.radioButtonWithoutDetector3Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_3
                        else -> null
                    }
                }
            }

            FluidBritedex.BritedexFluidType.HFO -> {
                // HFO reads its own kilogram group; the interval logic below mirrors the HFC_PFC
                // branch.
                britedex.qtyInEquipment = when {
                    binding.radioButtonHfo1To10.isChecked -> FluidBritedex.QtyInEquipment.HFO_KG_BETWEEN_1_AND_10
                    binding.radioButtonHfo10To100.isChecked -> FluidBritedex.QtyInEquipment.HFO_KG_BETWEEN_10_AND_100
                    binding.radioButtonHfoGte100.isChecked -> FluidBritedex.QtyInEquipment.HFO_KG_GTE_100
                    else -> null
                }

                // Control intervals depend on leak detector
                if (britedex.hasLeakDetector) {
                    britedex.minControlInterval = when {
                        binding.radioButtonWithDetector24Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_24
                        binding.radioButtonWithDetector12Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_12
                        binding.radioButtonWithDetector6Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_6
                        else -> null
                    }
                } else {
                    britedex.minControlInterval = when {
                        binding.radioButtonWithoutDetector12Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_12
                        binding.radioButtonWithoutDetector6Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_6
                        binding.radioButtonWithoutDetector3Months.isChecked -> FluidBritedex.MinControlInterval.MONTHS_3
                        else -> null
                    }
                }
            }

            // DO NOT ASSIGN A FALLBACK VALUE FOR 'null' TO DISPLAY AN ERROR
            null -> {
                // fluidType has already been set to null above, so all three fields stay empty in
                // the saved record.
                britedex.minControlInterval = null
                britedex.qtyInEquipment = null
            }
        }
        // Reached by every path that requires a control, including the one where everything is
        // null, so the record is saved even when incomplete.
        FluidBritedexDao.saveRecord(britedex)
    }

    /**
     * Hides all five cards first, so repeated calls end in the same state and a previous type's
     * card never stays visible. The quantity card follows the toggle's checked button and the
     * interval card follows britedex.hasLeakDetector.
     */
    fun showWeightCards(britedex: FluidBritedex) {
        hideWeightCards()

        val selectedFluidType = when (binding.toggleFluidType.checkedButtonId) {
            R.id.HCFC_FLUID_TYPE_BUTTON -> FluidBritedex.BritedexFluidType.HCFC
            R.id.HFC_PFC_FLUID_TYPE_BUTTON -> FluidBritedex.BritedexFluidType.HFC_PFC
            R.id.HFO_FLUID_TYPE_BUTTON -> FluidBritedex.BritedexFluidType.HFO
            else -> null
        }

        when (selectedFluidType) {
            // HCFC shows no interval card when a detector is present, in line with the restore and
            // save branches that handle no with-detector interval for HCFC.
            FluidBritedex.BritedexFluidType.HCFC -> {
                binding.cardViewHcfcWeight.visibility = View.VISIBLE
                if (!britedex.hasLeakDetector) {
                    binding.cardViewWithoutDetector.visibility = View.VISIBLE
                }
            }

            FluidBritedex.BritedexFluidType.HFC_PFC -> {
                binding.cardViewHfcPfcWeight.visibility = View.VISIBLE
                if (!britedex.hasLeakDetector) {
                    binding.cardViewWithoutDetector.visibility = View.VISIBLE
                } else {
                    binding.cardViewWithDetector.visibility = View.VISIBLE
                }
            }

            FluidBritedex.BritedexFluidType.HFO -> {
                binding.cardViewHfoWeight.visibility = View.VISIBLE
                if (!britedex.hasLeakDetector) {
                    binding.cardViewWithoutDetector.visibility = View.VISIBLE
                } else {
                    binding.cardViewWithDetector.visibility = View.VISIBLE
                }
            }

            else -> {}
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden cards take no space in the scroll view.
     */
    fun hideWeightCards() {
        binding.cardViewHcfcWeight.visibility = View.GONE
        binding.cardViewHfcPfcWeight.visibility = View.GONE
        binding.cardViewHfoWeight.visibility = View.GONE
        binding.cardViewWithoutDetector.visibility = View.GONE
        binding.cardViewWithDetector.visibility = View.GONE
    }

}
