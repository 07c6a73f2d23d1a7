package parser

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import fr.cytelix.solica.interventions.process.components.pdf.PagePoint

/**
 * Conditions of the absence sync for one employee, and the PDF annotation points of a step.
 */
object JsonParser {
    /**
     * The absences of the employee and those the employee is a validator of:
     * {"$or": [{"employee": id}, {"employeesValidators.employee": id}]}.
     */
    @JvmStatic
    fun parseJson(employeeId: String): JsonObject = JsonObject().apply {
        add("\$or", JsonArray().apply {
            add(JsonObject().apply { addProperty("employee", employeeId) })
            add(JsonObject().apply { addProperty("employeesValidators.employee", employeeId) })
        })
    }

    /**
     * One PDF annotation point as PagePoint.toJson writes it (x, y, page, timestamp, label when
     * set); flagged tells whether it belongs to the step being edited. Null when x, y or page is
     * missing.
     */
    @JvmStatic
    fun parseAnnotation(json: JsonObject, flagged: Boolean): PagePoint? {
        val x = json.get("x")?.takeIf { !it.isJsonNull } ?: return null
        val y = json.get("y")?.takeIf { !it.isJsonNull } ?: return null
        val page = json.get("page")?.takeIf { !it.isJsonNull } ?: return null
        val timestamp = json.get("timestamp")?.takeIf { !it.isJsonNull }?.asInt ?: 0
        val label = json.get("label")?.takeIf { !it.isJsonNull }?.asString
        return PagePoint(x.asDouble, y.asDouble, page.asInt, timestamp, label, flagged)
    }
}
