package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The app's alert dialog builder: the Material alert dialog builder (a theme of 0 keeps the
 * default Material alert dialog theme), with the few shorthand setters the screens use.
 */
class AlertDialogBuilder(context: Context, overrideThemeResId: Int) :
    MaterialAlertDialogBuilder(context, overrideThemeResId) {

    /** Nothing more to set up: the Material styling is applied when the dialog is created. */
    fun configure(): AlertDialogBuilder = this

    fun setMessageRes(@StringRes messageId: Int): AlertDialogBuilder {
        setMessage(messageId)
        return this
    }

    fun setMessageText(message: CharSequence?): AlertDialogBuilder {
        setMessage(message)
        return this
    }

    /** Check boxes for the items; the dialog's list keeps the checked state. */
    fun setMultiChoiceItems(items: Array<out CharSequence>, checkedItems: BooleanArray?): AlertDialogBuilder {
        setMultiChoiceItems(items, checkedItems, null)
        return this
    }

    fun setOnCancel(onCancelListener: DialogInterface.OnCancelListener?): AlertDialogBuilder {
        setOnCancelListener(onCancelListener)
        return this
    }
}
