package fr.cytelix.solica.model

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.badge.AnalyticsTracker
import app.badge.SqlMigration
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonObject
import app.dao.DatabaseQueries
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.exceptions.NotFoundException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.RecordStatus
import app.json.ApiDataHelper

/**
 * One row of STEP_DATA: a keyed value tied to a result step through resultStepId, with a status
 * that sets draft or changed state.
 */
class StepData : SqlMigration {
    var id: Long? = null
    var key: String? = null
    @JvmField
    var value: String? = null
    var type: StepDataType? = null
    var resultStepId: Long = 0

    var status = RecordStatus.SAVED

    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        key = o_2.u(cursor, cursor.getColumnIndex("KEY"))
        value = o_2.u(cursor, cursor.getColumnIndex("VALUE"))
        type = StepDataType.fromCode(o_2.u(cursor, cursor.getColumnIndex("TYPE")))
        resultStepId = o_2.r(cursor, cursor.getColumnIndex("RESULT_STEP_ID"))
        status = o_2.t(cursor, cursor.getColumnIndex("STATUS"), status)
    }

    override fun save(database: SQLiteDatabase) {
        val values = ContentValues()
        o_2.E(values, "KEY", key)
        o_2.E(values, "VALUE", value)
        o_2.E(values, "TYPE", type?.code)
        o_2.D(values, "RESULT_STEP_ID", resultStepId)
        o_2.y(values, status)

        // A null id means the row was never inserted; storing the returned row id makes the next
        // save an update instead of a second insert.
        if (id == null) {
            id = database.insert("STEP_DATA", null, values)
        } else {
            database.update("STEP_DATA", values, "id = ?", arrayOf(id.toString()))
        }
    }

    override fun delete(database: SQLiteDatabase) {
        database.delete("STEP_DATA", "id = ?", arrayOf(id.toString()))
    }

    override fun toString(): String {
        return "StepData{" +
                "key='" + key + '\''.toString() +
                ", value='" + value + '\''.toString() +
                ", type='" + type + '\''.toString() +
                ", resultStepId=" + resultStepId +
                '}'.toString()
    }

    companion object {

        @JvmStatic
        @Throws(NotFoundException::class)
        fun findStepType(parsed: JsonObject, key: String): StepDataType {
            // Both "step" and "form" must be present; if either is missing this throws before
            // NotFoundException can be reached.
            val elements = parsed.get("step").asJsonObject.get("form").asJsonArray

            // The first form entry whose name matches wins. Entries that are not objects are
            // skipped.
            for (element in elements) {
                if (element !is JsonObject) continue

                val form = element.asJsonObject
                if (key == ApiDataHelper.optString(form, "name")) {
                    return StepDataType.fromCode(ApiDataHelper.optString(form, "type"))
                }
            }

            throw NotFoundException("no type found for key $key")
        }

        @JvmStatic
        fun saveStepData(
            interventionId: String?,
            stepOrder: Int,
            dataKey: String?,
            dataValue: String?,
            type: StepDataType,
            isFormValidated: Boolean
        ) {
            // With no result step there is nothing to attach the value to, so the call is only
            // logged.
            val resultStep = DatabaseQueries.findResultStep(interventionId, stepOrder)
            if (resultStep == null) {
                AnalyticsTracker.logMessage("StepData: resultStep not found interventionId=$interventionId order=$stepOrder")
                return
            }

            val buffer = JobApplication.instance.database
            val db = buffer.readableDatabase
            // Only the first row for this intervention, step order and key is used. A row that
            // fails to load counts as absent, so a new StepData is created.
            var stepData = db.rawQuery(
                "SELECT data.* FROM step_data AS data JOIN result_step ON data.result_step_id = result_step.id WHERE result_step.intervention_id = ? AND result_step.step_order = ? AND data.key = ?",
                arrayOf(interventionId, stepOrder.toString(), dataKey)
            ).use { cursor ->
                if (cursor.moveToNext()) {
                    try {
                        val item = StepData::class.java.getDeclaredConstructor().newInstance()
                        item.init(cursor)
                        return@use item
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.logException(e)
                        return@use null
                    }
                }
                null
            }

            // Non-radio values always become DIRTY. Radio values become DIRTY only once the form
            // is validated and stay DRAFT before that.
            val nextResultStepStatus = RecordStatus.DIRTY
            var nextStepDataStatus = nextResultStepStatus
            // This stays true only for a radio value on a validated form. The row is then
            // rewritten with DIRTY even when its value has not changed.
            var forceSave = isFormValidated
            // a radio value stays a draft until the form is validated
            if (StepDataType.RADIO == type) {
                nextStepDataStatus = if (isFormValidated) {
                    RecordStatus.DIRTY
                } else {
                    RecordStatus.DRAFT
                }
            } else {
                // never force save if data is not radio
                forceSave = false
            }

            if (stepData == null) {
                stepData = StepData()
                stepData.key = dataKey
                stepData.type = type
                stepData.resultStepId = resultStep.databaseId!!
            } else if (stepData.value == dataValue && !forceSave) {
                return
            }

            stepData.value = dataValue
            stepData.status = nextStepDataStatus
            Z3_2.m(stepData)

            // The parent result step becomes DIRTY on every write, even while its radio data is
            // still DRAFT.
            resultStep.status = nextResultStepStatus
            Z3_2.m(resultStep)
        }
    }
}
