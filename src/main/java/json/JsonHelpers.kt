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
}
