package fr.cytelix.solica.model

/**
 * True when the intervention has recorded an outbound or a return travel (a non-empty array in
 * travel or returnTravel); unreadable values count as no travel.
 */
fun hasTravels(info: InterventionInfo): Boolean {
    fun nonEmpty(value: fr.cytelix.utils.JsonValue?): Boolean = try {
        val element = value?.jsonElement
        element != null && element.isJsonArray && element.asJsonArray.size() > 0
    } catch (e: Exception) {
        false
    }
    return nonEmpty(info.travel) || nonEmpty(info.returnTravel)
}
