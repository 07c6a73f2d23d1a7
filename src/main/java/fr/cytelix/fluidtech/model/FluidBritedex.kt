/*
 * Holds one britedex record for a user and moves it between server JSON, a local SQLite row and an
 * upload status. populateFromJson copies the top-level fields from a server object. populateLeaks,
 * populateManipulationsWithJson and populateSigns then write child rows keyed by the local id, so
 * they do nothing until the record has been saved and has an id. fillContentValues and init are
 * the write and read halves of the row mapping. They use the same column names, except ID, which
 * init reads but fillContentValues never writes. The status field feeds both getUploadableState
 * and iconForStatus.
 */
package fr.cytelix.fluidtech.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import androidx.core.content.ContextCompat

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_common.R4_2
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import fluid.dao.FluidBritedexLeakDao
import fluid.dao.FluidBritedexManipulationDao
import fluid.dao.FluidBritedexSignDao
import fluid.dao.FluidContainerDao

import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.JsonValue

import java.util.Date

import app.json.ApiDataHelper

import app.badge.CursorInitializer
import app.badge.IdentifiedRecord

import upload.StatusIcon
import upload.Uploadable
import upload.UploadableState

/**
 * The no-argument constructor leaves userId at -1, so remote-id lookups in linkDetector and
 * populateManipulationsWithJson then search under that user value.
 */
class FluidBritedex() : CursorInitializer, IdentifiedRecord, Uploadable {
    constructor(userId: Long) : this() {
        this.userId = userId
    }

    /**
     * Stored as IS_DELETED. populateFromJson resets it to false whenever the JSON lacks
     * "isDeleted".
     */
    var isDeleted = false
    @JvmField var id: Long? = null; override fun getId(): Long? = id; override fun setId(id: Long?) { this.id = id }
    /**
     * Alias that reads and writes id; isFullySigned uses it to find sign rows.
     */
    var britedexRowId: Long? get() = id; set(value) { id = value }
    /**
     * init keeps this value when the USER_ID column yields null.
     */
    var userId: Long = -1

    /**
     * Starts at "4". populateFromJson keeps the current value when "version" is absent, but init
     * overwrites it with the column value even when that is null.
     */
    var version: String? = "4"
    /**
     * Server identifier taken from "_id", separate from the local numeric id.
     */
    var britedexId: String? = null
    var interventionId: String? = null
    var interventionLabel: String? = null
    var companyId: String? = null
    /**
     * site and client are replaced only when the JSON holds an object under their key; otherwise
     * the previous value stays.
     */
    var site: JsonValue? = null
    var client: JsonValue? = null
    var date: Date? = null
    var installationType: String? = null
    var fluidNature: String? = null
    var totalWeight: Double? = null
    /**
     * Non-null and 0.0 by default. populateFromJson keeps the current value when
     * "equivalentWeight" is missing.
     */
    var equivalentWeight: Double = 0.0
    var equipmentId: String? = null
    /**
     * Unlike site, this is set to null when "interventionType" is not an array in the JSON.
     */
    var interventionType: JsonValue? = null
    var fluidType: BritedexFluidType? = null
    var hasLeakDetector = false
    var minControlInterval: MinControlInterval? = null
    var qtyInEquipment: QtyInEquipment? = null
    var hasLeak = false
    /**
     * Local row id of a FluidDetector, resolved by linkDetector from the server's "machine" id.
     */
    var detectorId: Long? = null
    var chargedFluid: String? = null
    var bsffNumber: String? = null
    var adrRidNonFlammable: String? = null
    var adrRidFlammable: String? = null
    var observation: String? = null
    var validated = false
    /**
     * populateFromJson always resets this to Completed, whatever the previous state.
     */
    var status: FluidBritedexStatus = FluidBritedexStatus.Completed
    var isArchived = false

    /**
     * Resolves the server "machine" id to a local detector for this userId. A missing or null key,
     * a value that cannot be read as a string, or an unknown detector all return early, so
     * detectorId is never cleared here.
     */
    fun linkDetector(json: JsonObject) {
        val detectorId = try {
            json["machine"]
                ?.takeIf { it !is JsonNull }
                ?.asString
        } catch (ex: Exception) {
            null
        } ?: return
        val detector = FluidDetectorDao.instance.findByRemoteIdForUser(detectorId, userId)
            ?: return
        // The DAO result is cast to FluidDetector, and only its local id is kept.
        this.detectorId = (detector as FluidDetector).id
    }


