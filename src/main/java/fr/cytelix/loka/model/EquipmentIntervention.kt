/*
 * Stores an intervention linked to an equipment as a row of EQUIPMENT_INTERVENTION and refreshes
 * those rows, and the equipment–intervention junction rows, from the server. init reads a row by
 * column name, save inserts or updates depending on whether id is known, and delete removes a row
 * by id. For upload display, the stored status string is matched to an Intervention.Status.
 * syncEquipmentInterventions requests one equipment's interventions in three states, merges each
 * into any stored row, and hands each merged intervention, plus any missing junction, to Z3_2.m.
 * It then deletes the junctions of that equipment whose intervention was not returned.
 */
package fr.cytelix.loka.model

import account.Company
import upload.StatusIcon
import app.upload.UploadableItem
import upload.UploadableState
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.badge.AnalyticsTracker
import app.badge.CursorInitializer
import app.badge.SqlMigration
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import app.compat.ErrorLogger
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import app.json.ApiDataHelper

class EquipmentIntervention : SqlMigration, UploadableItem {

    /**
     * Local row id; null until the first insert, which stores the value database.insert returns
     * (-1 on failure).
     */
    var id: Long? = null
    /**
     * Server _id of the intervention; the sync uses it to find an existing local row.
     */
    @JvmField var interventionId: String? = null
    var title: String? = null
    var description: String? = null
    var status: String? = null
    var beginAt: String? = null
    /**
     * Technicians as filled in by the server's populate step, kept as JSON.
     */
    var technicians: JsonValue? = null
    var realBeginAt: String? = null

    override fun init(cursor: Cursor) {
        // Columns are looked up by name, so the cursor's column order does not matter.
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        interventionId = o_2.u(cursor, cursor.getColumnIndex("INTERVENTION_ID"))
        title = o_2.u(cursor, cursor.getColumnIndex("TITLE"))
        description = o_2.u(cursor, cursor.getColumnIndex("DESCRIPTION"))
        status = o_2.u(cursor, cursor.getColumnIndex("STATUS"))
        beginAt = o_2.u(cursor, cursor.getColumnIndex("BEGIN_AT"))
        technicians = o_2.o(cursor, cursor.getColumnIndex("TECHNICIANS"))
        realBeginAt = o_2.u(cursor, cursor.getColumnIndex("REAL_BEGIN_AT"))
    }

    override fun save(database: SQLiteDatabase) {
        val cv = ContentValues()
        o_2.E(cv, "INTERVENTION_ID", interventionId)
        o_2.E(cv, "TITLE", title)
        o_2.E(cv, "DESCRIPTION", description)
        o_2.E(cv, "STATUS", status)
        o_2.E(cv, "BEGIN_AT", beginAt)
        o_2.z(cv, "TECHNICIANS", technicians)
        o_2.E(cv, "REAL_BEGIN_AT", realBeginAt)
        // A null id means the object was never stored. Keeping the new row id makes a second save
        // update the row instead of inserting it again.
        if (id == null) {
            id = database.insert("EQUIPMENT_INTERVENTION", null, cv)
        } else {
            database.update("EQUIPMENT_INTERVENTION", cv, "id = ?", arrayOf(id!!.toString()))
        }
    }

    override fun delete(database: SQLiteDatabase) {
        // With a null id the bound argument is the text null.
        database.delete("EQUIPMENT_INTERVENTION", "id = ?", arrayOf(id.toString()))
    }

    override val uploadableState: UploadableState get() {
        // Picks the Status whose value equals the stored string; a null or unknown string gives
        // null, and both flags passed to UploadableState are false.
        var status: Intervention.Status? = null
        if (this.status != null) {
            for (s in Intervention.Status.values()) {
                if (s.value == this.status) {
                    status = s
                    break
                }
            }
        }
        return UploadableState(false, false, status)
    }

    override fun iconForStatus(context: Context, status: Any?): StatusIcon {
        // status must be an Intervention.Status; any other value, null included, makes the cast
        // throw.
        return (status as Intervention.Status).iconFor(context, false, false)
    }

