package json

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The lenient readers of JsonOpt for callers that pass the object as first argument.
 */
object JsonHelpers {
    @JvmStatic
    fun optString(json: JsonObject, key: String): String? = json.optString(key)

    @JvmStatic
    fun optBoolean(json: JsonObject, key: String, defaultValue: Boolean): Boolean =
        json.optBoolean(key, defaultValue)

    /** The element under key, null when absent or JSON null. */
    @JvmStatic
    fun readElement(json: JsonObject, key: String): JsonElement? = json.optElement(key)

    /** The string under key, null when absent or JSON null. */
    @JvmStatic
    fun getString(json: JsonObject, key: String): String? = json.optString(key)

    /** The number under key, null when absent, JSON null or not a number. */
    @JvmStatic
    fun getNumber(json: JsonObject, key: String): Number? =
        json.optElement(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asNumber

    @JvmStatic
    fun getBoolean(json: JsonObject, key: String, defaultValue: Boolean): Boolean =
        json.optBoolean(key, defaultValue)
}