    /**
     * Rebuilds the leak rows for this britedex from the JSON "leaks" array.
     */
    fun populateLeaks(json: JsonObject) {
        // The record must already have a local id, because leak rows point to it. An unsaved britedex
        // is left untouched.
        val britedexId = id ?: return
        val leaks = try {
            json["leaks"]
                ?.takeIf { it !is JsonNull }
                ?.asJsonArray
        } catch (ex: Exception) {
            null
        } ?: return

        val writableDb = JobApplication.instance
            .database
            .writableDatabase

        // This replaces all leaks of this britedex. Existing rows are deleted only once "leaks" is
        // known to be an array, so an absent or null key keeps the stored leaks. An empty array
        // removes them all.
        writableDb.delete(
            "FLUID_BRITEDEX_LEAK",
            "BRITEDEX_ID = ?",
            arrayOf(britedexId.toString())
        )

        // Each element must be a JSON object; asJsonObject throws otherwise, after the old rows
        // were already deleted.
        for (leakJson in leaks) {
            val leak = FluidBritedexLeak()
            leak.britedexId = britedexId
            leakJson.asJsonObject.apply {
                leak.location = ApiDataHelper.optString(this, "location")
                // When "fixed" is absent, the FluidBritedexLeak default is kept.
                leak.fixed = ApiDataHelper.optBooleanOrDefault(this, "fixed", leak.fixed)
            }
            FluidBritedexLeakDao.instance.saveRecord(leak)
        }
    }

    /**
     * Rebuilds the manipulation rows from the "quantities" object. Each of five sub-keys holds a
     * "containers" array, and every container becomes one row tagged with a type.
     */
    fun populateManipulationsWithJson(json: JsonObject) {
        val britedexId = id ?: return
        val jsonQuantities = try {
            json["quantities"]
                ?.takeIf { it !is JsonNull }
                ?.asJsonObject
        } catch (ex: Exception) {
            null
        } ?: return
        val writableDb = JobApplication.instance
            .database
            .writableDatabase

        // Like populateLeaks, this clears every stored manipulation of this britedex before
        // inserting. It happens only when "quantities" is an object, so an empty object still
        // wipes them.
        writableDb.delete(
            "FLUID_BRITEDEX_MANIPULATION",
            "BRITEDEX_ID = ?",
            arrayOf(britedexId.toString())
        )

        // A sub-key that is missing, or that has no "containers" array, adds nothing for that
        // type.
        val parseManipulations = { key: String, type: FluidBritedexManipulation.Type ->

            ApiDataHelper.optObject(jsonQuantities, key)
                ?.let {
                    ApiDataHelper.optArray(it, "containers")
                }
                ?.let {
                    for (containerJson in it) {

                        FluidBritedexManipulation().apply {
                            this.britedexId = britedexId
                            this.type = type
                            // The container's remote id is turned into a local FluidContainer row
                            // id for this user. An unknown container leaves containerId null, but
                            // the row is still saved.
                            this.containerId = ApiDataHelper.optString(
                                containerJson.asJsonObject,
                                "container"
                            )?.let {
                                FluidContainerDao.instance.findByRemoteIdForUser(it, this@FluidBritedex.userId) as FluidContainer?
                            }?.id
                            // quantity is null when the container entry has no "quantity".
                            this.quantity = ApiDataHelper.optDouble(
                                containerJson.asJsonObject,
                                "quantity"
                            )
                        }.let { manipulation ->
                            FluidBritedexManipulationDao.instance.saveRecord(manipulation)
                        }
                    }
                }
        }
        // Example: {"new":{"containers":[{"container":"c1","quantity":2.5}]}} saves one Type.A row
        // with quantity 2.5 and the local id of container c1. The call order only sets the order
        // in which rows are inserted.
        parseManipulations("new", FluidBritedexManipulation.Type.A)
        parseManipulations("reused", FluidBritedexManipulation.Type.B)
        parseManipulations("regenerated", FluidBritedexManipulation.Type.C)
        parseManipulations("conserved", FluidBritedexManipulation.Type.D)
        parseManipulations("toProcess", FluidBritedexManipulation.Type.E)
    }

