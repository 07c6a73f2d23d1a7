package r4

import com.google.gson.JsonArray
import com.google.gson.JsonElement

/** The populate of a britedex read back from the server (GET /fluid/fluids/{id}). */
object a_2 {
    /**
     * Site and client come back as objects, the way FluidBritedex.populateFromJson reads them
     * (optObject); the other references stay ids.
     */
    @JvmStatic
    fun j(): JsonElement = JsonArray().apply {
        add("site")
        add("client")
    }
}
