/*
 * Turns a number into integer text and truncates any fraction, so 3.7 becomes "3".
 */
package fr.cytelix.alia.fragment

object IntToString : (Number) -> String {
    override fun invoke(p1: Number) = p1.toInt().toString()
}
