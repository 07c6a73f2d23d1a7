/*
 * Trims the dialog's email field. It returns null when that is empty, the address when it matches
 * Android's email pattern, and otherwise throws with the invalid_email message.
 */
package fr.cytelix.fluidtech.activity

import android.util.Patterns
import app.ui.binding.EmailChipsBinding
import fr.cytelix.fluidtech.R

internal class CheckEmailAction(
    private val activity: BritedexDetailActivity,
    private val dialogBinding: EmailChipsBinding,
) : () -> String? {
    override fun invoke(): String? {
        val email = dialogBinding.emailInput.text?.trim().toString()

        if (email.isEmpty()) return null

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            throw Exception(activity.getString(R.string.invalid_email))
        }

        return email
    }
}
