package com.google.android.gms.internal.mlkit_vision_barcode

import fr.cytelix.solica.model.InterventionInfo

/**
 * Receives the actions of the intervention detail items: directions to the intervention (b), the
 * choice among its phone numbers (c), and whether its address is located on the map (a; by
 * default when it has a latitude and a longitude).
 */
abstract class M3_2 : DetailClickHandler {

    override fun onItemClick(item: InterventionInfo) = b(item)

    override fun onValuesClick(values: Array<String>) = c(values)

    abstract fun b(intervention: InterventionInfo)

    abstract fun c(phoneNumbers: Array<String>)

    open fun a(intervention: InterventionInfo): Boolean =
        intervention.lat != null && intervention.lon != null
}
