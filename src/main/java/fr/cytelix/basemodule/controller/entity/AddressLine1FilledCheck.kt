/*
 * True only when the first address line is present and non-empty.
 */
package fr.cytelix.basemodule.controller.entity

internal class AddressLine1FilledCheck(private val addressLine1: String?) : () -> Boolean {
    override fun invoke() = addressLine1?.isNotEmpty() == true
}
