/*
 * Click listener that hands its stored element string to the callback; both mode values lead to
 * the same call.
 */
package fr.cytelix.basemodule.controller.entity

import android.view.View

class ElementClickListener(
    private val callback: (String) -> Unit,
    private val element: String,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> callback(element)
            else -> callback(element)
        }
    }
}
