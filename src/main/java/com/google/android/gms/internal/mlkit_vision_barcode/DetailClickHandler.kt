package com.google.android.gms.internal.mlkit_vision_barcode

import fr.cytelix.solica.model.InterventionInfo

/**
 * Receives the clicks of the intervention detail items: an item, or a list of values (e.g. phone
 * numbers).
 */
interface DetailClickHandler {
    fun onItemClick(item: InterventionInfo)

    fun onValuesClick(values: Array<String>)
}
