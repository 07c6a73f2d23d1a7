/*
 * Casts a view to RadioButton, or gives null for any other view.
 */
package fr.cytelix.fluidtech.fragment.step

import android.view.View
import android.widget.RadioButton

object RadioButtonFilter : (View) -> RadioButton? {
    override fun invoke(view: View): RadioButton? = view as? RadioButton
}
