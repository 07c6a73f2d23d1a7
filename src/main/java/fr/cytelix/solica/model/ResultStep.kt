/*
 * Holds one step of an intervention as a row of the RESULT_STEP table and as part of the JSON sent
 * for that intervention. init and save map the fields to columns by name, inserting when
 * databaseId is null and updating otherwise. toJson combines the stored step forms with the
 * stepDatas list, turning each value into JSON according to its type's ordinal. updateForms sets
 * forms and throws ResultStepException for a form whose type is "Logic". createIfAbsent builds a
 * step from a StepType, gives it a start time and hands it to Z3_2.m, unless a step already exists
 * for the same intervention id and order.
 */
package fr.cytelix.solica.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.badge.AnalyticsTracker
import app.badge.CursorInitializer
import app.badge.SqlMigration
import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import fr.cytelix.solica.utils.exceptions.ResultStepException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import java.util.Date

/**
 * The class is open, yet equals, hashCode, init, save and delete are final, so subclasses cannot
 * change persistence or identity.
 */
open class ResultStep : SqlMigration {
    /**
     * Row id in RESULT_STEP. Null means the step has never been inserted.
     */
    var databaseId: Long? = null
    @JvmField
    var order = 0
    @JvmField
    var stepId: String? = null
    @JvmField
    var interventionId: String? = null

    /** The step order, step id and intervention id, for Java callers that read them through a getter. */
    fun getOrder(): Int = order

    fun getStepId(): String? = stepId

    fun getInterventionId(): String? = interventionId

    var beginStep: Date? = null
    /**
     * Starts as DIRTY; init passes this current value to o_2.t along with the STATUS column.
     */
    var status = RecordStatus.DIRTY
    var forms: JsonValue? = null
    var stepDatas: MutableList<StepData>? = null

    // Stores the step forms and rejects those whose type is "Logic"
    fun updateForms(value: JsonValue?) {
        // forms is assigned before the check, so a rejected "Logic" form stays stored on the
        // object even though the call throws.
        forms = value
        value?.let {
            // asJsonObject sits outside both try blocks, so a forms value that is not a JSON
            // object makes Gson throw here instead of raising ResultStepException.
            val body = it.jsonElement.asJsonObject
            val containsLogic: Boolean = try {
                // A missing, JSON-null or non-string "type" yields null, which counts as not
                // Logic. The match ignores case, so "logic" is rejected too.
                val typeName: String? = try {
                    val typeElement = body.get("type")
                    if (typeElement != null && typeElement !is JsonNull) typeElement.asString else null
                } catch (e: Exception) {
                    null
                }
                "Logic".equals(typeName, ignoreCase = true)
            } catch(e: Exception) {
                e.printStackTrace()
                AnalyticsTracker.getInstance()
                AnalyticsTracker.logException(e)
                throw ResultStepException(body.toString())
            }
            if (containsLogic) throw ResultStepException(value.toString())
        }
    }

