/*
 * True only when the country is present and non-empty.
 */
package fr.cytelix.basemodule.controller.entity

internal class CountryFilledCheck(private val country: String?) : () -> Boolean {
    override fun invoke() = country?.isNotEmpty() == true
}
