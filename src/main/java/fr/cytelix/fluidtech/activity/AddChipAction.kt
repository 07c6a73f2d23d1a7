/*
 * Turns a checked email address into a closable, non-clickable chip in the dialog's group; the
 * close icon passes the binding and this chip to ChipRemoveClickListener.
 */
package fr.cytelix.fluidtech.activity

import com.google.android.material.chip.Chip
import app.ui.binding.EmailChipsBinding

internal class AddChipAction(
    private val activity: BritedexDetailActivity,
    private val dialogBinding: EmailChipsBinding,
) : (String) -> Unit {
    override fun invoke(email: String) {
        val chip = Chip(activity, null).apply {
            text = email
            isCloseIconVisible = true
            setOnCloseIconClickListener(ChipRemoveClickListener(dialogBinding, this))
            isClickable = false
        }

        with(dialogBinding) {
            chipGroup.addView(chip)
        }
    }
}
