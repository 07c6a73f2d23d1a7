/*
 * Click handler for two dialogs that reuses its four untyped fields differently per action. Action
 * 0 expects an add-email callback, an EmailChipsBinding, an AlertDialog and a
 * BritedexDetailActivity. Any other action expects a CardDiagramBinding, a Context, a
 * MultiActionListener and a DialogInterface, in the same constructor slots. A wrong pairing throws
 * ClassCastException.
 */
package fr.cytelix.fluidtech.activity

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.CardDiagramBinding
import app.ui.binding.EmailChipsBinding
import app.ui.MultiActionListener
import fr.cytelix.fluidtech.R
import java.util.HashMap

internal class DialogButtonClickListener : View.OnClickListener {
    val binding : Any
    val context : Any
    val dialog: Any
    val owner : Any
    val action : Int


    constructor(binding: Any, context: Any, dialog: Any, owner: Any, action: Int){
        this.action = action
        this.binding = binding
        this.context = context
        this.dialog = dialog
        this.owner = owner
    }

    override fun onClick(v: View?) {
        when(this.action){
            0 -> {
                val activity = this.owner as BritedexDetailActivity
                val dialogBinding = this.context as EmailChipsBinding
                val dialog = this.dialog as AlertDialog
                val onClickAddEmail = this.binding as ()-> Boolean

                // A false result keeps the chip dialog open; on true, the chip texts are collected
                // before the dialog is dismissed.
                if(onClickAddEmail()){
                    val emails = dialogBinding.chipGroupEmails.children.map { (it as Chip).text.toString() }.toList()
                    dialog.dismiss()
                    // With no chips nothing is sent; otherwise the yes button runs
                    // DialogActionListener's email action with these addresses.
                    if(emails.isNotEmpty()){
                        val builder = MaterialAlertDialogBuilder(activity, 0)

                        builder.setTitle(R.string.send_email_dialog_title)
                        builder.setMessage(R.string.send_email_dialog_message)
                        builder.setPositiveButton(R.string.yes, DialogActionListener(activity, emails))
                        builder.setNegativeButton(R.string.cancel, null)
                        builder.show()
                    }
                }
            }
            else -> {
                val binding = this.binding as CardDiagramBinding
                val context = this.context as Context
                val dialog = this.dialog as MultiActionListener
                val dialogInterface = this.owner as DialogInterface

                // Whitespace counts as a value, e.g. "  " passes this check; the checkbox state is
                // sent as the string "true" or "false".
                if(!TextUtils.isEmpty(binding.valueInput.text.toString())){
                    val qList = HashMap<String, String>()
                    qList["value"] = binding.valueInput.text.toString()
                    qList["warehouse"] = binding.warehouseCheckBox.isChecked.toString()
                    dialog.onMapChanged(qList)
                    dialogInterface.dismiss()
                }else{
                    // An empty value keeps the dialog open with an error on the field.
                    binding.valueLayout.error = context.getString(R.string.connexion_empty_alert_prompt)
                }
            }
        }
    }

}
