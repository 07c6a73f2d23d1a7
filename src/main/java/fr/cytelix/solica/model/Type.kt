/*
 * Holds one versioned type definition, identified by typeId plus revision, and moves it between
 * database rows (init, fillContentValues), API JSON (fromJson) and typed views over its raw JSON
 * fields. fromJson inserts a type only when its typeId and revision pair is not stored yet. It
 * writes the StepType rows first and the type row after them. forIntervention picks the revision
 * an intervention names, or the newest stored one when it names none. The JSON accessors log any
 * parse exception and fall back to an empty or false result.
 */
package fr.cytelix.solica.model

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import android.util.Pair
import androidx.work.n_2
import app.badge.AnalyticsTracker
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import fr.cytelix.solica.model.dao.TypeDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.JsonValue
import app.json.ApiDataHelper
import app.dao.DatabaseQueries
import java.util.ArrayList

/**
 * Several rows may share a typeId, one per revision. databaseId is only the local row key and
 * takes no part in equality.
 */
class Type : CursorInitializer, IdentifiedRecord {
    @JvmField
    var databaseId: Long? = null

    @JvmField
    var typeId: String? = null

    /**
     * Stays -1 until init or fromJson sets it.
     */
    @JvmField
    var revision = -1

    @JvmField
    var label: String? = null

    @JvmField
    var company: String? = null

    @JvmField
    var steps: JsonValue? = null

    /**
     * Holds the firstStep value exactly as the API sends it, not a key built the way StepType.next
     * is.
     */
    @JvmField
    var firstStep: String? = null

    @JvmField
    var problems: JsonValue? = null

    @JvmField
    var opts: JsonValue? = null

    @JvmField
    var interruptionReasons: JsonValue? = null

    /**
     * Filled from the JSON key refusalMessage.
     */
    @JvmField
    var refusedReasons: JsonValue? = null

    @JvmField
    var flags: JsonValue? = null

    /**
     * Set when the JSON marks the type either deleted or archived.
     */
    @JvmField
    var isDeleted: Boolean = false

    @JvmField
    var isRecordTravel: Boolean = false

    @JvmField
    var isRecordReturnTravel: Boolean = false

    @JvmField
    var isRefusable: Boolean = false

    @JvmField
    var isDraft: Boolean = false

    /**
     * Derived from the on-call entry in flags rather than read from a JSON key of its own.
     */
    @JvmField
    var isOnCall: Boolean = false

    @JvmField
    var files: JsonValue? = null


    override fun getId(): Long? {
        return this.databaseId
    }

