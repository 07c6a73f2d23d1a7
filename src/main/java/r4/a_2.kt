package r4

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** The populate of a britedex read back from the server (GET /fluid/fluids/{id}). */
object a_2 {
    /**
     * Site and client come back as objects, the way FluidBritedex.populateFromJson reads them
     * (optObject); the other references stay ids. Same shape as the app's other populate lists:
     * [{"path":"site"},{"path":"client"}].
     */
    @JvmStatic
    fun j(): JsonElement = JsonArray().apply {
        add(JsonObject().apply { addProperty("path", "site") })
        add(JsonObject().apply { addProperty("path", "client") })
    }
}
