/*
 * True only when the city is present and non-empty.
 */
package fr.cytelix.basemodule.controller.entity

internal class CityFilledCheck(private val city: String?) : () -> Boolean {
    override fun invoke() = city?.isNotEmpty() == true
}