    companion object {
        @JvmStatic
        @Throws(Exception::class)
        fun syncEquipmentInterventions(context: Context, company: Company, equipmentId: String?) {
            // The client uses the company's LOKA session, and execute below runs the call
            // synchronously on the calling thread.
            val api = ApiClientFactory.createApiWithSession(context, company.getSession(AppModule.LOKA))
            val conditions = JsonObject()
            // The body sent is
            // {"conditions":{"linkedData.parkour.equipments":equipmentId,"status":{"$in":[three
            // states]}},"select":"_id title
            // ...","populate":{"path":"technicians","select":"firstname lastname fullname"}}.
            conditions.addProperty("linkedData.parkour.equipments", equipmentId)
            val states = JsonArray()
            states.add("in-progress")
            states.add("completed")
            states.add("completed-with-problems")
            val stateCond = JsonObject()
            stateCond.add("\$in", states)
            conditions.add("status", stateCond)
            val techPop = JsonObject()
            techPop.addProperty("path", "technicians")
            techPop.addProperty("select", "firstname lastname fullname")
            val select = JsonPrimitive("_id title description status beginAt realBeginAt technicians")
            val filter = JsonObject()
            filter.add("conditions", conditions)
            filter.add("select", select)
            filter.add("populate", techPop)
            val call = api.filterInterventions(filter)

            val response = call.execute()
            // Only a successful response is processed; 404 is treated as nothing to sync, and any
            // other status throws with the error body's text.
            if (response.raw().isSuccessful) {
                val interventions = ArrayList<EquipmentIntervention>()
                // A successful response must have a body that is a JSON array.
                val json = N5_2.s(response.body()!!.charStream()).asJsonArray
                for (i in 0 until json.size()) {
                    val obj = json.get(i).asJsonObject
                    // Each element must have an _id; a missing one throws, which aborts the rest
                    // of the sync.
                    val interventionId: String? = obj.get("_id").asString

                    // looks up the locally stored intervention
                    var intervention: EquipmentIntervention? = null
                    // Reusing the stored row keeps its local id, so no duplicate row is made; only
                    // the first matching row is read.
                    if (interventionId != null) {
                        val cursor = JobApplication.instance.database.readableDatabase
                            .query("EQUIPMENT_INTERVENTION", null, "intervention_id = ?", arrayOf(interventionId), null, null, null)
                        var found: CursorInitializer? = null
                        if (cursor.moveToNext()) {
                            try {
                                // A row that cannot be loaded is logged and treated as absent, so
                                // a new object is created instead.
                                found = EquipmentIntervention::class.java.getDeclaredConstructor().newInstance() as CursorInitializer
                                found.init(cursor)
                            } catch (e: Exception) {
                                ErrorLogger.logException(e, AnalyticsTracker, e)
                                found = null
                            }
                        }
                        cursor.close()
                        intervention = found as EquipmentIntervention?
                    }
                    if (null == intervention) {
                        intervention = EquipmentIntervention()
                    }
                    // Server values replace the local ones field by field, and technicians becomes
                    // null when the key is absent.
                    intervention.interventionId = obj.get("_id").asString
                    intervention.title = ApiDataHelper.optString(obj, "title")
                    intervention.description = ApiDataHelper.optString(obj, "description")
                    intervention.beginAt = ApiDataHelper.optString(obj, "beginAt")
                    intervention.status = ApiDataHelper.optString(obj, "status")
                    intervention.technicians = if (obj.has("technicians")) JsonValue(obj.get("technicians")) else null
                    intervention.realBeginAt = ApiDataHelper.optString(obj, "realBeginAt")
                    // Junctions are handled only when an equipment id was given: an existing
                    // junction is left untouched, and a new one is made only when no row matches
                    // both ids.
                    if (!TextUtils.isEmpty(equipmentId)) {
                        // looks up the locally stored equipment/intervention link
                        var junction: EquipmentInterventionEquipment? = null
                        val linkedInterventionId = intervention.interventionId
                        if (!TextUtils.isEmpty(equipmentId) && !TextUtils.isEmpty(linkedInterventionId)) {
                            val cursor = JobApplication.instance.database.readableDatabase
                                .query("EQUIPMENT_INTERVENTION_EQUIPMENT", null,
                                    "equipment_id = ? AND intervention_id = ?", arrayOf(equipmentId, linkedInterventionId), null, null, null)
                            var found: CursorInitializer? = null
                            if (cursor.moveToNext()) {
                                try {
                                    val initializer = EquipmentInterventionEquipment::class.java.getDeclaredConstructor().newInstance() as CursorInitializer
                                    initializer.init(cursor)
                                    found = initializer
                                } catch (e: Exception) {
                                    ErrorLogger.logException(e, AnalyticsTracker, e)
                                }
                            }
                            cursor.close()
                            junction = found as EquipmentInterventionEquipment?
                        }
                        if (null == junction) {
                            junction = EquipmentInterventionEquipment()
                            junction.equipmentId = equipmentId
                            junction.interventionId = intervention.interventionId
                            Z3_2.m(junction)
                        }
                    }
                    Z3_2.m(intervention)
                    interventions.add(intervention)
                }

                //delete old junctions
                val clauses = StringBuilder()
                // For example, three returned interventions give clauses ",?,?", so the filter
                // reads NOT IN(?,?,?) with params [equipmentId, id1, id2, id3]. The literal ?
                // stands for the first id, which is why index 0 adds no comma.
                val params = arrayOfNulls<String>(interventions.size + 1)
                params[0] = equipmentId
                for (i in interventions.indices) {
                    if (i > 0) {
                        clauses.append(",?")
                    }
                    params[i + 1] = interventions[i].interventionId
                }
                val db = JobApplication.instance.database.writableDatabase
                // With no returned interventions, params holds only equipmentId and every junction
                // of this equipment is deleted; intervention rows themselves are never deleted
                // here.
                db.delete("EQUIPMENT_INTERVENTION_EQUIPMENT", if (interventions.isEmpty()) "equipment_id = ?" else "equipment_id = ? AND intervention_id NOT IN(?$clauses)", params)
            } else if (response.raw().code == 404) {
                // 404: nothing to do
            } else {
                val body = response.errorBody()
                if (body != null) {
                    throw Exception(body.string())
                } else {
                    throw Exception("no error body")
                }
            }
        }

    }
}
