package com.google.android.gms.internal.mlkit_vision_barcode

import android.content.Context
import app.directions.Address2
import app.directions.FullAddress
import app.directions.Route
import app.directions.Step
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import directions.DirectionsResult
import fr.cytelix.solica.R
import fr.cytelix.utils.googleapis.GoogleApisException
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The Google Maps web services the maps screens call: Directions (the route through a list of
 * places) and Geocoding (the position of an address). Both are blocking HTTP GETs, to be called off
 * the main thread, with the app's Google Maps key (R.string.google_maps_key). The JSON answers are
 * read with Gson. A status other than OK throws [GoogleApisException]; a failed call or an
 * unsuccessful HTTP answer throws IOException.
 */
object U_2 {

    /** With the system property solica.server set (as for the app's own hosts), <that>/googleapis/. */
    private fun baseUrl(): HttpUrl =
        (System.getProperty("solica.server")?.let { "$it/googleapis/" } ?: "https://maps.googleapis.com/").toHttpUrl()

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .build()
    }

    /**
     * The route from the first place to the last, through the others in the given order (the
     * directions "waypoints"). Leg i of the result joins places[i] to places[i + 1]. At least two
     * places are needed.
     */
    @JvmStatic
    @Throws(IOException::class, GoogleApisException::class)
    fun b(context: Context, places: List<Address2>): DirectionsResult {
        require(places.size >= 2) { "a route needs at least two places" }
        val url = baseUrl().newBuilder()
            .addPathSegments("maps/api/directions/json")
            .addEncodedQueryParameter("origin", places.first().encodedAddress())
            .addEncodedQueryParameter("destination", places.last().encodedAddress())
            .apply {
                val waypoints = places.subList(1, places.size - 1)
                if (waypoints.isNotEmpty()) {
                    addEncodedQueryParameter("waypoints", waypoints.joinToString("%7C") { it.encodedAddress() })
                }
            }
            .addQueryParameter("key", context.getString(R.string.google_maps_key))
            .build()
        val json = call(url)
        val route = json.getAsJsonArray("routes")?.firstOrNull()?.asJsonObject
            ?: return DirectionsResult(emptyList(), null)
        val legs = route.getAsJsonArray("legs")?.map { element ->
            val leg = element.asJsonObject
            val steps = leg.getAsJsonArray("steps")?.map { step ->
                Step(step.asJsonObject.getAsJsonObject("polyline")?.get("points")?.asString)
            } ?: emptyList()
            Route(steps, latLng(leg.getAsJsonObject("start_location")), latLng(leg.getAsJsonObject("end_location")))
        } ?: emptyList()
        val bounds = route.getAsJsonObject("bounds")?.let {
            val southwest = latLng(it.getAsJsonObject("southwest"))
            val northeast = latLng(it.getAsJsonObject("northeast"))
            if (southwest != null && northeast != null) LatLngBounds(southwest, northeast) else null
        }
        return DirectionsResult(legs, bounds)
    }

    /** The position of the address (the first geocoding result); null when the service found none. */
    @JvmStatic
    @Throws(IOException::class, GoogleApisException::class)
    fun c(context: Context, address: FullAddress): LatLng? {
        val url = baseUrl().newBuilder()
            .addPathSegments("maps/api/geocode/json")
            .addEncodedQueryParameter("address", address.encodedAddress())
            .addQueryParameter("key", context.getString(R.string.google_maps_key))
            .build()
        val json = try {
            call(url)
        } catch (e: GoogleApisException) {
            if (e.status == "ZERO_RESULTS") return null
            throw e
        }
        val result = json.getAsJsonArray("results")?.firstOrNull()?.asJsonObject ?: return null
        return latLng(result.getAsJsonObject("geometry")?.getAsJsonObject("location"))
    }

    /** GETs the url and returns the answer's JSON object once its status is OK. */
    private fun call(url: HttpUrl): JsonObject {
        val request = Request.Builder().url(url).get().build()
        val body = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP " + response.code + " from " + url.encodedPath)
            }
            response.body?.string() ?: throw IOException("empty answer from " + url.encodedPath)
        }
        val json = JsonParser.parseString(body).asJsonObject
        val status = json.get("status")?.asString ?: ""
        if (status != "OK") {
            throw GoogleApisException(status, json.get("error_message")?.asString)
        }
        return json
    }

    /** {"lat": .., "lng": ..} as a LatLng; null when absent. */
    private fun latLng(location: JsonObject?): LatLng? {
        val lat = location?.get("lat")?.asDouble ?: return null
        val lng = location.get("lng")?.asDouble ?: return null
        return LatLng(lat, lng)
    }
}
