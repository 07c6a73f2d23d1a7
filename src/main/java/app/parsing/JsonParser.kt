package app.parsing

import android.util.JsonReader

/** Reads one value (an object, a string ...) at the reader's position and returns it. */
interface JsonParser {
    fun read(reader: JsonReader): Any
}
