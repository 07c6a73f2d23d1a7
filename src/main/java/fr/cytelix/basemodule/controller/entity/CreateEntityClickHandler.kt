/*
 * Turns a tap on the entity-creation screen into one of three actions chosen by the constructor's
 * kind: validating the form and asking for confirmation, opening a text-entry dialog, or opening a
 * phone-entry dialog. For kind 0, visible fields are read and trimmed, the shown required layouts
 * are checked, and only a passing form reaches a confirmation dialog whose positive button passes
 * every value to CreateEntityConfirmListener. The submit button is disabled first and turned back
 * on either here on a validation failure or by DialogDismissListener kind 0 when the confirmation
 * closes.
 */
package fr.cytelix.basemodule.controller.entity

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.DialogInterface
import android.text.InputType
import android.view.View
import R.MultiCallback
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.binding.FormBinding2
import fr.cytelix.alia.fragment.ActionClickListener
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.helpers.DialogHelper

/**
 * Gestisce i click della schermata di creazione entita`; [kind] sceglie l'azione:
 * 0 valida e invia il modulo, 1 apre un dialogo di inserimento email,
 * altrimenti apre un dialogo di inserimento del numero di telefono.
 */
class CreateEntityClickHandler(
    private val activity: CreateEntityActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Disabled before anything else so a second tap cannot open a second confirmation;
                // every exit path of this branch must lead to it being enabled again.
                activity.binding.buttonSubmit.isEnabled = false
                // A null type fails the type check below, but only while the type layout is shown.
                val type = activity.selectedEntityType()

                // I campi nascosti vengono passati come null
                val label         = activity.binding.editTextLabel.getText()?.toString()?.trim()
                // isShown is false when the view or any ancestor is not visible, so a field inside
                // a GONE layout yields null rather than its old text; the label above is read
                // whatever its visibility.
                val number        = activity.binding.editTextNumber.takeIf { it.isShown }?.getText()?.toString()?.trim()

                activity.binding.textInputLayoutNumber.visibility

                val account       = activity.binding.editTextAccount.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val addressLine1  = activity.binding.editTextAddressLine1.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val addressLine2  = activity.binding.editTextAddressLine2.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val postalCode    = activity.binding.editTextPostalCode.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val city          = activity.binding.editTextCity.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val stateProvince = activity.binding.editTextStateProvince.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val country       = activity.binding.editTextCountry.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val floor         = activity.binding.editTextFloor.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val apartment     = activity.binding.editTextApartment.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val building      = activity.binding.editTextBuilding.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val intercom      = activity.binding.editTextIntercom.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val stairs        = activity.binding.editTextStairs.takeIf { it.isShown }?.getText()?.toString()?.trim()
                val door          = activity.binding.editTextDoor.takeIf { it.isShown }?.getText()?.toString()?.trim()

                // Validazione: solo i campi visibili devono superare il proprio controllo
                val checks = listOf(
                    activity.binding.textInputLayoutType to { type != null },
                    activity.binding.textInputLayoutLabel to { !label.isNullOrEmpty() },
                    activity.binding.textInputLayoutAddressLine1 to { !addressLine1.isNullOrEmpty() },
                    activity.binding.textInputLayoutCity to { !city.isNullOrEmpty() },
                    activity.binding.textInputLayoutCountry to { !country.isNullOrEmpty() }
                )
                // Each check is a lambda, so its test runs only for a shown layout; the loop does
                // not stop at the first failure, so every failing shown field is marked in one
                // pass. Example: empty label and city "Lyon" mark the label layout, clear the city
                // error and leave valid false.
                var valid = true
                for ((layout, isValid) in checks) {
                    if (layout.isShown && !isValid()) {
                        layout.error = activity.getString(R.string.error_field_required)
                        valid = false
                    } else {
                        // Clearing here also removes a mark left by an earlier failed attempt once
                        // the field is filled or hidden.
                        layout.error = null
                    }
                }

                // No dialog has been created on this path, so no dismiss listener will run; the
                // button must be re-enabled here before returning.
                if (!valid) {
                    t0_2.t(activity.binding.coordinatorLayout, R.string.error_general, -1)
                    activity.binding.buttonSubmit.isEnabled = true
                    return
                }

                val confirmBuilder = MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.create_entity_confirm_title)
                    setMessage(R.string.create_entity_confirm_message)
                    // The values captured now are what gets submitted; edits made while the
                    // confirmation is open do not reach the listener.
                    setPositiveButton(
                        R.string.action_proceed,
                        CreateEntityConfirmListener(
                            activity,
                            label,
                            type,
                            number,
                            account,
                            addressLine1, addressLine2, postalCode,
                            city, stateProvince, country,
                            floor, apartment, building, intercom, stairs, door
                        )
                    )
                    // onDismiss fires however the dialog closes, including after Proceed, so the
                    // submit button is enabled again on every path, including while creation is
                    // still running.
                    setNegativeButton(R.string.action_cancel, null)
                    setOnDismissListener(DialogDismissListener(0, activity))
                }
                confirmBuilder.show()
            }

            1 -> {
                val formExtras = FormBinding2.inflateForm(activity.getLayoutInflater())
                // The casts assume the inflated form's primary view is a TextInputLayout and its
                // secondary view is a TextInputEditText; any other class throws here.
                val detailInput = formExtras.primary as TextInputLayout
                detailInput.isErrorEnabled = true
                detailInput.setHint(activity.getString(R.string.create_entity_detail_hint))
                (formExtras.secondary as TextInputEditText).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

                val dialogBuilder = MaterialAlertDialogBuilder(activity, 0).apply {
                    setTitle(R.string.create_entity_detail_title)
                    setView(formExtras.linearLayout)
                    // A null listener still creates the button; its real handler is attached after
                    // show(), because getButton only returns the button once the dialog exists.
                    setPositiveButton(R.string.positive_action, null)
                    setNegativeButton(R.string.action_cancel, null)
                }
                val confirmDialog = dialogBuilder.show()
                val confirmButton = confirmDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                // Replacing the button's own click listener stops the dialog from dismissing
                // itself on every tap, so ActionClickListener receives the dialog and controls
                // when it closes.
                confirmButton.setOnClickListener(
                    ActionClickListener(formExtras, activity, confirmDialog, 1)
                )
            }

            else -> {
                // Any kind other than 0 and 1 lands here; a null prefill opens the field empty,
                // and the entered text goes to the MultiCallback built with 0 and the activity.
                DialogHelper.showTextDialog(
                    activity,
                    activity.getString(R.string.create_entity_verify_title),
                    /* prefillText */ null,
                    activity.getString(R.string.create_entity_verify_hint),
                    DialogHelper.DialogInputType.PHONE,
                    MultiCallback(0, activity)
                )
            }
        }
    }
}
