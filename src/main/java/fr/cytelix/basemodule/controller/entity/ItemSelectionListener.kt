/*
 * Records which entry was picked in an AdapterView for one of many screens, selected by kind, then
 * refreshes whatever depends on it. Most kinds store the position in a field of the target, and
 * some also recompute helper text, visibility, totals or the submit state. The target must be the
 * class the kind expects, or the cast throws; any kind above 12 treats it as a DropdownField.
 */
package fr.cytelix.basemodule.controller.entity

import android.view.View
import android.widget.AdapterView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.intervention.form.CreateInterventionFragment
import app.intervention.form.InterruptionFragment
import app.intervention.form.InterventionFormFragment
import customfields.DropdownField
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.fluidtech.activity.ManipulationFormActivity
import fr.cytelix.fluidtech.fragment.step.FluidStepFragment
import fr.cytelix.fluidtech.fragment.step.LeaksFragment
import fr.cytelix.fluidtech.fragment.step.ManipulationStepFragment
import fr.cytelix.solica.interventions.CreateInterventionActivity
import fr.cytelix.solica.interventions.InterventionPauseActivity
import fr.cytelix.solica.controller.intervention.InterventionRefusedActivity
import fr.cytelix.solica.interventions.aled.TaskActivity
import fr.cytelix.solica.widget.CreateOnCallInterventionConfigureActivity
import fr.cytelix.solica.model.Type

/**
 * Listener di selezione condiviso da piu` schermate: [kind] indica il tipo di [target] e
 * l'aggiornamento da eseguire sulla posizione scelta.
 */
class ItemSelectionListener(
    private val kind: Int,
    private val target: Any
) : AdapterView.OnItemClickListener {

    /**
     * position indexes the adapter's items; kinds 6 and 7 also use it to index
     * typeAdapter.items, so that list must match the adapter order.
     */
    override fun onItemClick(
        adapterView: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        when (kind) {
            0 -> {
                val CreateEntityActivity = target as CreateEntityActivity
                CreateEntityActivity.selectedEntityTypePosition = position
                // The position is stored before refreshFormForType runs, so the refresh sees the
                // newly chosen type.
                CreateEntityActivity.refreshFormForType()
            }

            1 -> {
                val DetectorActivity = target as DetectorActivity
                // La voce speciale apre l'editor invece di essere selezionata
                if (DetectorActivity.equipmentTypeAdapter.isFooterPosition(position)) {
                    // Picking the footer launches the editor and refreshes the type text, but
                    // leaves selectedEquipmentTypePosition at its previous value.
                    DetectorActivity.editLauncher.launch(null)
                    DetectorActivity.refreshEquipmentTypeText()
                } else {
                    DetectorActivity.selectedEquipmentTypePosition = position
                }
            }

            2 -> {
                val ManipulationFormActivity = target as ManipulationFormActivity
                ManipulationFormActivity.selectedContainerPosition = position
                ManipulationFormActivity.updateHelperText()
            }

            3 -> {
                val FluidStepFragment = target as FluidStepFragment
                // No position is stored for this kind; the total is recomputed and the list gives
                // up focus.
                FluidStepFragment.updateTotalWeight()
                adapterView.clearFocus()
            }

            4 -> {
                val LeaksFragment = target as LeaksFragment
                // Only the index is stored; nothing is refreshed.
                LeaksFragment.selectedDetectorIndex = position
            }

            5 -> {
                val ManipulationStepFragment = target as ManipulationStepFragment
                adapterView.clearFocus()
                ManipulationStepFragment.updateNatureVisibility()
            }

            6 -> {
                val CreateInterventionFragment = target as CreateInterventionFragment
                // The item at the position must be a Type, or the cast throws; its databaseId
                // becomes the selected type id.
                CreateInterventionFragment.selectedTypeId =
                    (CreateInterventionFragment.getActivity() as CreateInterventionActivity)
                        .typeAdapter
                        .items[position].let { (it as Type).databaseId }
                CreateInterventionFragment.updateTypeSectionVisibility()
                // selectedType is read only after the id and visibility are updated, so it
                // reflects the new choice.
                val selectedType = CreateInterventionFragment.selectedType
                if (selectedType != null && selectedType.opts != null) {
                    val onCallInfo = selectedType.getOnCallInfo()
                    // The pair's first value false means the details field is overwritten with the
                    // second value; with true, or when opts is null, any text already typed is
                    // kept. Example: (false, "on call") sets the text to "on call".
                    if (!onCallInfo.first) {
                        (CreateInterventionFragment.binding.editTextDetails as TextInputEditText)
                            .setText(onCallInfo.second)
                    }
                }
            }

            7 -> {
                val InterventionFormFragment = target as InterventionFormFragment
                InterventionFormFragment.typeId =
                    (InterventionFormFragment.getActivity() as CreateInterventionActivity)
                        .typeAdapter
                        .items[position].let { (it as Type).databaseId }
                // refreshViews runs after typeId is set, so the views match the new type.
                InterventionFormFragment.refreshViews()
            }

            8 -> {
                val InterventionPauseActivity = target as InterventionPauseActivity
                // Example: with 4 reasons, index 3 shows the other-reason field and 0 to 2 hide
                // it; the >= 0 test keeps an empty list, whose last index is -1, from ever showing
                // it.
                InterventionPauseActivity.selectedIndex = position
                // Il campo del motivo libero appare solo per l'ultima voce
                (InterventionPauseActivity.binding.textInputLayoutOtherReason as TextInputLayout).visibility =
                    if (InterventionPauseActivity.selectedIndex >= 0 &&
                        InterventionPauseActivity.selectedIndex == InterventionPauseActivity.reasons.size - 1
                    ) View.VISIBLE else View.GONE
                // The submit state is recomputed after both the index and the field visibility
                // have changed.
                InterventionPauseActivity.updateSubmitButton(false)
            }

            9 -> {
                val InterruptionFragment = target as InterruptionFragment
                // Kinds 9, 10 and 11 only store the position, with no refresh.
                InterruptionFragment.selectedIndex = position
            }

            10 -> {
                val TaskActivity = target as TaskActivity
                TaskActivity.selectedStatusPosition = position
            }

            11 -> {
                val CreateOnCallInterventionConfigureActivity = target as CreateOnCallInterventionConfigureActivity
                CreateOnCallInterventionConfigureActivity.selectedIndex = position
            }

            12 -> {
                val activity = target as InterventionRefusedActivity
                // The last entry is the free-text reason: submit then waits for typed text.
                activity.selectedIndex = position
                // Called after the index is stored, so the submit state reflects the new choice.
                activity.updateSubmitButton(false)
            }

            else -> {
                // Reached for every kind above 12; the clear button is updated after the index
                // changes.
                val DropdownField = target as DropdownField
                DropdownField.selectedIndex = position
                DropdownField.updateClearButton()
            }
        }
    }
}