    /**
     * Upserts at most one sign per type. An existing row found by britedex and type is reused, so
     * repeated syncs don't add duplicates. A missing "operator" or "owner" key leaves that stored
     * sign as it is.
     */
    fun populateSigns(json: JsonObject) {
        val britedexId = this.id ?: return

        ApiDataHelper.optObject(json, "operator")?.also {
            val insertation = FluidBritedexSignDao.findByBritedexAndType(
                britedexId,
                FluidBritedexSign.SignType.OPERATOR
            ) ?: FluidBritedexSign()

            // britedexId and signType are set on both reused and new rows before saving, so a
            // freshly created sign is linked to this record.
            insertation.britedexId = britedexId
            insertation.signType = FluidBritedexSign.SignType.OPERATOR

            insertation.readJson(it)
            FluidBritedexSignDao.instance.saveRecord(insertation)
        }

        ApiDataHelper.optObject(json, "owner")?.also {
            val insertation = FluidBritedexSignDao.findByBritedexAndType(
                britedexId,
                FluidBritedexSign.SignType.OWNER
            ) ?: FluidBritedexSign()

            insertation.britedexId = britedexId
            insertation.signType = FluidBritedexSign.SignType.OWNER

            insertation.readJson(it)
            FluidBritedexSignDao.instance.saveRecord(insertation)
        }
    }

    /**
     * Writes every persisted field under its column name. init must read the same names back for a
     * record to round-trip.
     */
    override fun fillContentValues(values: ContentValues) {
        o_2.D(values, "USER_ID", userId)
        o_2.E(values, "VERSION", version)
        o_2.E(values, "BRITEDEX_ID", britedexId)
        o_2.E(values, "INTERVENTION_ID", interventionId)
        o_2.E(values, "INTERVENTION_LABEL", interventionLabel)
        o_2.E(values, "COMPANY_ID", companyId)
        o_2.z(values, "SITE", site)
        o_2.z(values, "CLIENT", client)
        o_2.G(values, "DATE", date)
        o_2.E(values, "INSTALLATION_TYPE", installationType)
        o_2.E(values, "FLUID_NATURE", fluidNature)
        // Copying the property to a local val lets the null check smart-cast it; a null weight is
        // stored explicitly as SQL NULL.
        val totalWeight = this.totalWeight
        if (totalWeight == null) {
            values.putNull("TOTAL_WEIGHT")
        } else {
            values.put("TOTAL_WEIGHT", totalWeight)
        }

        values.put("EQUIVALENT_WEIGHT", equivalentWeight)
        o_2.E(values, "EQUIPMENT_ID", equipmentId)
        o_2.z(values, "INTERVENTION_TYPE", interventionType)
        // Enums are stored as strings. fluidType uses its value (for example "HFC/PFC"), and the
        // interval and quantity use their code. init decodes them by those same strings.
        o_2.E(values, "FLUID_TYPE", fluidType?.value)
        o_2.C(values, "HAS_LEAK_DETECTOR", hasLeakDetector)
        o_2.E(values, "MIN_CONTROL_INTERVAL", minControlInterval?.code)
        o_2.E(values, "QTY_IN_EQUIPMENT", qtyInEquipment?.code)
        o_2.C(values, "HAS_LEAK", hasLeak)
        o_2.D(values, "DETECTOR_ID", detectorId)
        o_2.E(values, "CHARGED_FLUID", chargedFluid)
        o_2.E(values, "BSFF_NUMBER", bsffNumber)
        o_2.E(values, "ADR_RID_NON_FLAMMABLE", adrRidNonFlammable)
        o_2.E(values, "ADR_RID_FLAMMABLE", adrRidFlammable)
        o_2.E(values, "OBSERVATION", observation)
        o_2.C(values, "IS_VALIDATED", validated)
        // Status is stored by constant name, which ties stored rows to the enum names (see the
        // note in init).
        o_2.E(values, "STATUS", status.name)
        o_2.C(values, "IS_ARCHIVED", isArchived)
        o_2.C(values, "IS_DELETED", isDeleted)
    }

    /**
     * Uploading maps to (true, false, null) and UploadingFailed to (false, true, null). Every
     * other status passes false, false and the status itself.
     */
    override fun getUploadableState(): UploadableState {
        return when (status) {
            FluidBritedexStatus.Uploading ->
                UploadableState(true, false, null)
            FluidBritedexStatus.UploadingFailed ->
                UploadableState(false, true, null)
            else ->
                UploadableState(false, false, status)
        }
    }

