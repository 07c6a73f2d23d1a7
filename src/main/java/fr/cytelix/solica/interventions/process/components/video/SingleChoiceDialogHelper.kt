package fr.cytelix.solica.interventions.process.components.video

import android.content.Context
import androidx.annotation.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** One entry of a single-choice dialog: its text, whether it is the current one, and its action. */
class DialogChoice(
    val value: String,
    val isChoosed: Boolean,
    val onClick: () -> Unit,
)

/** Shows a list of choices with the current one checked; picking one closes the dialog and runs its action. */
object SingleChoiceDialogHelper {

    fun callSingleChoiceDialog(context: Context, @StringRes title: Int, choices: List<DialogChoice>) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setSingleChoiceItems(
                choices.map { it.value }.toTypedArray<CharSequence>(),
                choices.indexOfFirst { it.isChoosed },
            ) { dialog, which ->
                dialog.dismiss()
                choices[which].onClick()
            }
            .show()
    }
}
