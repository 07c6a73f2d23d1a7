/*
 * Builds single-field input dialogs. The generic method inflates a form and lets the caller
 * configure its TextInputLayout before the dialog exists. It wires the OK, cancel and dismiss
 * actions to the callback through handler objects, focuses the field with the cursor at the end,
 * then shows and returns the dialog. The text variant maps a DialogInputType to keyboard settings,
 * fills the value and hint, and wraps the callback in a MultiCallback.
 */
package fr.cytelix.solica.utils.helpers

import android.content.Context
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import R.MultiCallback
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.binding.FormBinding2
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.solica.R
import androidx.appcompat.app.AlertDialog

object DialogHelper {

    enum class DialogInputType { PHONE, EMAIL, NUMBER, SIMPLE }

    @JvmStatic
    fun showInputDialog(
        context: Context,
        title: String,
        onLayout: (TextInputLayout) -> Unit,
        callback: ProgressView2,
    ): AlertDialog {
        val form = FormBinding2.inflateForm(LayoutInflater.from(context))
        val layout = form.primary as TextInputLayout
        // Runs before the dialog is created, so text set here is already present when the cursor
        // is placed below.
        onLayout(layout)

        val dialog = AlertDialogBuilder(context, 0)
            .setTitle(title)
            .setView(form.root)
            .setPositiveButton(R.string.ok, ClickActionHandler(29, callback, form))
            .setNegativeButton(R.string.cancel, DialogClickListener(25, callback))
            .setOnDismissListener(DialogDismissListener(3, callback))
            .create()

        // The form's secondary view must be a TextInputEditText, or this cast throws.
        val editText = form.secondary as TextInputEditText
        editText.requestFocus()
        // Places the cursor after any existing text. Null text gives position 0.
        editText.setSelection(editText.text?.length ?: 0)
        dialog.show()
        return dialog
    }

    @JvmStatic
    fun showTextDialog(
        context: Context,
        title: String,
        value: String?,
        hintText: String?,
        type: DialogInputType,
        callback: ProgressView2,
    ): AlertDialog {
        return showInputDialog(
            context = context,
            title = title,
            onLayout = { layout ->
                val editText = layout.editText
                if (editText != null) {
                    val inputType = when (type) {
                        DialogInputType.PHONE -> InputType.TYPE_CLASS_PHONE
                        DialogInputType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        // NUMBER starts from the phone class like PHONE; what sets it apart is the
                        // key listener below.
                        DialogInputType.NUMBER -> InputType.TYPE_CLASS_PHONE
                        DialogInputType.SIMPLE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    }
                    editText.inputType = inputType
                    if (type == DialogInputType.NUMBER) {
                        // Accepts digits plus both comma and dot, so a decimal can be typed with
                        // either separator.
                        editText.keyListener = DigitsKeyListener.getInstance("1234567890,.")
                        // Assigning a key listener replaces the input type with the listener's
                        // own, so the raw type is set again to keep the phone keypad.
                        editText.setRawInputType(InputType.TYPE_CLASS_PHONE)
                    }
                    editText.setText(value)
                    editText.hint = hintText
                    // Clears any suffix the layout may carry so it does not appear beside the
                    // value.
                    layout.suffixText = null
                }
            },
            callback = MultiCallback(3, callback)
        )
    }
}
