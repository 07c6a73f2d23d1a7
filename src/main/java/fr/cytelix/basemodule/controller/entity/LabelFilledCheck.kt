/*
 * True only when the label is present and non-empty.
 */
package fr.cytelix.basemodule.controller.entity

internal class LabelFilledCheck(private val label: String?) : () -> Boolean {
    override fun invoke() = label?.isNotEmpty() == true
}
