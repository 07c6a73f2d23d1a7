package fr.cytelix.utils

import com.google.gson.JsonParser
import com.google.gson.JsonElement
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Holds JSON as raw text, as a parsed element, or both, and fills in whichever side is missing on
 * first use.
 */
open class JsonValue: Serializable {
  private var rawJson: String? = null

  private var json: JsonElement? = null

  constructor(rawJson: String?){
    this.rawJson = rawJson
  }
  constructor(jsonElement: JsonElement){
    this.json = jsonElement
  }

  private fun readObjectNoData() {
  }

  // Only the raw JSON text is serialized; the parsed element is rebuilt on demand
  @Suppress("unused")
  @Throws(IOException::class)
  private fun writeObject(out: ObjectOutputStream) {
    // Writes an empty string when neither form is set. writeUTF rejects text longer than 65535
    // encoded bytes.
    out.writeUTF(toString())
  }

  @Suppress("unused")
  @Throws(IOException::class)
  private fun readObject(input: ObjectInputStream) {
    val json: String = input.readUTF()
    // An empty string maps back to null, matching what writeObject writes when nothing is set.
    this.rawJson = if (json.isNotEmpty()) json else null
  }

  fun getJsonElement(): JsonElement {
    if (this.json == null && this.rawJson != null) {
      try {
        this.json = JsonParser.parseString(this.rawJson!!)
      } catch (pe: Exception) {
        pe.printStackTrace()
        // The text is kept, so a later call parses it again and reports the same error.
        throw pe
      }
    }
    return this.json!!
  }

  /** The same element as getJsonElement(), as a property. */
  val jsonElement: JsonElement
    @JvmName("jsonElementValue") get() = getJsonElement()

  fun toJsonElement(): JsonElement = getJsonElement()

  final override fun toString(): String {
    // Caches the element's text so later calls do not serialize it again.
    if (this.rawJson == null && this.json != null) {
      this.rawJson = this.json.toString()
    }
    return this.rawJson ?: ""
  }
}