    /**
     * Overwrites the top-level fields from a server object. Keys that are absent clear plain
     * strings and enum fields, while booleans such as validated and hasLeak keep their current
     * value.
     */
    fun populateFromJson(json: JsonObject) {
        // Version keeps its current value when absent. britedexId, companyId and most plain strings
        // below are overwritten with null instead.
        version = ApiDataHelper.optString(json, "version") ?: version
        britedexId = ApiDataHelper.optString(json, "_id")
        companyId = ApiDataHelper.optString(json, "company")

        // The intervention link changes only in these cases: the ids already match, the locally
        // linked intervention cannot be found, or it is neither on call nor editable.
        val jsonInterventionId = ApiDataHelper.optString(json, "intervention")
        val intervention = if (interventionId != jsonInterventionId) {
            // The lookup uses the current local interventionId, not the JSON one. Example: local
            // "A", JSON "B", and A is editable, so A and its label are kept.
            InterventionDao.findInterventionByIdIntervention(interventionId)
        } else {
            null
        }

        if (interventionId == jsonInterventionId || intervention == null || (!intervention.isOnCall && !intervention.isEditable)) {
            interventionId = jsonInterventionId
            interventionLabel = ApiDataHelper.optString(json, "orderRef")
        }

        ApiDataHelper.optObject(json, "site")?.let {
            site = JsonValue(it)
        }

        ApiDataHelper.optObject(json, "client")?.let {
            client = JsonValue(it)
        }

        date = q0_2.o(ApiDataHelper.optString(json, "date"))
        installationType = ApiDataHelper.optString(json, "installationType")
        fluidNature = ApiDataHelper.optString(json, "nature")
        totalWeight = ApiDataHelper.optDouble(json, "totalWeight")
        equivalentWeight = ApiDataHelper.optDoubleOrDefault(json, "equivalentWeight", equivalentWeight)
        // equipmentId is replaced only when the JSON has "equipment"; otherwise it keeps its
        // value.
        ApiDataHelper.optString(json, "equipment")?.let {
            equipmentId = it
        }
        interventionType = ApiDataHelper.optArray(json, "interventionType")?.let {
            JsonValue(it)
        }
        // Exact match on value; an unknown or absent "type" gives null.
        fluidType = ApiDataHelper.optString(json, "type").let { code ->
            BritedexFluidType.values().find { it.value == code }
        }
        hasLeakDetector = ApiDataHelper.optBooleanOrDefault(json, "hasLeakDetector", hasLeakDetector)
        // Matching ignores case, so "12 MOIS" gives MONTHS_12. An unmatched code gives null.
        minControlInterval = ApiDataHelper.optString(json, "minControlInterval").let { code ->
            MinControlInterval.values().find { it.code.equals(code, true) }
        }
        qtyInEquipment = ApiDataHelper.optString(json, "quantityInEquipment").let { code ->
            QtyInEquipment.values().find { it.code.equals(code, true) }
        }
        hasLeak = ApiDataHelper.optBooleanOrDefault(json, "hasLeak", hasLeak)
        bsffNumber = ApiDataHelper.optString(json, "BSFFNumber")
        chargedFluid = ApiDataHelper.optString(json, "chargedFluid")
        // A missing "adrRidValues" object clears both ADR/RID fields instead of keeping them.
        ApiDataHelper.optObject(json, "adrRidValues").also {
            if (it == null) {
                adrRidNonFlammable = null
                adrRidFlammable = null
            } else {
                adrRidNonFlammable = ApiDataHelper.optString(it, "nonFlammableFluids")
                adrRidFlammable = ApiDataHelper.optString(it, "flammableFluids")
            }
        }
        observation = ApiDataHelper.optString(json, "observation")
        validated = ApiDataHelper.optBooleanOrDefault(json, "validated", validated)
        status = FluidBritedexStatus.Completed
        // isArchived and isDeleted fall back to false when absent, unlike validated, which keeps
        // its current value.
        isArchived = ApiDataHelper.optBooleanOrDefault(json, "isArchived", false)
        isDeleted = ApiDataHelper.optBooleanOrDefault(json, "isDeleted", false)
    }

    override fun iconForStatus(context: Context, status: Any?): StatusIcon {
        // The cast throws if status is null or not a FluidBritedexStatus.
        return (status as FluidBritedexStatus).let { s ->
            when (s) {
                // Completed shows a check icon and InProgress an arrow, each with two colors read
                // from resources through ContextCompat.
                FluidBritedexStatus.Completed -> StatusIcon(
                    CommunityMaterial.Icon.cmd_check,
                    ContextCompat.getColor(context, 2131099782),
                    ContextCompat.getColor(context, 2131099778)
                )
                FluidBritedexStatus.InProgress -> StatusIcon(
                    CommunityMaterial.Icon.cmd_arrow_right_bold,
                    ContextCompat.getColor(context, 2131099783),
                    ContextCompat.getColor(context, 2131099779)
                )
                else -> TODO("Should not exist")
            }
        }
    }

