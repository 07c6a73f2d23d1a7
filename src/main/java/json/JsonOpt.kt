@file:JvmName("JsonOpt")

package json

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/*
 * Lenient readers of a Gson JsonObject: an absent key, JSON null or a value of the wrong shape
 * gives null (or the default) instead of throwing. Same rules as the optX functions of
 * app.json.ApiDataHelper, as extensions.
 */

fun JsonObject.optElement(key: String): JsonElement? {
    val element = get(key)
    return if (element == null || element is JsonNull) null else element
}

fun JsonObject.optObject(key: String): JsonObject? =
    try { optElement(key)?.asJsonObject } catch (ignore: Exception) { null }

fun JsonObject.optArray(key: String): JsonArray? =
    try { optElement(key)?.asJsonArray } catch (ignore: Exception) { null }

/** A number is returned as its text; an object or array gives null. */
fun JsonObject.optString(key: String): String? =
    try { optElement(key)?.asString } catch (ignore: Exception) { null }

fun optStringOrDefault(key: String, defaultValue: String, jsonObject: JsonObject): String =
    jsonObject.optString(key) ?: defaultValue

fun JsonObject.optBoolean(key: String, defaultValue: Boolean): Boolean =
    (try { optElement(key)?.asBoolean } catch (ignore: Exception) { null }) ?: defaultValue

fun JsonObject.optDoubleObject(key: String): Double? =
    try { optElement(key)?.asDouble } catch (ignore: Exception) { null }

fun JsonObject.optDouble(key: String, defaultValue: Double): Double =
    optDoubleObject(key) ?: defaultValue

/** A fraction is truncated; a numeric string is parsed. */
fun JsonObject.optIntObject(key: String): Int? =
    try { optElement(key)?.asInt } catch (ignore: Exception) { null }

fun JsonObject.optInt(key: String, defaultValue: Int): Int =
    optIntObject(key) ?: defaultValue
