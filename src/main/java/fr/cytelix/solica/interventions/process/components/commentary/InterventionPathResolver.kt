package fr.cytelix.solica.interventions.process.components.commentary

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import fr.cytelix.solica.model.Intervention

/**
 * Reads the value a commentary field is auto-populated with: a dotted path ("shippingEntity.label")
 * into the intervention. The first segment names an intervention property (Intervention[name]);
 * the next ones walk its JSON (an object key, or an index in an array).
 */
class InterventionPathResolver(val source: Intervention, val path: String?) {

    /**
     * The value at parts below from, following at most maxDepth segments; a JSON text or number
     * comes back as its text. Null when a segment is missing or the path is longer than maxDepth.
     */
    fun resolve(maxDepth: Int, from: Any?, parts: ArrayList<String>): Any? {
        if (parts.isEmpty()) {
            return unwrap(from)
        }
        if (maxDepth <= 0 || from == null) {
            return null
        }
        val segment = parts.removeAt(0)
        val next: Any? = when (from) {
            is Intervention -> from[segment]
            is JsonObject -> from.get(segment)
            is JsonArray -> segment.toIntOrNull()?.takeIf { it in 0 until from.size() }?.let { from.get(it) }
            else -> null
        }
        return resolve(maxDepth - 1, next, parts)
    }

    private fun unwrap(value: Any?): Any? = when (value) {
        is JsonPrimitive -> value.asString
        is JsonElement -> if (value.isJsonNull) null else value
        else -> value
    }
}