    /**
     * Loads every field from the cursor's current row, looking each column up by name.
     */
    override fun init(cursor: Cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"))
        // A null USER_ID keeps the userId already set, for example by the secondary constructor.
        userId = o_2.r(cursor, cursor.getColumnIndex("USER_ID")) ?: userId

        version = o_2.u(cursor, cursor.getColumnIndex("VERSION"))
        britedexId = o_2.u(cursor, cursor.getColumnIndex("BRITEDEX_ID"))
        interventionId = o_2.u(cursor, cursor.getColumnIndex("INTERVENTION_ID"))
        interventionLabel = o_2.u(cursor, cursor.getColumnIndex("INTERVENTION_LABEL"))
        companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"))
        site = o_2.o(cursor, cursor.getColumnIndex("SITE"))
        client = o_2.o(cursor, cursor.getColumnIndex("CLIENT"))
        date = o_2.k(cursor, cursor.getColumnIndex("DATE"))
        installationType = o_2.u(cursor, cursor.getColumnIndex("INSTALLATION_TYPE"))
        fluidNature = o_2.u(cursor, cursor.getColumnIndex("FLUID_NATURE"))
        totalWeight = o_2.s(cursor, cursor.getColumnIndex("TOTAL_WEIGHT"))
        equivalentWeight = o_2.l(cursor, cursor.getColumnIndex("EQUIVALENT_WEIGHT"))
        equipmentId = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_ID"))
        interventionType = o_2.o(cursor, cursor.getColumnIndex("INTERVENTION_TYPE"))
        // These fields are decoded exactly as in populateFromJson: fluidType by exact value, and
        // the interval and quantity codes ignoring case. An unmatched string becomes null.
        fluidType = o_2.u(cursor, cursor.getColumnIndex("FLUID_TYPE")).let { code ->
            BritedexFluidType.values().find { it.value == code }
        }
        hasLeakDetector = o_2.j(cursor, cursor.getColumnIndex("HAS_LEAK_DETECTOR"))
        minControlInterval = o_2.u(cursor, cursor.getColumnIndex("MIN_CONTROL_INTERVAL")).let { code ->
            MinControlInterval.values().find { it.code.equals(code, true) }
        }
        qtyInEquipment = o_2.u(cursor, cursor.getColumnIndex("QTY_IN_EQUIPMENT")).let { code ->
            QtyInEquipment.values().find { it.code.equals(code, true) }
        }
        hasLeak = o_2.j(cursor, cursor.getColumnIndex("HAS_LEAK"))
        detectorId = o_2.r(cursor, cursor.getColumnIndex("DETECTOR_ID"))
        chargedFluid = o_2.u(cursor, cursor.getColumnIndex("CHARGED_FLUID"))
        bsffNumber = o_2.u(cursor, cursor.getColumnIndex("BSFF_NUMBER"))
        adrRidNonFlammable = o_2.u(cursor, cursor.getColumnIndex("ADR_RID_NON_FLAMMABLE"))
        adrRidFlammable = o_2.u(cursor, cursor.getColumnIndex("ADR_RID_FLAMMABLE"))
        observation = o_2.u(cursor, cursor.getColumnIndex("OBSERVATION"))
        validated = o_2.j(cursor, cursor.getColumnIndex("IS_VALIDATED"))
        // STATUS is stored as the enum constant name, so renaming a FluidBritedexStatus constant
        // makes valueOf throw IllegalArgumentException on older rows. A null column falls back to
        // Completed.
        status = o_2.u(cursor, cursor.getColumnIndex("STATUS"))?.let {
            FluidBritedexStatus.valueOf(it)
        } ?: FluidBritedexStatus.Completed
        isArchived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"))
        isDeleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"))
    }

    /**
     * value is the string used both in the JSON "type" key and in the FLUID_TYPE column.
     */
    enum class BritedexFluidType(val value: kotlin.String) {
        HCFC("HCFC"),
        HFC_PFC("HFC/PFC"),
        HFO("HFO")
    }

    /**
     * Constant names are persisted in the STATUS column.
     */
    enum class FluidBritedexStatus {
        InProgress, Uploading, UploadingFailed, Completed
    }