    /**
     * Reads opts.onCall. For {"onCall":{"onCallDetail":true,"defaultName":"Night"}} the result is
     * (true, "Night"). A null opts, a missing onCall object, or opts that is not a JSON object all
     * give (false, null). A missing onCallDetail counts as false.
     */
    fun getOnCallInfo(): Pair<Boolean, String?> {
        var onCall : Boolean
        var name : String?

        val default = Pair<Boolean, String?>(false, null)
        if (opts == null) {
            return default
        }

        try {
            val obj = opts!!.jsonElement.asJsonObject
            val onCallObj = ApiDataHelper.optObject(obj, "onCall")
            if (onCallObj != null) {
                onCall = ApiDataHelper.optBoolean(onCallObj, "onCallDetail", false)
                name = ApiDataHelper.optString(onCallObj, "defaultName")
                return Pair(onCall, name)
            }
        } catch (e: java.lang.Exception) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
        }
        return default
    }

    /**
     * A value that is not an array gives an empty list. The first element that cannot be read as a
     * string ends the loop, but reasons collected before it are still returned: ["Absent", {}]
     * yields ["Absent"].
     */
    fun getInterruptionReasons(): ArrayList<String?> {
        val reasons = ArrayList<String?>()

        try {
            if (interruptionReasons != null) {
                val jObject = interruptionReasons!!.jsonElement.asJsonArray
                for (element in jObject) {
                    reasons.add(element.asString)
                }
            }
        } catch (e: Exception) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
        }

        return reasons
    }

    /**
     * Looks for an exact, case-sensitive match among the strings in the flags array. Null or
     * malformed flags give false.
     */
    fun hasFlag(flagId: String): Boolean {
        try {
            if (flags == null) {
                return false
            }
            val jObject = flags!!.jsonElement.asJsonArray
            for (element in jObject) {
                if (flagId == element.asString) {
                    return true
                }
            }
        } catch (e: Exception) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
        }
        return false
    }

    override fun setId(id: Long?) {
        this.databaseId = id
    }

    /**
     * Equality uses revision and typeId only, so a parsed copy and its stored row compare equal.
     * this.typeId must be non-null, or the !! throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true;
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val type = other as Type
        return this.revision == type.revision
                && this.typeId!! == type.typeId
    }

    /**
     * Combines the same two fields as equals. For example, revision 2 and typeId "x" give 31 * 2 +
     * 120 = 182.
     */
    override fun hashCode(): Int {
        var result = revision
        result = 31 * result + typeId!!.hashCode()
        return result
    }

    /**
     * These column names must stay in step with fillContentValues. ID is read here but is not
     * written there.
     */
    override fun init(cursor: Cursor) {
        databaseId = o_2.r(cursor, cursor.getColumnIndex("ID"))
        revision = o_2.m(cursor, cursor.getColumnIndex("REVISION"))
        typeId = o_2.u(cursor, cursor.getColumnIndex("TYPE_ID"))
        label = o_2.u(cursor, cursor.getColumnIndex("LABEL"))
        company = o_2.u(cursor, cursor.getColumnIndex("COMPANY"))
        steps = o_2.o(cursor, cursor.getColumnIndex("STEPS"))
        firstStep = o_2.u(cursor, cursor.getColumnIndex("FIRST_STEP"))
        problems = o_2.o(cursor, cursor.getColumnIndex("PROBLEMS"))
        opts = o_2.o(cursor, cursor.getColumnIndex("OPTS"))
        interruptionReasons = o_2.o(cursor, cursor.getColumnIndex("INTERRUPTION_REASONS"))
        refusedReasons = o_2.o(cursor, cursor.getColumnIndex("REFUSED_REASONS"))
        flags = o_2.o(cursor, cursor.getColumnIndex("FLAGS"))
        isDeleted = o_2.j(cursor, cursor.getColumnIndex("DELETED"))
        isRecordTravel = o_2.j(cursor, cursor.getColumnIndex("RECORD_TRAVEL"))
        isRecordReturnTravel = o_2.j(cursor, cursor.getColumnIndex("RECORD_RETURN_TRAVEL"))
        isRefusable = o_2.j(cursor, cursor.getColumnIndex("REFUSABLE"))
        files = o_2.o(cursor, cursor.getColumnIndex("FILES"))
        isOnCall = o_2.j(cursor, cursor.getColumnIndex("IS_ON_CALL"))
        isDraft = o_2.j(cursor, cursor.getColumnIndex("IS_DRAFT"))
    }

    override fun fillContentValues(values: ContentValues) {
        values.put("REVISION", revision)
        o_2.E(values, "TYPE_ID", typeId)
        o_2.E(values, "LABEL", label)
        o_2.E(values, "COMPANY", company)
        o_2.z(values, "STEPS", steps)
        o_2.E(values, "FIRST_STEP", firstStep)
        o_2.z(values, "PROBLEMS", problems)
        o_2.z(values, "OPTS", opts)
        o_2.z(values, "INTERRUPTION_REASONS", interruptionReasons)
        o_2.z(values, "REFUSED_REASONS", refusedReasons)
        o_2.z(values, "FLAGS", flags)
        o_2.C(values, "DELETED", isDeleted)
        o_2.C(values, "RECORD_TRAVEL", isRecordTravel)
        o_2.C(values, "RECORD_RETURN_TRAVEL", isRecordReturnTravel)
        o_2.C(values, "REFUSABLE", isRefusable)
        o_2.z(values, "FILES", files)
        o_2.C(values, "IS_ON_CALL", isOnCall)
        o_2.C(values, "IS_DRAFT", isDraft)
    }

    companion object {
        @JvmField
        val FACTORY = n_2(7)

        @JvmStatic
        fun fromJson(json: JsonObject): Type {
            val typeId: String?
            if (json.has("refId")) {
                typeId = json["refId"].asString
            } else {
                typeId = json["_id"].asString
            }

            val revision: Int
            if (json.has("refVersion")) {
                revision = json["refVersion"].asInt
            } else {
                revision = json["__v"].asInt
            }

            var existing = TypeDao.instance.findByTypeIdAndRevision(typeId, revision)
            if (existing == null) {
                existing = Type()
                if (json.has("refId")) {
                    existing.typeId = json["refId"].asString
                } else {
                    existing.typeId = json["_id"].asString
                }
                if (json.has("refVersion")) {
                    existing.revision = json["refVersion"].asInt
                } else {
                    existing.revision = json["__v"].asInt
                }
                // A missing or JSON null label is stored as null
                existing.label = try {
                    val labelElement = json["label"]
                    if (labelElement != null && labelElement !is JsonNull) labelElement.asString else null
                } catch (e: Exception) {
                    null
                }
                existing.company = json["company"].asString
                /* Handle steps */
                val steps = json.getAsJsonArray("steps")
                val tid = existing.typeId
                val rev = existing.revision
                for (s in steps) {
                    val step = s.asJsonObject
                    val stId: String = step["_id"].asString
                    // Step keys combine the revision, the type id and the API step id, so the same
                    // step id under another revision gets its own StepType row. next is turned
                    // into a key the same way, which keeps links inside one revision.
                    val sid = StepType.buildStepKey(rev, tid!!, stId)
                    var stepType = DatabaseQueries.findStepType(sid)
                    if (stepType == null) stepType = StepType()
                    stepType.typeId = tid
                    stepType.typeRevision = rev
                    stepType.stepTypeId = sid
                    stepType.apiStepTypeId = stId
                    stepType.type = step["type"].asString
                    stepType.label = step["label"].asString
                    val next = step["next"]
                    // A null, JSON null or empty next leaves the step with no successor.
                    if (next != null && next !is JsonNull && !TextUtils.isEmpty(next.asString)) {
                        stepType.next = StepType.buildStepKey(rev, tid, next.asString)
                    } else {
                        stepType.next = null
                    }
                    stepType.output = if (step.has("output")) JsonValue(step["output"]) else null
                    stepType.input = if (step.has("input")) JsonValue(step["input"]) else null
                    stepType.interruptable =
                        ApiDataHelper.optBoolean(step, "interruptable", false)


                    val form = step.get("form")
                    // Only a JSON array is kept as the form; any other shape clears it.
                    if (form != null && form is JsonArray) {
                        stepType.form = JsonValue(form)
                    } else {
                        stepType.form = null
                    }

                    Z3_2.m(stepType)
                }
                existing.firstStep = json["firstStep"].asString
                existing.opts = if (json.has("opts")) JsonValue(
                    json["opts"]
                ) else null
                existing.problems =
                    if (json.has("problems")) JsonValue(
                        json["problems"]
                    ) else null
                existing.interruptionReasons =
                    if (json.has("interruptionReasons")) JsonValue(
                        json["interruptionReasons"]
                    ) else null
                existing.refusedReasons =
                    if (json.has("refusalMessage")) JsonValue(
                        json["refusalMessage"]
                    ) else null
                existing.flags =
                    if (json.has("flags")) JsonValue(
                        json["flags"]
                    ) else null
                existing.isDeleted =
                    (ApiDataHelper.optBoolean(json, "isDeleted", false)
                            || ApiDataHelper.optBoolean(json, "isArchived", false))
                existing.isRecordTravel = ApiDataHelper.optBoolean(json, "recordTravel", false)
                existing.isRecordReturnTravel =
                    ApiDataHelper.optBoolean(json, "recordReturnTravel", false)
                existing.isRefusable = ApiDataHelper.optBoolean(json, "refusable", false)
                existing.files = if (json.has("files")) JsonValue(
                    json["files"]
                ) else null
                existing.isDraft = ApiDataHelper.optBoolean(json, "draft", false)
                /* Handle onCall */
                existing.isOnCall = existing.hasFlag("on-call")

                TypeDao.instance.saveRecord(existing)

                // Runs after saveRecord so that the new row is updated too. It marks every stored
                // revision of this typeId as deleted, not only the one just saved.
                if (existing.isDeleted) {
                    val db = JobApplication.instance.database
                    val values = ContentValues()
                    values.put("DELETED", true)
                    db.getWritableDatabase().update(
                        "TYPE",
                        values,
                        "TYPE_ID = ?",
                        arrayOf<String?>(typeId)
                    )
                }
            }

            return existing
        }

        @JvmStatic
        fun forIntervention(intervention: Intervention?): Type? {
            if (intervention == null) return null
            val typeId = intervention.typeId
            if (typeId == null) return null

            val type: Type?
            if (intervention.typeRevision == null) {
                val db = JobApplication.instance.database
                val cursor = db.getReadableDatabase()
                    .query(
                        "TYPE",
                        null,
                        "type_id = ?",
                        arrayOf<String?>(typeId),
                        null,
                        null,
                        "revision"
                    )
                // Rows are ordered by revision, so the last one is the latest
                type = cursor.use {
                    val list = o_2.w(Type::class.java, cursor)
                    if (list.isEmpty()) null else list.get(list.size - 1) as Type
                }
            } else {
                type = TypeDao.instance.findByTypeIdAndRevision(
                    typeId, intervention.typeRevision!!
                )
            }
            return type
        }
    }
}
