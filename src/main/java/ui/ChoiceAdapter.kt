package ui

import android.content.Context
import android.widget.ArrayAdapter
import fr.cytelix.solica.R

/**
 * Text choices of a dropdown. Kind 2 lists the absence kinds, in the order the absence screen
 * maps positions to codes (0 "planned", 1 "unplanned"); any other kind starts empty and is filled
 * by its screen (e.g. kind 1, the absence types).
 */
class ChoiceAdapter(context: Context, val kind: Int) :
    ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line) {

    init {
        if (kind == 2) {
            add(context.getString(R.string.absence_kind_planned))
            add(context.getString(R.string.absence_kind_unplanned))
        }
    }

    /** The text shown at this position. */
    fun getLabel(position: Int): String? = getItem(position)
}