    /**
     * code is the stored and transmitted string. Changing its text makes existing rows and server
     * data decode to null.
     */
    enum class MinControlInterval(val code: String) {
        MONTHS_24("24 mois"),
        MONTHS_12("12 mois"),
        MONTHS_6("6 mois"),
        MONTHS_3("3 mois")
    }

    /**
     * As with MinControlInterval, these code strings are persisted and matched ignoring case.
     */
    enum class QtyInEquipment(val code: String) {
        HCFC_KG_BETWEEN_2_AND_30("2kg <= Q < 30kg"),
        HCFC_KG_BETWEEN_30_AND_300("30kg <= Q < 300kg"),
        HCFC_KG_GTE_300("Q >= 300kg"),
        HFCPFC_TEQ_BETWEEN_5_AND_50("5t <= teqCO2 < 50t"),
        HFCPFC_TEQ_BETWEEN_50_AND_500("50t <= teqCO2 < 500t"),
        HFCPFC_TEQ_GTE_300("teqCO2 >= 500t"),
        HFO_KG_BETWEEN_1_AND_10("1kg <= Q < 10 kg"),
        HFO_KG_BETWEEN_10_AND_100("10 kg <= Q < 100 kg"),
        HFO_KG_GTE_100("Q >= 100 kg")
    }

    companion object {
        val factory = R4_2(0)

        /**
         * Three quantity bands per fluid family: HCFC bands in kg, HFC/PFC bands in tonnes of CO2
         * equivalent, and HFO bands in kg.
         */
        val hcfcQuantities = arrayListOf(
            QtyInEquipment.HCFC_KG_BETWEEN_2_AND_30,
            QtyInEquipment.HCFC_KG_BETWEEN_30_AND_300,
            QtyInEquipment.HCFC_KG_GTE_300
        )

        val hfcPfcQuantities = arrayListOf(
            QtyInEquipment.HFCPFC_TEQ_BETWEEN_5_AND_50,
            QtyInEquipment.HFCPFC_TEQ_BETWEEN_50_AND_500,
            QtyInEquipment.HFCPFC_TEQ_GTE_300
        )

        val hfoQuantities = arrayListOf(
            QtyInEquipment.HFO_KG_BETWEEN_1_AND_10,
            QtyInEquipment.HFO_KG_BETWEEN_10_AND_100,
            QtyInEquipment.HFO_KG_GTE_100
        )

        /**
         * True when no britedex (cerfa) of the intervention is still in progress, so its fluid
         * forms are done; without an intervention or a user there is nothing to fill in.
         */
        /** True when the britedex carries a sign of every type (owner and operator). */
        @JvmStatic
        fun isFullySigned(britedex: FluidBritedex): Boolean {
            // An unsaved britedex has no sign rows, so it counts as unsigned.
            val id = britedex.britedexRowId ?: return false
            // Runs one DAO lookup per SignType constant; a single missing type makes the result
            // false.
            return FluidBritedexSign.SignType.values().all { fluid.dao.FluidBritedexSignDao.findByBritedexAndType(id, it) != null }
        }

        @JvmStatic
        fun isComplete(interventionId: String?, userId: Long?): Boolean {
            // Null arguments return true without querying.
            if (interventionId == null || userId == null) return true
            // Only records in InProgress count. Records in Uploading or UploadingFailed do not
            // make an intervention incomplete.
            return fluid.dao.FluidBritedexDao.listForInterventionAndStatus(userId, interventionId, FluidBritedexStatus.InProgress).isEmpty()
        }

        @JvmStatic
        fun manipulationsToJson(manipulations: List<FluidBritedexManipulation>): JsonObject {
            val jsonValue = JsonObject()
            val containers = JsonArray()
            var totalQuantity = 0.0
            for (manipulation in manipulations) {
                val containerJson = JsonObject()

                // The local container id is loaded and its remote containerId written. If the
                // container cannot be loaded, Gson stores a JSON null under "container".
                manipulation.containerId?.let {
                    containerJson.addProperty(
                        "container",
                        (FluidContainerDao.instance.loadRecord(it) as FluidContainer?)?.containerId
                    )
                }

                // Only present quantities are added to the total. Example: quantities 2.5, null
                // and 1.0 give three entries and a value of 3.5.
                manipulation.quantity?.let {
                    containerJson.addProperty("quantity", it)
                    totalQuantity += it
                }


                // An entry is added even when it has neither a container nor a quantity, so the
                // array length always equals the list size.
                containers.add(containerJson)
            }

            jsonValue.add("containers", containers)
            jsonValue.addProperty("value", totalQuantity)

            return jsonValue
        }
    }
}
