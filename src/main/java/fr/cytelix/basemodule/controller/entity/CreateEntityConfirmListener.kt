/*
 * Runs when the confirmation's positive button is tapped: builds a progress dialog and passes it,
 * together with the form values captured at construction, to an EntityCreateTask submitted to the
 * activity's ioExecutor, so creation does not run inside this click. Fields that were hidden
 * arrive as null.
 */
package fr.cytelix.basemodule.controller.entity

import android.content.DialogInterface
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder

/**
 * Alla conferma mostra un dialogo di avanzamento e avvia in background la creazione dell'entita`.
 */
class CreateEntityConfirmListener(
    private val activity: CreateEntityActivity,
    private val label: String?,
    private val entityType: Entity.EntityType?,
    private val number: String?,
    private val account: String?,
    private val addressLine1: String?,
    private val addressLine2: String?,
    private val postalCode: String?,
    private val city: String?,
    private val stateProvince: String?,
    private val country: String?,
    private val floor: String?,
    private val apartment: String?,
    private val building: String?,
    private val intercom: String?,
    private val stairs: String?,
    private val door: String?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val progressDialogBuilder = ProgressDialogBuilder(activity).apply {
            setMessage(R.string.save_entity_dialog_title)
        }
        // The built dialog is not shown in this method; it is handed to the task with the other
        // values.
        val progress = progressDialogBuilder.build()

        val task = EntityCreateTask(
            activity,
            label, entityType, number, account,
            addressLine1, addressLine2, postalCode,
            city, stateProvince, country,
            floor, apartment, building, intercom, stairs, door,
            progress
        )
        // Both dialog and which are ignored, so any button wired to this listener starts creation.
        activity.ioExecutor.execute(task)
    }
}
