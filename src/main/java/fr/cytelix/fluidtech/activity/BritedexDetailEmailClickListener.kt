/*
 * Handles clicks on a britedex detail screen in one of two modes fixed at construction. With
 * action 0, the activity's britedex status decides what happens. In-progress and completed
 * britedexes open BritedexActivity, and completed ones always open read-only. A failed upload asks
 * for confirmation first, and any other status does nothing. With any other action, a dialog built
 * from EmailChipsBinding is prefilled with the client's stored emails, and its Send button is
 * wired after the dialog is shown.
 */
package fr.cytelix.fluidtech.activity

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.JsonNull

import app.ui.binding.EmailChipsBinding

import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedex

// action 0 opens or cancels the britedex, any other value opens the send-by-email dialog
class BritedexDetailEmailClickListener(val activity: BritedexDetailActivity, val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Without a britedex or its row id there is nothing to open or cancel.
                val britedex = activity.britedex ?: return
                val britedexRowId = britedex.britedexRowId ?: return
                when (britedex.status) {
                    FluidBritedex.FluidBritedexStatus.InProgress -> {
                        val intent = Intent(activity, BritedexActivity::class.java)
                        intent.putExtra("britedexId", britedexRowId)
                        // The read-only flag follows the detail activity here, unlike the
                        // Completed branch, which forces it to true.
                        intent.putExtra("isReadOnly", activity.readOnly)
                        activity.startActivity(intent)
                    }

                    // A britedex that is still uploading ignores the click.
                    FluidBritedex.FluidBritedexStatus.Uploading -> Unit
                    FluidBritedex.FluidBritedexStatus.UploadingFailed -> {
                        // Only the positive button acts, through DialogActionListener with action
                        // 0; the negative button just dismisses the dialog.
                        MaterialAlertDialogBuilder(activity, 0)
                            .setTitle(R.string.confirmation)
                            .setMessage(R.string.britedex_value_cancellation)
                            .setPositiveButton(R.string.yesItsMe, DialogActionListener(0, britedex, activity))
                            .setNegativeButton(R.string.btCancel, null)
                            .show()
                    }

                    FluidBritedex.FluidBritedexStatus.Completed -> {
                        val intent = Intent(activity, BritedexActivity::class.java)
                        intent.putExtra("britedexId", britedexRowId)
                        intent.putExtra("isReadOnly", true)
                        activity.startActivity(intent)
                    }

                    else -> Unit
                }
            }

            else -> {
                val britedex = activity.britedex ?: return
                // The client is turned into JSON to read its emails field. A missing client, a
                // missing or JSON-null field, or a value that asJsonArray rejects gives null, so
                // the dialog opens with no chips.
                val emails = britedex.client?.let { value ->
                    val json = value.toJsonElement().asJsonObject
                    val array = try {
                        json.get("emails")?.takeIf { it !is JsonNull }?.asJsonArray
                    } catch (e: Exception) {
                        null
                    }
                    array?.map { it.asString }
                }
                val binding = EmailChipsBinding.inflate(activity.layoutInflater)
                val addChip = AddChipAction(activity, binding)
                val checkEmail = CheckEmailAction(activity, binding)
                val onClickAddEmail = AddEmailAction(binding, checkEmail, addChip)
                // Each stored email becomes a chip before the dialog is shown.
                emails?.forEach { addChip(it) }
                // The email field's editor action is routed to onClickAddEmail, which
                // DialogButtonClickListener also receives.
                binding.textInputEditTextEmail.setOnEditorActionListener(EmailEditorActionListener(onClickAddEmail))
                val builder = MaterialAlertDialogBuilder(activity, 0)
                builder.setTitle(R.string.britedex_send_by_email)
                builder.setView(binding.root)
                // A null listener here, with a listener set after show(), keeps AlertDialog from
                // dismissing itself on Send, so the later listener decides when to close.
                builder.setPositiveButton(R.string.btSend, null)
                builder.setNegativeButton(R.string.btCancel, null)
                builder.create()
                val dialog = builder.show()
                // getButton only returns the button once the dialog exists, so this has to run
                // after show().
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(DialogButtonClickListener(onClickAddEmail, binding, dialog, activity, 0))
            }
        }
    }
}
