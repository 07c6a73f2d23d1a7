/*
 * Returns a Chip's text as a string, or null for any other view.
 */
package fr.cytelix.fluidtech.activity

import android.view.View
import com.google.android.material.chip.Chip

internal object ChipTextReader : (View) -> String? {
    override fun invoke(view: View): String? {
        return (view as? Chip)?.text?.toString()
    }
}
