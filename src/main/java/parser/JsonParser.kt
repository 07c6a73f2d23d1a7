package parser

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Conditions of the absence sync for one employee.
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
}
