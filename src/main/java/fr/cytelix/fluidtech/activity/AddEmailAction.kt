/*
 * Handles one add attempt in the email dialog. It clears the old error, then asks checkEmail for
 * an address and adds it as a chip, or on empty input hides the keyboard. A thrown check shows its
 * message on the field and returns false. Every other path returns true.
 */
package fr.cytelix.fluidtech.activity

import android.content.Context
import android.view.inputmethod.InputMethodManager
import app.ui.binding.EmailChipsBinding

internal class AddEmailAction(
    private val dialogBinding: EmailChipsBinding,
    private val checkEmail: () -> String?,
    private val addChip: (String) -> Unit,
) : () -> Boolean {
    override fun invoke(): Boolean {
        with(dialogBinding.emailLayout) { error = null }

        return try {
            val email = checkEmail()

            if (email != null) {
                addChip(email)
                with(dialogBinding) { emailInput.setText(null) }
            } else {
                with(dialogBinding.emailLayout) {
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(windowToken, 0)

                    clearFocus()
                }
            }

            true
        } catch (exception: Exception) {
            with(dialogBinding.emailLayout) { error = exception.message }
            false
        }
    }
}
