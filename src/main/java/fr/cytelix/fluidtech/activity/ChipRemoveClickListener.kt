/*
 * Click handler that removes its one chip from the email chip group of the given dialog binding.
 */
package fr.cytelix.fluidtech.activity

import android.view.View
import app.ui.binding.EmailChipsBinding
import com.google.android.material.chip.Chip

internal class ChipRemoveClickListener(val dialogBinding: EmailChipsBinding, val chip: Chip) : View.OnClickListener {

    override fun onClick(v: View?) {
        this.dialogBinding.chipGroupEmails.removeView(this.chip)
    }
}
