package app.adapters

import android.util.Base64
import android.util.JsonReader
import app.parsing.JsonParser
import app.util.FileData
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame
import com.google.firebase.crashlytics.internal.model.ImmutableList
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform

/**
 * The JSON form of crash reports: [encoder] writes a report as JSON text, the read functions read
 * the parts TypeDispatcher's parsers take from a report's JSON.
 */
object JsonTransform {

    /** Writes a whole crash report as JSON text (the crash reporter's own transform). */
    class ReportEncoder {
        private val transform = CrashlyticsReportJsonTransform()

        fun encode(report: CrashlyticsReport): String = transform.reportToJson(report)
    }

    @JvmField
    val encoder = ReportEncoder()

    /** Reads a JSON array, each element with [parser]. */
    @JvmStatic
    fun <T> readList(reader: JsonReader, parser: JsonParser): ImmutableList<T> {
        val list = ArrayList<T>()
        reader.beginArray()
        while (reader.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            list.add(parser.read(reader) as T)
        }
        reader.endArray()
        return ImmutableList.from(list)
    }

    /**
     * Reads an attached file: "filename" and "contents" (Base64, NO_WRAP); unknown keys are
     * skipped, and both keys are required.
     */
    @JvmStatic
    fun readFileData(reader: JsonReader): FileData {
        var filename: String? = null
        var contents: ByteArray? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "filename" -> filename = reader.nextString()
                "contents" -> contents = Base64.decode(reader.nextString(), Base64.NO_WRAP)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        var missing = ""
        if (filename == null) missing += " filename"
        if (contents == null) missing += " contents"
        if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:$missing")
        return FileData(filename!!, contents!!)
    }

    /**
     * Reads one stack frame of a thread: "pc", "symbol", "file", "offset", "importance"; unknown
     * keys are skipped. pc, symbol, offset and importance are required.
     */
    @JvmStatic
    fun readBlob(reader: JsonReader): Frame {
        val builder = Frame.builder()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "pc" -> builder.setPc(reader.nextLong())
                "symbol" -> builder.setSymbol(reader.nextString())
                "file" -> builder.setFile(reader.nextString())
                "offset" -> builder.setOffset(reader.nextLong())
                "importance" -> builder.setImportance(reader.nextInt())
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return builder.build()
    }
}
