/*
 * Checks the comment of a dialog built by AbsenceDialogs.showCommentDialog when its positive
 * button is pressed. The dialog closes and onConfirm runs only when the comment is present or not
 * required.
 */
package fr.cytelix.alia.activity

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.binding.CardDiagramBinding
import androidx.appcompat.app.AlertDialog
import fr.cytelix.alia.R

class ConfirmTextClickListener(
    private val dialogBinding: CardDiagramBinding,
    private val isRequired: Boolean,
    private val context: AbsenceActivity,
    private val dialog: AlertDialog,
    private val onConfirm: (String?) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Whitespace-only text counts as empty: "  " becomes null, so it neither satisfies a
        // required comment nor reaches onConfirm as text.
        var comment: String? = (dialogBinding.editText as TextInputEditText).text.toString()
        if (comment?.isBlank() == true)
            comment = null

        if (isRequired && comment == null) {
            (dialogBinding.inputLayout as TextInputLayout).error = context.getString(R.string.helper_alia_absence_comment_required)
        } else {
            (dialogBinding.inputLayout as TextInputLayout).error = null
            dialog.dismiss()
            onConfirm(comment)
        }
    }
}
