/*
 * Casts a view to TextView; a view of any other type throws ClassCastException.
 */
package fr.cytelix.alia.fragment

import android.view.View
import android.widget.TextView

object TextViewCast : (View) -> TextView {
    override fun invoke(p1: View) = p1 as TextView
}
