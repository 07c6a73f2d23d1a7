/*
 * Builds one weekday's work schedule from JSON: the day, required start and end times, optional
 * work and meal types, a meals flag and a list of break intervals. A missing or invalid required
 * field throws from the constructor.
 */
package app.timetracking

import app.json.ApiDataHelper
import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.LocalTime

class DaySchedule(json: JsonObject) {
    @JvmField
    val day: DayOfWeek
    val start: LocalTime
    val end: LocalTime
    val workType: String?
    val meals: Boolean
    val mealsType: String?
    val breaks: List<BreakRange>

    init {
        val dayInt = ApiDataHelper.optInt(json, "day")
        if (dayInt == null) throw Exception("Missing day")
        // The JSON counts days from 0 for Monday to 6 for Sunday, unlike DayOfWeek's own 1 to 7
        // numbering, so the mapping is written out; for example 4 becomes FRIDAY.
        day = when (dayInt) {
            0 -> DayOfWeek.MONDAY
            1 -> DayOfWeek.TUESDAY
            2 -> DayOfWeek.WEDNESDAY
            3 -> DayOfWeek.THURSDAY
            4 -> DayOfWeek.FRIDAY
            5 -> DayOfWeek.SATURDAY
            6 -> DayOfWeek.SUNDAY
            else -> throw Exception("Invalid day: ${dayInt}")
        }

        val startStr = ApiDataHelper.optString(json, "start")
        if (startStr == null) throw Exception("Missing start")
        start = LocalTime.parse(startStr)

        val endStr = ApiDataHelper.optString(json, "end")
        if (endStr == null) throw Exception("Missing end")
        end = LocalTime.parse(endStr)

        workType = ApiDataHelper.optString(json, "workType")
        // When "meals" is absent it defaults to false.
        meals = ApiDataHelper.optBooleanOrDefault(json, "meals", false)
        mealsType = ApiDataHelper.optString(json, "mealsType")

        val breaksArray = ApiDataHelper.optArray(json, "breaks")
        // A missing "breaks" array gives an empty list. Non-object entries and breaks whose
        // constructor throws are dropped, so one bad break does not reject the whole day.
        breaks = if (breaksArray != null) {
            breaksArray.mapNotNull {
                if (it is JsonObject) {
                    try { BreakRange(it.asJsonObject) } catch (e: Exception) { e.printStackTrace(); null }
                } else null
            }
        } else emptyList()
    }
}
