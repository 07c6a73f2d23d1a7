/*
 * Maps a JSON array of provider objects to typed flags, turning each "type" string into a provider
 * type and dropping entries whose type is missing, null or unrecognised; "isDefault" defaults to
 * false.
 */
@file:JvmName("FluidProviderParser")

package fr.cytelix.fluidtech.model

import fr.cytelix.utils.JsonValue
import logging.Logger
import json.optBoolean

/**
 * Parses a JSON array of providers into a list of [ProviderTypeFlag] entries.
 *
 * Expected format:
 *   [{ "type": "wasteDestination"|"wasteCarrier"|"processingInstallation", "isDefault": bool }, ...]
 *
 * Unknown provider types are silently skipped.
 */
fun parseProviders(providersArray: JsonValue): List<ProviderTypeFlag>? {
    try {
        val arr = providersArray.jsonElement.asJsonArray
        return arr.mapNotNull { element ->
            val jo = element.asJsonObject
            // A non-string "type" throws here and is caught locally, so only that entry is
            // dropped.
            val typeStr = try {
                jo["type"]?.takeIf { !it.isJsonNull }?.asString
            } catch (_: Exception) { null }
            val type = when (typeStr) {
                "wasteDestination" -> FluidProvider.ProviderType.WASTE_DESTINATION
                "wasteCarrier"     -> FluidProvider.ProviderType.WASTE_CARRIER
                "processingInstallation" -> FluidProvider.ProviderType.PROCESSING_INSTALLATION
                else -> null
            }
            if (type != null) {
                val isDefault = element.asJsonObject.optBoolean("isDefault", false)
                ProviderTypeFlag(type, isDefault)
            } else null
        }
    } catch (e: Exception) {
        // A non-array input or non-object element aborts the whole parse and yields an empty list,
        // not null.
        Logger.logException(e)
        return emptyList()
    }
}
