/*
 * Restores a screen's ready state when one of its dialogs closes, with the screen picked by kind
 * from many activities and fragments sharing this one listener. The caller must pair each kind
 * with a target of the matching class, or the cast throws ClassCastException;
 * CreateEntityClickHandler, for instance, passes 0 with a CreateEntityActivity. Any kind outside 0
 * to 9 is treated as a SoliboxInterventionDetailFragment. Because onDismiss runs on every way a
 * dialog closes (button, back, outside tap, dismiss()), the restore happens on each of them.
 */
package fr.cytelix.basemodule.controller.entity

import android.content.DialogInterface
import android.widget.Button
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.intervention.form.InterruptionFragment
import fr.cytelix.fluidtech.activity.BritedexActivity
import fr.cytelix.fluidtech.activity.CheckDetectorActivity
import fr.cytelix.fluidtech.activity.ContainerActivity
import fr.cytelix.fluidtech.activity.CreateBritedexActivity
import fr.cytelix.fluidtech.activity.CreateEquipmentTypeActivity
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.solica.controller.intervention.InterventionRefusedActivity
import fr.cytelix.solica.interventions.InterventionPauseActivity
import fr.cytelix.solica.interventions.solibox.SoliboxInterventionDetailFragment

/**
 * Alla chiusura di un dialogo ripristina lo stato della schermata [target]; [kind] ne indica il tipo.
 */
class DialogDismissListener(private val kind: Int, private val target: Any) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        when (kind) {
            0 -> {
                val CreateEntityActivity = target as CreateEntityActivity
                CreateEntityActivity.binding.buttonSubmit.isEnabled = true
            }

            // Instead of a button, this kind drops the activity's reference to the closed dialog.
            1 -> {
                val BritedexActivity = target as BritedexActivity
                BritedexActivity.dialog = null
            }

            2 -> {
                val CheckDetectorActivity = target as CheckDetectorActivity
                (CheckDetectorActivity.binding.actionButton as Button).isEnabled = true
            }

            3 -> {
                val ContainerActivity = target as ContainerActivity
                ContainerActivity.binding.buttonSubmit.isEnabled = true
            }

            4 -> {
                val CreateBritedexActivity = target as CreateBritedexActivity
                (CreateBritedexActivity.binding.buttonSubmit as Button).isEnabled = true
            }

            5 -> {
                val CreateEquipmentTypeActivity = target as CreateEquipmentTypeActivity
                (CreateEquipmentTypeActivity.binding.buttonSubmit as Button).isEnabled = true
            }

            6 -> {
                val DetectorActivity = target as DetectorActivity
                (DetectorActivity.binding.buttonSubmit as Button).isEnabled = true
            }

            // These two kinds pass false to updateSubmitButton and leave the resulting button
            // state to that method.
            7 -> {
                val InterventionRefusedActivity = target as InterventionRefusedActivity
                InterventionRefusedActivity.updateSubmitButton(false)
            }

            8 -> {
                val InterventionPauseActivity = target as InterventionPauseActivity
                InterventionPauseActivity.updateSubmitButton(false)
            }

            9 -> {
                val InterruptionFragment = target as InterruptionFragment
                (InterruptionFragment.binding.headerView as Button).isEnabled = true
            }

            else -> {
                // Reached for kind 10 and every other unmatched value.
                val SoliboxInterventionDetailFragment = target as SoliboxInterventionDetailFragment
                (SoliboxInterventionDetailFragment.binding.floatingActionButton as FloatingActionButton).isEnabled = true
            }
        }
    }
}
