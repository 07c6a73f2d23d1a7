/*
 * Forwards a click to the handler's onItemClick with the stored InterventionInfo; both branches do
 * the same, so kind does not change the outcome.
 */
package fr.cytelix.solica.interventions.details

import android.view.View
import com.google.android.gms.internal.mlkit_vision_barcode.DetailClickHandler
import fr.cytelix.solica.model.InterventionInfo
import listener.BaseClickListener

class ItemClickListener(
    private val listener: DetailClickHandler,
    private val item: InterventionInfo,
    private val kind: Int
) : BaseClickListener() {

    override fun onClicked(view: View) {
        when(kind){
            0 -> { listener.onItemClick(item)
            } else -> {listener.onItemClick(item)}
        }
    }
}
