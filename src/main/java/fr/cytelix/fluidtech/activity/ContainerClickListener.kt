/*
 * Handles the container screen's buttons. Action 0 launches the owner's result launcher with the
 * FLUIDTECH module; any other action validates the form and asks for confirmation before saving.
 * Validation reads the text inputs and the selected positions that ContainerItemClickListener
 * stores on the owner, and marks each failing field with an error. Only when every check passes
 * and a location is chosen does it show a dialog whose yes button hands the values to
 * ContainerSaveClickListener. The submit button is disabled at the start and re-enabled on every
 * path except the one that shows the dialog.
 */
package fr.cytelix.fluidtech.activity

import android.view.View
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import fr.cytelix.basemodule.controller.entity.DialogDismissListener
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.ContainerFrom
import fr.cytelix.fluidtech.model.ContentType
import fr.cytelix.fluidtech.model.FluidProvider
import fr.cytelix.solica.users.AppModule
import kotlin.jvm.internal.Ref

class ContainerClickListener(val owner : ContainerActivity, val action : Int): View.OnClickListener {

    override fun onClick(v: View?) {
        when(action){
            0 -> {
                owner.resultLauncher.launch(AppModule.FLUIDTECH)
            }
            else -> {
                // The button stays disabled if the confirm dialog opens, because of the early
                // return below; every other path re-enables it at the end.
                owner.binding.submitButton.isEnabled = false

                // Clear the errors of all the fields
                val textFields = arrayOf(owner.binding.layoutName, owner.binding.layoutNature, owner.binding.layoutType, owner.binding.layoutVolume, owner.binding.layoutWeightCheck, owner.binding.layoutWeight, owner.binding.layoutContainerFrom)

                // Errors from a previous attempt are cleared first so only the failures of this
                // pass stay visible.
                textFields.forEach {
                    it.error = null
                }
                val textName = owner.binding.nameInput.text.toString().trim()
                val fluidNatureTxt = owner.binding.natureInput.text.toString().trim()
                // Null when the typed text matches no nature, so free text that is not in the
                // adapter counts as no nature.
                val fluidNaturePosition = owner.fluidNatureAdapter.findPositionByName(fluidNatureTxt)
                val fluidNature = fluidNaturePosition?.let {
                    owner.fluidNatureAdapter.natures[it]?.name
                }
                // A negative position, such as -1, is treated like no selection and yields null.
                val fluidType = owner.selectedContentTypePosition?.takeIf { it >= 0 }?.let {
                    owner.contentTypeAdapter.items[it]
                }
                val containerFrom = owner.selectedContainerFromPosition?.takeIf { it >= 0 }?.let {
                    owner.containerFromAdapter.items[it]
                }

                var weight : Number? = null
                var volume : Number? = null
                try{
                    // If t0_2.j throws, weight stays null; a missing weight is not an error by
                    // itself and is judged later by weightCheck.
                    weight = t0_2.j(owner.binding.editTextWeight)
                }catch (exception: Exception){
                    // Left null when the value cannot be read
                }
                try{
                    // Same for volume, but a null volume is flagged as required further down.
                    volume = t0_2.j(owner.binding.editTextVolume)
                }catch (exception: Exception){
                    // Left null when the value cannot be read
                }

                val provider = owner.selectedProviderPosition?.takeIf { it >= 0 }?.let {
                    owner.providerAdapter.items[it]
                }

                var error = false

                //Name
                if(textName.isEmpty()){
                    owner.binding.layoutName.error = owner.getString(R.string.error_field_required)
                    error = true
                }

                //Fluid Type : new or regenerated
                val isNewOrRegenerated = fluidType in listOf(ContentType.NEW, ContentType.REGENERATED)

                //Fluid Type
                if(fluidType == null){
                    owner.binding.layoutType.error = owner.getString(R.string.error_field_required)
                    error = true
                }

                //If the container received is new of Regenerated -> make sure the fluid nature is defined
                else if(isNewOrRegenerated && fluidNature == null) {
                    // The nature is checked only when a type is chosen and that type is NEW or
                    // REGENERATED; other types may have no nature.
                    owner.binding.layoutNature.error = owner.getString(R.string.error_field_required)
                    error = true
                }

                //Volume -> must be set and greater than 0
                if(volume == null ){
                    owner.binding.layoutVolume.error = owner.getString(R.string.error_field_required)
                    error = true
                }
                else if(volume.toDouble() <= 0){
                    // E.g. a volume of 0 or -2.5 gets the less-than-zero message instead of the
                    // required one.
                    owner.binding.layoutVolume.error = owner.getString(R.string.found_less_than_0_alert)
                    error = true
                }

                // weightCheck returns an error message or null; it gets the raw, possibly null,
                // weight and volume together with the new-or-regenerated flag.
                val error2:String? = owner.weightCheck(isNewOrRegenerated, weight, volume)
                if(error2 != null){
                    owner.binding.layoutWeightCheck.error = error2
                    error = true
                }

                //Location
                if(containerFrom == null){
                    // A missing location shows its error without setting error, but the else-if
                    // still keeps the dialog from opening.
                    owner.binding.layoutContainerFrom.error = owner.getString(R.string.error_field_required)
                }else if(!error){
                    val builder = MaterialAlertDialogBuilder(owner, 0)
                    // The containerId extra picks the update wording over the save wording, for
                    // both title and message.
                    builder.setTitle(if (owner.intent.hasExtra("containerId")) R.string.title_dialog_update_container else R.string.title_dialog_save_container)
                    builder.setMessage(if (owner.intent.hasExtra("containerId")) R.string.message_dialog_update_container else R.string.message_dialog_save_container)
                    // Weight and volume are passed as Doubles wrapped in Ref.ObjectRef. The casts
                    // assume the adapter items are ContentType, ContainerFrom and FluidProvider.
                    // containerFrom is known to be non-null on this branch.
                    builder.setPositiveButton(R.string.yes, ContainerSaveClickListener(owner, textName, fluidNature, Ref.ObjectRef<Double>().also { it.element = weight?.toDouble() }, Ref.ObjectRef<Double>().also { it.element = volume?.toDouble() }, fluidType as ContentType?, containerFrom as ContainerFrom, provider as FluidProvider?))
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.setOnDismissListener(DialogDismissListener(3, owner))
                    builder.show()
                    // Returning skips the re-enable below, so the submit button stays disabled
                    // while the dialog is up.
                    return
                }
                owner.binding.submitButton.isEnabled = true
            }
        }
    }

}