    /**
     * Requires forms to be set, because forms!! throws otherwise. The "data" object is added only
     * when stepDatas is non-null and non-empty.
     */
    fun toJson(): JsonObject {
        val result = JsonObject()
        beginStep?.let {
            result.addProperty("beginStep", q0_2.c(it))
        }
        result.addProperty("order", order)
        result.add("step", forms!!.jsonElement)
        stepDatas?.let {
            if (it.size > 0) {
                val childData = JsonObject()
                for (stepData in it) {
                    // element stays null when a branch produces nothing, and that key is then
                    // written as an empty string.
                    var element: JsonElement? = null
                    stepData.type?.let { type ->
                        // branches follow the declaration order of StepDataType
                        when (type.ordinal) {
                            0 -> {
                                // Integer.parseInt throws NumberFormatException for a null or
                                // non-numeric value: "12" gives 12, but "12.5" aborts the whole
                                // toJson call.
                                element = JsonPrimitive(Integer.parseInt(stepData.value))
                            }
                            1, 2, 3, 4, 5, 6 -> {
                                element = N5_2.u(stepData.value)
                            }
                            7, 8 -> {
                                // An empty or null value leaves element null, so the key ends up
                                // as "" and the value never reaches N5_2.u.
                                if (!TextUtils.isEmpty(stepData.value)) {
                                    element = N5_2.u(stepData.value)
                                }
                            }
                            14 -> {
                                // Loads at most one RESULT_STEP row, the one whose id is this step
                                // data's resultStepId, to get the intervention id and order used
                                // to find the annotate file.
                                val annotateCursor = JobApplication.instance.database.readableDatabase.query(
                                    "RESULT_STEP",
                                    null,
                                    "id = ?",
                                    arrayOf(stepData.resultStepId.toString()),
                                    null,
                                    null,
                                    null,
                                    "1"
                                )
                                // use closes the cursor after reading. A missing row, or a failure
                                // while building the step, gives null, which leaves element null.
                                val stepForAnnotate = annotateCursor.use { resultCursor ->
                                    if (resultCursor.moveToNext()) {
                                        try {
                                            // The step is created reflectively through the
                                            // no-argument constructor and filled by init from the
                                            // cursor. Exceptions are logged to AnalyticsTracker
                                            // rather than thrown.
                                            val initializer = ResultStep::class.java.getDeclaredConstructor()
                                                .newInstance() as CursorInitializer
                                            initializer.init(resultCursor)
                                            initializer
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            AnalyticsTracker.getInstance()
                                            AnalyticsTracker.logException(e)
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                } as ResultStep?
                                stepForAnnotate?.let { annotateStep ->
                                    val extra = DatabaseQueries.findAnnotateFileForStep(
                                        annotateStep.interventionId, annotateStep.order
                                    )?.json
                                    // The value is parsed as a JSON object and given a "file"
                                    // member only when an annotate file is found; without one, the
                                    // key is written as "".
                                    extra?.let { data ->
                                        val stepDataJson =
                                            N5_2.u(stepData.value)
                                                .asJsonObject
                                        stepDataJson.add("file", data.jsonElement)
                                        element = stepDataJson
                                    }
                                }
                                Unit
                            }
                            else -> {
                                // Ordinals 9 to 13, and any above 14, send the raw value as a JSON
                                // string.
                                element = JsonPrimitive(stepData.value)
                            }
                        }
                    } ?: run {
                        // A step data with no type is also sent as a plain string.
                        element = JsonPrimitive(stepData.value)
                    }
                    // JsonObject.add replaces an existing member with the same name, so when two
                    // step datas share a key, only the later one remains.
                    element?.let { e ->
                        childData.add(stepData.key, e)
                    } ?: let {
                        childData.addProperty(stepData.key, "")
                    }
                }
                result.add("data", childData)
            }
        }
        return result
    }

    final override fun delete(database: SQLiteDatabase) {
        database.delete(
            "RESULT_STEP",
            "id = ?",
            arrayOf<String>(databaseId.toString())
        )
    }

    /**
     * Equality and hash use stepId alone and ignore interventionId and order. stepId!! throws when
     * stepId is null, so a step needs one before being compared or put in a hash set.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return stepId!! == (other as ResultStep).stepId
    }

    final override fun hashCode(): Int {
        return stepId!!.hashCode()
    }

    final override fun init(cursor: Cursor) {
        databaseId = o_2.r(cursor, cursor.getColumnIndex("ID"))
        stepId = o_2.u(cursor, cursor.getColumnIndex("STEP_ID"))
        interventionId = o_2.u(cursor, cursor.getColumnIndex("INTERVENTION_ID"))
        order = o_2.m(cursor, cursor.getColumnIndex("STEP_ORDER"))
        // A stored BEGIN_STEP of 0 is treated like a null column and leaves beginStep null. Any
        // other value is read as epoch milliseconds: 1000 gives one second after the epoch.
        val beginStepTimestamp = o_2.r(cursor, cursor.getColumnIndex("BEGIN_STEP"))
        beginStep = beginStepTimestamp?.let {
            if (beginStepTimestamp.toLong() != 0L) {
                return@let Date(it.toLong())
            }
            return@let null
        }
        status = o_2.t(cursor, cursor.getColumnIndex("STATUS"), status)
        forms = o_2.o(cursor, cursor.getColumnIndex("STEP_FORMS"))
    }

    final override fun save(database: SQLiteDatabase) {
        val cv = ContentValues()
        o_2.E(cv, "STEP_ID", stepId)
        o_2.E(cv, "INTERVENTION_ID", interventionId)
        cv.put("STEP_ORDER", order)
        // beginStep!! makes save throw when no start time is set; createIfAbsent sets one before
        // handing the step off.
        o_2.D(cv, "BEGIN_STEP", beginStep!!.time)
        o_2.y(cv, status)
        o_2.z(cv, "STEP_FORMS", forms)
        // The row id returned by insert becomes databaseId, so later saves update that row.
        if (databaseId == null) {
            databaseId = java.lang.Long.valueOf(database.insert("RESULT_STEP", null, cv))
        } else {
            database.update(
                "RESULT_STEP",
                cv,
                "id = ?",
                arrayOf<String>(databaseId.toString())
            )
        }
    }

    companion object {
        @JvmStatic
        fun createIfAbsent(type: StepType, interventionId: String?, order: Int) {
            var existing = DatabaseQueries.findResultStep(interventionId, order)
            if (existing != null) return
            existing = ResultStep()
            existing.order = order
            existing.status = RecordStatus.DIRTY
            existing.stepId = type.apiStepTypeId
            existing.interventionId = interventionId
            val form = JsonObject()
            // Exceptions while building the form are logged through ErrorLogger, and the possibly
            // partial form is still used. label, type and next are added only when non-empty,
            // while interruptable is always added.
            try {
                form.addProperty("_id", type.apiStepTypeId)
                if (!TextUtils.isEmpty(type.label)) {
                    form.addProperty("label", type.label)
                }
                if (!TextUtils.isEmpty(type.type)) {
                    form.addProperty("type", type.type)
                }
                form.addProperty("interruptable", type.interruptable)
                if (!TextUtils.isEmpty(type.apiNextStepTypeId)) {
                    form.addProperty("next", type.apiNextStepTypeId)
                }
                type.form?.let {
                    form.add("form", it.jsonElement)
                }
                type.output?.let {
                    form.add("output", it.jsonElement)
                }
                type.input?.let {
                    form.add("input", it.jsonElement)
                }
            } catch (e: Exception) {
                ErrorLogger.logError(AnalyticsTracker, e)
            }
            // updateForms throws ResultStepException when the StepType's type is "Logic", ignoring
            // case, so such a step never reaches Z3_2.m.
            existing.updateForms(JsonValue(form))
            // A fresh step has no start time, so it is stamped with the current time, which save's
            // beginStep!! requires.
            if (existing.beginStep == null) {
                existing.beginStep = Date()
            }
            Z3_2.m(existing)
        }
    }
}
