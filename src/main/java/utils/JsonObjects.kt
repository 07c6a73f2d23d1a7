package utils

import android.content.Context
import app.json.ApiDataHelper
import com.google.gson.JsonObject

/** The string at [key], null when absent or JSON null. */
fun JsonObject.optString(key: String): String? = ApiDataHelper.optString(this, key)

/** The int at [key], null when absent or not a number. */
fun JsonObject.optIntObject(key: String): Int? = ApiDataHelper.optInt(this, key)

/** The boolean at [key], [defaultValue] when absent. */
fun JsonObject.optBoolean(key: String, defaultValue: Boolean): Boolean =
    ApiDataHelper.optBoolean(this, key, defaultValue)

/** Stores a photo of a step of the intervention (see ApiDataHelper.savePhoto). */
fun savePhoto(
    context: Context,
    interventionId: String,
    stepOrder: Int,
    bytes: ByteArray,
    filename: String,
    mimeType: String?,
    gallery: Boolean,
    lat: Float?,
    lon: Float?,
) = ApiDataHelper.savePhoto(context, interventionId, stepOrder, bytes, filename, mimeType, gallery, lat, lon)
