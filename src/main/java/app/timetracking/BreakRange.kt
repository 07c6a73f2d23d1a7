/*
 * Builds one break interval from JSON. The required "start" and "end" are parsed as ISO local
 * times, for example "12:30" becomes 12:30. A missing or unparseable time throws, and "breaksType"
 * is optional.
 */
package app.timetracking

import app.json.ApiDataHelper
import com.google.gson.JsonObject
import java.time.LocalTime

class BreakRange(json: JsonObject) {
    val start: LocalTime
    val end: LocalTime
    val breaksType: String?

    init {
        val startStr = ApiDataHelper.optString(json, "start")
        if (startStr == null) throw Exception("Missing start")
        start = LocalTime.parse(startStr)

        val endStr = ApiDataHelper.optString(json, "end")
        if (endStr == null) throw Exception("Missing end")
        end = LocalTime.parse(endStr)

        breaksType = ApiDataHelper.optString(json, "breaksType")
    }
}
