/*
 * Handles the Britedex creation screen's clicks, where caseIndex picks one of three actions that
 * read and write entity state held on the activity. Index 0 opens the billing launcher with the
 * current billing entity. Index 1 opens the shipping launcher rooted at the billing entity. Any
 * other index runs the send flow: it disables the send button, then either re-enables it or asks
 * for confirmation before passing both entities on.
 */
package fr.cytelix.fluidtech.activity

import android.view.View
import android.widget.Button
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.fragment.DialogActionListener
import fr.cytelix.basemodule.controller.entity.DialogDismissListener
import fr.cytelix.basemodule.controller.entity.FluidtechEntity
import fr.cytelix.basemodule.controller.entity.RootedEntityDialog
import fr.cytelix.solica.users.AppModule

/**
 * caseIndex is fixed when the listener is built, and every value other than 0 and 1, negatives
 * included, falls through to the send flow.
 */
class BritedexButtonClickListener(val activity: CreateBritedexActivity, val caseIndex: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (caseIndex) {
            0 -> {
                // View.OnClickListener 0
                activity.billingEntityLauncher.launch(FluidtechEntity(activity.billingEntity, activity.getString(2131821261)))
            }
            // With no billing entity set, nothing is launched and the click has no effect, because
            // the shipping picker needs the billing entity as its root.
            1 -> {
                // View.OnClickListener 1
                activity.billingEntity?.let { billingEntity ->
                    activity.shippingEntityLauncher.launch(RootedEntityDialog(billingEntity, activity.shippingEntity, AppModule.FLUIDTECH, activity.getString(2131821262)))
                }
            }
            else -> {
                // View.OnClickListener 2
                // Disable send button
                (activity.binding.buttonSend as Button).isEnabled = false
                val shippingEntity = activity.shippingEntity
                val billingEntity = activity.billingEntity
                // Both entities are needed before confirming. If either is missing, the button is
                // enabled again so the user can pick it and retry.
                if (shippingEntity == null || billingEntity == null) {
                    // Failed to retrieve shipping or billing entity
                    // Enable send button
                    (activity.binding.buttonSend as Button).isEnabled = true
                } else {
                    // Ask user if retrieved entities are valid or not
                    AlertDialogBuilder(activity, 0).apply {
                        // Set title
                        setTitle(2131821313)
                        // Set message
                        setMessage(2131821312)
                        // Set validate button text and action
                        setPositiveButton(2131822039, DialogActionListener(activity, billingEntity, shippingEntity, 3))
                        // Set abort button text and action
                        setNegativeButton(2131820833, null)
                        // The send button is not re-enabled on this path, so whatever follows the
                        // dialog closing is left to this dismiss listener built with index 4.
                        setOnDismissListener(DialogDismissListener(4, activity))
                        show()
                    }
                }
            }
        }
    }
}
