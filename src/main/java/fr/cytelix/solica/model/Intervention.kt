/*
 * Models one field-service intervention and persists it as a row of the SQLite table INTERVENTION,
 * which init(cursor) reads and save(db) writes back under mostly different column names. The
 * workflow methods move status through travel, start, interruption and return travel. As they do,
 * they append timestamped entries to the JSON arrays travel, returnTravel and interruptions and
 * replace those JsonValue fields, so nothing reaches the database until save is called. Status
 * drives editability, the status icon and the menu category. deleteAllFilesOfIntervention clears
 * media, files and related rows when the intervention is removed.
 */
package fr.cytelix.solica.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import com.google.android.gms.internal.mlkit_common.DbUtils
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.FileCleaner
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.badge.AnalyticsTracker
import app.badge.SqlMigration
import upload.StatusIcon
import upload.UploadableState
import fr.cytelix.authenticator.controller.drawer.AppMenuItem
import fr.cytelix.solica.R
import fr.cytelix.solica.model.dao.AledTicketDao
import fr.cytelix.solica.model.dao.TypeDao
import fr.cytelix.solica.utils.exceptions.NotFoundException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.DateProperty
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.KeyedValue
import fr.cytelix.utils.UploadState
import app.json.ApiDataHelper
import app.dao.DatabaseQueries
import java.io.File
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Date

/**
 * Two identities coexist: id is the local SQLite row key used by save, update and delete, while
 * idIntervention is the business key used by equals, hashCode and every file and related-table
 * lookup.
 */
class Intervention : SqlMigration, InterventionInfo {

    override var attachments: JsonValue? = null

    override var billingEntity: JsonValue? = null

    override var billingEntityCustomFields: JsonValue? = null

    override var billingEntityLabel: String? = null

    /**
     * Null until the first save inserts the row; only init and save assign it, so callers cannot
     * point an instance at another row.
     */
    var id: Long? = null
        private set

    /**
     * An empty string means no key yet: equals never matches an instance whose key is empty, and
     * init keeps this value when the column is null.
     */
    var idIntervention = ""

    override var interventionId: String
        get() = idIntervention
        set(value) {
            idIntervention = value
        }

    override var title: String? = null

    override var description: String? = null

    /**
     * Each underscore field is the stored form of a date; the public Date property beside it is
     * delegated to DateProperty bound to this field, while init and save read and write the
     * underscore field directly through getLazyDate and putLazyDate.
     */
    var _beginAt: KeyedValue? = null

    override var beginAt: Date? by DateProperty(this::_beginAt)

    var _endedAt: KeyedValue? = null

    override var endedAt: Date? by DateProperty(this::_endedAt)

    var _realBeginAt: KeyedValue? = null

    override var realBeginAt: Date? by DateProperty(this::_realBeginAt)

    var _realEndedAt: KeyedValue? = null

    override var realEndedAt: Date? by DateProperty(this::_realEndedAt)

    override var status: Status? = null

    override var orderId: String? = null

    override var orderRef: String? = null

    override var shippingEntityAddressLine1: String? = null

    override var shippingEntityAddressLine2: String? = null

    override var shippingEntityAddressZipCode: String? = null

    override var shippingEntityAddressCity: String? = null

    override var shippingEntityAddressStateProvince: String? = null

    override var shippingEntityAddressCountry: String? = null

    override var shippingEntityAddressApartment: String? = null

    override var shippingEntityAddressFloor: String? = null

    override var shippingEntityAddressBuilding: String? = null

    override var shippingEntityAddressStairs: String? = null

    override var shippingEntityAddressIntercom: String? = null

    override var shippingEntityAddressDoor: String? = null

    override var lat: Double? = null

    override var lon: Double? = null

    /**
     * Besides being persisted, a non-empty value decides in stopInterruption that ending a
     * return-travel pause resumes as INTERRUPT_IN_PROGRESS rather than IN_PROGRESS.
     */
    var problems: String? = null

    /**
     * Defaults to true; iconForStatus passes its negation as the dueDate flag, and
     * concernedMenuCategoryPriority maps it to SOLI_UNPLANNED.
     */
    override var isWithoutDate: Boolean = true

    override var technicians: JsonValue? = null

    override var equipments: JsonValue? = null

    override var ownerTechnicianId: String? = null

    var _refusedDate: KeyedValue? = null

    var refusedDate: Date? by DateProperty(this::_refusedDate)

    var refusedReason: String? = null

    override var onSiteContacts: JsonValue? = null

    var relatedStocks: JsonValue? = null

    /**
     * Its default, UPLOADING, is handed to getEnum as the fallback when init reads
     * RELATED_STOCKS_STATUS, and save writes it back with putEnum.
     */
    private var relatedStocksStatus: UploadState = UploadState.UPLOADING

    override var onCallContact: String? = null

    override var onCallAddress: String? = null

    override var customFields: JsonValue? = null

    override var shippingEntityCustomFields: JsonValue? = null

    override var orderCustomFields: JsonValue? = null

    /**
     * Defaults of 1 and 0 hold until init overwrites them with the NUMBER and SUB_NUMBER columns.
     */
    override var number: Int = 1

    override var subNumber: Int = 0

    var userId: Long? = null

    override var isNovelty: Boolean? = null

    override var owner: JsonValue? = null

    override var isOnCall: Boolean = false

    override var priority: String? = null

    override var interruptions: JsonValue? = null

    override var travel: JsonValue? = null

    override var returnTravel: JsonValue? = null

    override var typeId: String? = null

    override var typeRevision: Int? = null

    /**
     * Looked up through Type.forIntervention on every read and not cached, so it follows any
     * change to typeId; null when no type resolves.
     */
    override val typeLabel: String?
        get() {
            return Type.forIntervention(this)?.label
        }

    var isDemo: Boolean = false

    var _createdAt: KeyedValue? = null

    override var createdAt: Date? by DateProperty(this::_createdAt)

    var _updatedAt: KeyedValue? = null

    override var updatedAt: Date? by DateProperty(this::_updatedAt)

    override var orderNumber: String? = null

    override var dueDate: Date? = null

    override var shippingEntity: JsonValue? = null

    override var shippingEntityLabel: String? = null

    override var shippingEntityType: String? = null

    override var stateLabel: String? = null

    override var intentContractId: String? = null

    override var isSolibox: Boolean = false

    /**
     * Removes the row matched by the local row id, not by idIntervention.
     */
    override fun delete(db: SQLiteDatabase) {
        db.delete("INTERVENTION", "id = ?", arrayOf(id.toString()))
    }

    @Throws(NotFoundException::class, IllegalAccessException::class, InvocationTargetException::class)
    private fun getObjectForProperty(propertyName: String): Any? {
        val sb = StringBuilder(propertyName)
        sb.setCharAt(0, Character.toUpperCase(sb.get(0)))
        var getter: Method? = null
        val methods = javaClass.declaredMethods
        for (m in methods) {
            if (m.name == "get" + sb || m.name == "is" + sb) {
                getter = m
                break
            }
        }
        if (getter == null) throw NotFoundException("cannot find $propertyName in intervention $idIntervention")

        return getter.invoke(this)
    }

    @Throws(NotFoundException::class, IllegalAccessException::class, InvocationTargetException::class)
    operator fun get(propertyName: String): Any? {
        return when (val obj = getObjectForProperty(propertyName)) {
            is JsonValue -> {
                val jsonE = obj.jsonElement
                when {
                    jsonE is JsonObject -> jsonE.asJsonObject
                    jsonE is JsonArray -> jsonE.asJsonArray
                    else -> obj
                }
            }
            else -> obj
        }
    }

    /**
     * Built fresh on each read from two false flags and the current status.
     */
    override val uploadableState: UploadableState
        get() = UploadableState(false, false, status)

    /**
     * Null and both completed statuses lock the intervention; every other status, including
     * CANCELLED and the error and upload states, is reported editable. Each refusal is logged
     * through AnalyticsTracker.
     */
    val isEditable: Boolean
        get() {
            return if (status == null || status == Status.COMPLETED_WITH_PROBLEMS || status == Status.COMPLETED) {
                AnalyticsTracker.logMessage("intervention status does not allow any further modification")
                false
            } else true
        }

    /**
     * Each value string is what save writes to the STATUS column; init matches the column back
     * against these strings, so renaming one orphans rows already stored with the old text.
     */
    enum class Status constructor(val value: String) : Serializable {
        PLANNED("planned"),
        IN_PROGRESS("in-progress"),
        IN_TRANSIT("in-transit"),
        UPLOADING_PROBLEMS("uploading-problems"),
        UPLOADING_REFUSED("uploading-refused"),
        UPLOADING("uploading"),
        ERROR("error"),
        ERROR_PROBLEMS("error-problems"),
        ERROR_REFUSED("error-refused"),
        INTERRUPT_IN_PROGRESS("interrupt-in-progress"),
        COMPLETED_WITH_PROBLEMS("completed-with-problems"),
        COMPLETED("completed"),
        PAUSED("paused"),
        CANCELLED("cancelled");

        /**
         * Picks the icon and color for a status. dueDate selects the filled calendar over the
         * blank one for PLANNED only, and CANCELLED reaches the else branch with a black color.
         */
        fun iconFor(context: Context, dueDate: Boolean, returnTravelInProgress: Boolean): StatusIcon {
            // a return travel in progress shows the car whatever the status
            val (icon, color) = if (returnTravelInProgress) {
                CommunityMaterial.Icon.cmd_car to
                        ContextCompat.getColor(context, R.color.intervention_status_inprogress)
            } else {
                when (this) {
                    PLANNED ->
                        (if (dueDate) CommunityMaterial.Icon.cmd_calendar else CommunityMaterial.Icon.cmd_calendar_blank) to
                                ContextCompat.getColor(context, R.color.intervention_status_planned)
                    IN_PROGRESS -> CommunityMaterial.Icon2.cmd_forward to
                            ContextCompat.getColor(context, R.color.intervention_status_inprogress)
                    IN_TRANSIT -> CommunityMaterial.Icon.cmd_car to
                            ContextCompat.getColor(context, R.color.intervention_status_inprogress)
                    UPLOADING_PROBLEMS, UPLOADING_REFUSED, UPLOADING -> CommunityMaterial.Icon.cmd_cloud_upload to
                            ContextCompat.getColor(context, R.color.intervention_status_inprogress)
                    ERROR, ERROR_PROBLEMS, ERROR_REFUSED -> CommunityMaterial.Icon.cmd_close to
                            ContextCompat.getColor(context, R.color.brand_primary)
                    INTERRUPT_IN_PROGRESS -> CommunityMaterial.Icon.cmd_alert to
                            ContextCompat.getColor(context, R.color.intervention_status_inprogress)
                    COMPLETED_WITH_PROBLEMS -> CommunityMaterial.Icon.cmd_alert to
                            ContextCompat.getColor(context, R.color.intervention_status_completed)
                    COMPLETED -> CommunityMaterial.Icon.cmd_check to
                            ContextCompat.getColor(context, R.color.intervention_status_completed)
                    PAUSED -> CommunityMaterial.Icon3.cmd_pause to
                            ContextCompat.getColor(context, R.color.intervention_status_inprogress)
                    else -> CommunityMaterial.Icon.cmd_cancel to Color.BLACK
                }
            }
            // The chosen icon, white and the status color are packed together into the StatusIcon.
            return StatusIcon(icon!!, Color.WHITE, color)
        }
    }

    /**
     * The status argument must be a non-null Status, as it is cast directly; a dated intervention,
     * that is one with isWithoutDate false, gets the filled calendar when PLANNED.
     */
    override fun iconForStatus(context: Context, status: Any?): StatusIcon {
        return (status as Status).iconFor(context, !isWithoutDate, InterventionHelper.hasReturnTravelInProgress(this))
    }

    val isPaused: Boolean
        get() = Status.PAUSED == status

    /**
     * A String is treated as an idIntervention: an instance whose key is "A12" equals "A12". For
     * two Interventions both keys must be non-empty and identical, so an instance with an empty
     * key is not equal even to itself.
     */
    override fun equals(other: Any?): Boolean {
        when (other) {
            null -> return false
            is String -> {
                val otherIntervention = Intervention()
                otherIntervention.idIntervention = other
                return this == otherIntervention
            }
            !is Intervention -> return false
            else -> {
                if (idIntervention.isEmpty()) {
                    return false
                }
                return when {
                    other.idIntervention.isEmpty() -> false
                    else -> idIntervention == other.idIntervention
                }
            }
        }
    }

    /**
     * Hashes only idIntervention, matching equals, so instances with the same key collide in sets
     * and maps whatever their other fields.
     */
    override fun hashCode(): Int = idIntervention.hashCode()

    fun canStartTravel(): Boolean {
        // Requires PLANNED and a resolved Type whose isRecordTravel is true; a missing type gives
        // false.
        return Status.PLANNED == status && Type.forIntervention(this)?.isRecordTravel ?: false
    }

    /**
     * Does not check canStartTravel itself; it sets IN_TRANSIT, appends the first travel point and
     * logs the event with when=before.
     */
    fun startTravel() {
        status = Status.IN_TRANSIT
        addTravelPoint()

        AnalyticsTracker.getInstance().logEvent("soliTravelIntervention", Bundle().apply {
            putString("when", "before")
        })
    }

    /**
     * Only valid from IN_TRANSIT. It appends the closing point but leaves the status at
     * IN_TRANSIT, so travel grows in start and stop pairs, for example two entries after one trip.
     */
    fun stopTravel(): Boolean {
        if (status != Status.IN_TRANSIT) return false
        addTravelPoint()
        return true
    }

    private fun addTravelPoint() {
        // An existing value that is not a JSON array, or that fails to read, is logged and
        // replaced by a fresh array, which drops its earlier points.
        var travels = try {
            travel?.jsonElement?.asJsonArray
                    ?: JsonArray()
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
            ex.printStackTrace()
            JsonArray()
        }
        travels.add(
                JsonObject().apply {
                    addProperty("timestamp", q0_2.c(Date()))
                }
        )
        // Reassigned as a new JsonValue rather than edited in place, so the next save writes the
        // array to TRAVEL.
        travel = JsonValue(travels)
    }

    /**
     * Requires IN_PROGRESS or INTERRUPT_IN_PROGRESS and a resolved Type whose isRecordReturnTravel
     * is true.
     */
    fun canStartReturnTravel(): Boolean {
        return if (Status.IN_PROGRESS != status && Status.INTERRUPT_IN_PROGRESS != status)
            false
        else Type.forIntervention(this)?.isRecordReturnTravel ?: false
    }

    fun startReturnTravel(): Boolean {
        // Checks only the status, not the type flag that canStartReturnTravel also checks, and
        // logs the event with when=after only on success.
        val canStartReturnTravel = status == Status.IN_PROGRESS || status == Status.INTERRUPT_IN_PROGRESS
        if (canStartReturnTravel) {
            addReturnTravelPoint()

            AnalyticsTracker.getInstance().logEvent("soliTravelIntervention", Bundle().apply {
                putString("when", "after")
            })
        }
        return canStartReturnTravel
    }

    fun stopReturnTravel(): Boolean {
        // Accepts the same two statuses as the start and just appends another point, so
        // returnTravel also grows in start and stop pairs.
        val canStopReturnTravel = status == Status.IN_PROGRESS || status == Status.INTERRUPT_IN_PROGRESS
        if (canStopReturnTravel) {
            addReturnTravelPoint()
        }
        return canStopReturnTravel
    }

    private fun addReturnTravelPoint() {
        // Same recovery as addTravelPoint: an unreadable array is logged and restarted empty.
        var travels = try {
            returnTravel?.jsonElement?.asJsonArray
                    ?: JsonArray()
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
            ex.printStackTrace()
            JsonArray()
        }
        travels.add(
                JsonObject().apply {
                    addProperty("timestamp", q0_2.c(Date()))
                }
        )
        returnTravel = JsonValue(travels)
    }

    fun startInterruption(reason: String?) {
        // Collects the existing interruptions; an unreadable value is logged and restarted as an
        // empty array.
        val before = try {
            interruptions?.jsonElement?.asJsonArray
                    ?: JsonArray()
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
            ex.printStackTrace()
            JsonArray()
        }
        var arrivalType: String? = null
        val interruption = JsonObject().apply {
            // beginAt is stored as epoch milliseconds, which lastOnPauseBeginAt reads first.
            addProperty("beginAt", System.currentTimeMillis())
            addProperty("reason", reason)
            // The id is the array size before appending, as a string: with two earlier
            // interruptions this one gets "2".
            addProperty("_id", before.size().toString())

            // The transit check runs first, so a pause during outbound travel gets only the travel
            // flag; a pause with neither condition carries no flags at all.
            when {
                InterventionHelper.isInTransit(this@Intervention) -> { // before journey
                    val flags = JsonArray().apply {
                        add("travel")
                    }
                    add("flags", flags)
                    arrivalType = "before"
                }
                InterventionHelper.hasReturnTravelInProgress(this@Intervention) -> { // after journey
                    val flags = JsonArray().apply {
                        add("return-travel")
                    }
                    add("flags", flags)
                    arrivalType = "after"
                }
            }
        }

        before.add(interruption)
        interruptions = JsonValue(before)
        // The status becomes PAUSED whatever it was before; the flags recorded above are what
        // stopInterruption uses to restore the earlier state.
        status = Status.PAUSED
        AnalyticsTracker.getInstance().logEvent("soliPauseIntervention", Bundle().apply {
            arrivalType?.let { putString("travel", it) }
        })
    }

    fun stopInterruption() {
        // This local shadows the property until the final assignment through this.
        val interruptions = try {
            interruptions?.jsonElement?.asJsonArray
        } catch (ex: Exception) {
            ex.printStackTrace()
            AnalyticsTracker.logException(ex)
            null
        }
        // A null, unreadable or empty array throws IllegalStateException, so callers must pair
        // this call with an earlier startInterruption.
        val startedInterruptions = interruptions?.takeIf { it.size() > 0 }
                ?: throw IllegalStateException("No interruption")

        // Only the last entry is closed, by stamping endedAt in epoch milliseconds.
        val interruption = startedInterruptions.last().asJsonObject
        interruption.addProperty("endedAt", System.currentTimeMillis())
        startedInterruptions.set(startedInterruptions.size() - 1, interruption)

        val flags = when {
            interruption.has("flags") -> interruption.get("flags").asJsonArray.map { it.asString }
            else -> emptyList<String>()
        }
        when {
            flags.contains("travel") -> status = Status.IN_TRANSIT
            flags.contains("return-travel") -> status = when {
                !problems.isNullOrEmpty() -> Status.INTERRUPT_IN_PROGRESS
                else -> Status.IN_PROGRESS
            }
            Status.PAUSED == status -> status = Status.IN_PROGRESS
        }
        // Writes the updated array back to the property so save persists the endedAt stamp.
        this.interruptions = JsonValue(startedInterruptions)
    }

    fun startIntervention(): Boolean {
        // Runs before the type checks, so an intervention still in transit gets its closing travel
        // point even when this method then returns false.
        stopTravel()
        val interventionTypeId = typeId ?: return false
        // On-call interventions keep their current typeRevision; the others take the latest
        // revision from TypeDao and fail when the type id has none.
        if (!isOnCall) {
            val type = TypeDao.instance.findLatestByTypeId(interventionTypeId) ?: return false
            typeRevision = type.revision
        }

        // Status and the real start date change only after the type checks pass.
        status = Status.IN_PROGRESS
        realBeginAt = Date()
        return true
    }

    fun getConsummedStockIds(): Array<String> {
        try {
            // Reads the "stock" string of every element; one malformed element makes the whole
            // call log the error and return an empty array.
            return relatedStocks?.jsonElement?.asJsonArray?.map { it.asJsonObject.get("stock").asString }?.toTypedArray()
                ?: arrayOf()
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
        return arrayOf()
    }

    fun getTotalStockQuantityConsummed(): Int {
        // Sums each element's "quantity", defaulting to 0: [{quantity:2},{quantity:3},{}] gives 5.
        // If an element fails part-way, the error is logged and the sum gathered so far is
        // returned.
        var totalStockQuantity = 0
        try {
            relatedStocks?.jsonElement?.asJsonArray?.forEach {
                totalStockQuantity += ApiDataHelper.optInt(it.asJsonObject, "quantity", 0)
            }
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
        return totalStockQuantity
    }

    fun containsInterruptedStep(): Boolean {
        val id = idIntervention

        val appDatabase = JobApplication.instance.database
        // Selects every RESULT_STEP row for this intervention's key with step_id "1".
        val cursor = appDatabase.readableDatabase.query(
            "RESULT_STEP", null,
            "intervention_id = ? AND step_id = ?", arrayOf(id, "1"),
            null, null, null
        )
        // True only when more than one such row exists; use closes the cursor even if reading
        // fails.
        return cursor.use { DbUtils.readAll(ResultStep::class.java, it).size > 1 }
    }

    fun deleteAllFilesOfIntervention(context: Context, uploaded: Boolean) {
        // Nothing is cleaned without a local row id. Each step below has its own try, so one
        // failing step is logged and the following ones still run.
        val id = id ?: return
        try {
            Photo.deletePhotosOfIntervention(context, id, uploaded)
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
        try {
            DatabaseQueries.findDrawingsByIntervention(idIntervention).forEach { drawing ->
                drawing.getFile(context)?.run {
                    if (exists()) delete()
                }
                // Drawing files are always removed from disk; the extra per-drawing call runs only
                // for uploaded interventions.
                if (uploaded) Z3_2.c(drawing)
            }
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
        try {
            Audio.deleteAudiosOfIntervention(context, idIntervention, uploaded)
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
        // Annotated files are removed only when uploaded is true.
        if (uploaded) {
            try {
                AnnotateFile.deleteFiles(idIntervention)
            } catch (ex: Exception) {
                AnalyticsTracker.logException(ex)
            }
        }
        try {
            val appDatabase = JobApplication.instance.database
            // Related SPECIAL_REQUEST rows are deleted by the business key, in the writable
            // application database.
            appDatabase.writableDatabase.delete("SPECIAL_REQUEST", "INTERVENTION_ID = ?", arrayOf(idIntervention))
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
        try {
            userId?.let {
                // The ticket cleanup is keyed by the intervention's user id and is skipped when
                // userId is null.
                AledTicketDao.deleteForUser(it)
            }
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
        try {
            FileCleaner.deleteAttachments(context, this@Intervention)
            FileCleaner.deleteInterventionFiles(context, idIntervention)
            // Cleared in memory only; this method does not save, so the ATTACHMENTS column keeps
            // its value until save is called.
            attachments = null
            // Also removes the per-intervention folder under a fixed subfolder of the app's
            // external DCIM files directory, then the directory given by getInterventionDir.
            FileCleaner.deleteDirectory(
                File(
                    File(
                        context.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                        "Cytelix"
                    ), idIntervention
                )
            )
            FileCleaner.deleteDirectory(FileCleaner.getInterventionDir(context, idIntervention))
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
    }

    val concernedMenuCategoryPriority: AppMenuItem
        get() = when {
            isOnCall -> AppMenuItem.SOLI_ONCALL
            (status == Status.COMPLETED || status == Status.COMPLETED_WITH_PROBLEMS) -> AppMenuItem.SOLI_COMPLETED
            isWithoutDate -> AppMenuItem.SOLI_UNPLANNED
            else -> AppMenuItem.SOLI_PLANNED
        }

    override fun init(cursor: Cursor) {
        // Columns are read by name, and several differ from their properties: ORDER_DESCRIPTION
        // feeds description, CLIENT_LABEL feeds billingEntityLabel, ON_CALL_TENANT_DATA feeds
        // onCallContact and ENTITY_TYPE feeds shippingEntityType. save must use the same names.
        id = DbUtils.getLongOrNull(cursor, cursor.getColumnIndex("ID"))
        // A null column keeps the key already set on the instance.
        idIntervention = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ID_INTERVENTION")) ?: idIntervention
        title = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("TITLE"))
        description = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ORDER_DESCRIPTION"))

        _beginAt = DbUtils.getLazyDate(cursor, cursor.getColumnIndex("BEGIN_AT"))
        _endedAt = DbUtils.getLazyDate(cursor, cursor.getColumnIndex("ENDED_AT"))
        _realBeginAt = DbUtils.getLazyDate(cursor, cursor.getColumnIndex("REAL_BEGIN_AT"))
        _realEndedAt = DbUtils.getLazyDate(cursor, cursor.getColumnIndex("REAL_ENDED_AT"))

        val statusValue = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("STATUS"))
        // A stored string that matches no Status value becomes null, which isEditable treats as
        // locked.
        status = statusValue?.let { value -> Status.values().firstOrNull { it.value == value } }

        orderId = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ORDER_ID"))
        orderRef = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ORDER_REF"))

        shippingEntityAddressLine1 = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ORDER_LOCATION_STREET"))
        shippingEntityAddressLine2 = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ORDER_LOCATION_STREET_LINE2"))
        shippingEntityAddressZipCode = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ORDER_LOCATION_ZIP_CODE"))
        shippingEntityAddressCity = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ORDER_LOCATION_CITY"))
        shippingEntityAddressStateProvince = DbUtils.getStringOrNull(cursor,
                cursor.getColumnIndex("SHIPPING_ENTITY_ADDRESS_STATE_PROVINCE"))
        shippingEntityAddressCountry = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ORDER_LOCATION_COUNTRY"))
        shippingEntityAddressApartment = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("LODGEMENT_APARTMENT"))
        shippingEntityAddressFloor = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("LODGEMENT_FLOOR"))
        shippingEntityAddressBuilding = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("LODGEMENT_BUILDING"))
        shippingEntityAddressStairs = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("LODGEMENT_STAIR"))
        shippingEntityAddressIntercom = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("LODGEMENT_INTERCOM"))
        shippingEntityAddressDoor = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("LODGEMENT_DOOR"))

        lat = DbUtils.getDoubleOrNull(cursor, cursor.getColumnIndex("LAT"))
        lon = DbUtils.getDoubleOrNull(cursor, cursor.getColumnIndex("LON"))

        billingEntityLabel = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("CLIENT_LABEL"))
        problems = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("PROBLEMS"))
        isWithoutDate = DbUtils.getBoolean(cursor, cursor.getColumnIndex("WITHOUT_DATE"))
        attachments = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("ATTACHMENTS"))
        equipments = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("EQUIPMENTS"))
        technicians = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("TECHNICIANS"))

        ownerTechnicianId = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("OWNER_TECHNICIAN_ID"))
        _refusedDate = DbUtils.getLazyDate(cursor, cursor.getColumnIndex("REFUSED_DATE"))
        refusedReason = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("REFUSED_REASON"))

        onSiteContacts = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("ON_SITE_CONTACTS"))
        relatedStocks = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("RELATED_STOCKS"))
        relatedStocksStatus = DbUtils.getEnum(cursor, cursor.getColumnIndex("RELATED_STOCKS_STATUS"), relatedStocksStatus)

        onCallContact = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ON_CALL_TENANT_DATA"))
        onCallAddress = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ON_CALL_ADDRESS"))

        customFields = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("CUSTOM_FIELDS"))
        shippingEntityCustomFields = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("SHIPPING_ENTITY_CUSTOM_FIELDS"))
        billingEntityCustomFields = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("BILLING_ENTITY_CUSTOM_FIELDS"))
        orderCustomFields = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("ORDER_CUSTOM_FIELDS"))

        number = DbUtils.getInt(cursor, cursor.getColumnIndex("NUMBER"))
        subNumber = DbUtils.getInt(cursor, cursor.getColumnIndex("SUB_NUMBER"))
        userId = DbUtils.getLongOrNull(cursor, cursor.getColumnIndex("USER"))
        val noveltyColumnIndex = cursor.getColumnIndex("NOVELTY")
        // NOVELTY keeps three states: a SQL NULL stays null instead of being read as false.
        isNovelty = if (cursor.isNull(noveltyColumnIndex)) null else DbUtils.getBoolean(cursor, noveltyColumnIndex)
        owner = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("OWNER"))
        isOnCall = DbUtils.getBoolean(cursor, cursor.getColumnIndex("ON_CALL"))
        priority = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("PRIORITY"))
        interruptions = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("INTERRUPTIONS"))
        travel = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("TRAVEL"))
        returnTravel = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("RETURN_TRAVEL"))
        typeId = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("TYPE_ID"))
        // Negative revisions read as null: -1 becomes null while 0 is kept.
        typeRevision = DbUtils.getIntOrNull(cursor, cursor.getColumnIndex("TYPE_REVISION"))?.takeIf { it > -1 }
        isDemo = DbUtils.getBoolean(cursor, cursor.getColumnIndex("DEMO"))

        _createdAt = DbUtils.getLazyDate(cursor, cursor.getColumnIndex("CREATED_AT"))
        _updatedAt = DbUtils.getLazyDate(cursor, cursor.getColumnIndex("UPDATED_AT"))

        orderNumber = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ORDER_NUMBER"))
        dueDate = DbUtils.getDateOrNull(cursor, cursor.getColumnIndex("DUE_DATE"))
        shippingEntity = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("SHIPPING_ENTITY"))
        shippingEntityLabel = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("SHIPPING_ENTITY_LABEL"))
        shippingEntityType = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("ENTITY_TYPE"))
        billingEntity = DbUtils.getJsonValue(cursor, cursor.getColumnIndex("BILLING_ENTITY"))
        stateLabel = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("STATE_LABEL"))
        intentContractId = DbUtils.getStringOrNull(cursor, cursor.getColumnIndex("INTENT_CONTRACT_ID"))
        isSolibox = DbUtils.getBoolean(cursor, cursor.getColumnIndex("SOLIBOX"))
    }

    override fun save(db: SQLiteDatabase) {
        // Writes every persisted field under the same column names init reads, so a column added
        // to one method must be added to the other.
        val cv = ContentValues()
        DbUtils.putString(cv, "ID_INTERVENTION", idIntervention)
        DbUtils.putString(cv, "TITLE", title)
        DbUtils.putString(cv, "ORDER_DESCRIPTION", description)
        DbUtils.putLazyDate(cv, "BEGIN_AT", _beginAt)
        DbUtils.putLazyDate(cv, "ENDED_AT", _endedAt)
        DbUtils.putLazyDate(cv, "REAL_BEGIN_AT", _realBeginAt)
        DbUtils.putLazyDate(cv, "REAL_ENDED_AT", _realEndedAt)
        DbUtils.putString(cv, "STATUS", status?.value)
        DbUtils.putString(cv, "ORDER_ID", orderId)
        DbUtils.putString(cv, "ORDER_REF", orderRef)

        DbUtils.putString(cv, "ORDER_LOCATION_STREET", shippingEntityAddressLine1)
        DbUtils.putString(cv, "ORDER_LOCATION_STREET_LINE2", shippingEntityAddressLine2)
        DbUtils.putString(cv, "ORDER_LOCATION_ZIP_CODE", shippingEntityAddressZipCode)
        DbUtils.putString(cv, "ORDER_LOCATION_CITY", shippingEntityAddressCity)
        DbUtils.putString(cv, "SHIPPING_ENTITY_ADDRESS_STATE_PROVINCE", shippingEntityAddressStateProvince)
        DbUtils.putString(cv, "ORDER_LOCATION_COUNTRY", shippingEntityAddressCountry)
        DbUtils.putString(cv, "LODGEMENT_APARTMENT", shippingEntityAddressApartment)
        DbUtils.putString(cv, "LODGEMENT_FLOOR", shippingEntityAddressFloor)
        DbUtils.putString(cv, "LODGEMENT_BUILDING", shippingEntityAddressBuilding)
        DbUtils.putString(cv, "LODGEMENT_STAIR", shippingEntityAddressStairs)
        DbUtils.putString(cv, "LODGEMENT_INTERCOM", shippingEntityAddressIntercom)
        DbUtils.putString(cv, "LODGEMENT_DOOR", shippingEntityAddressDoor)

        // Null coordinates are written as explicit SQL NULL so that clearing them in memory also
        // clears the stored values.
        if (lat == null) cv.putNull("LAT") else cv.put("LAT", lat)
        if (lon == null) cv.putNull("LON") else cv.put("LON", lon)

        DbUtils.putString(cv, "CLIENT_LABEL", billingEntityLabel)
        DbUtils.putString(cv, "PROBLEMS", problems)
        DbUtils.putBoolean(cv, "WITHOUT_DATE", isWithoutDate)
        DbUtils.putJson(cv, "ATTACHMENTS", attachments)
        DbUtils.putJson(cv, "EQUIPMENTS", equipments)
        DbUtils.putJson(cv, "TECHNICIANS", technicians)
        DbUtils.putString(cv, "OWNER_TECHNICIAN_ID", ownerTechnicianId)
        DbUtils.putLazyDate(cv, "REFUSED_DATE", _refusedDate)
        DbUtils.putString(cv, "REFUSED_REASON", refusedReason)
        DbUtils.putJson(cv, "ON_SITE_CONTACTS", onSiteContacts)
        DbUtils.putJson(cv, "RELATED_STOCKS", relatedStocks)
        DbUtils.putEnum(cv, "RELATED_STOCKS_STATUS", relatedStocksStatus)
        DbUtils.putString(cv, "ON_CALL_TENANT_DATA", onCallContact)
        DbUtils.putString(cv, "ON_CALL_ADDRESS", onCallAddress)
        DbUtils.putJson(cv, "CUSTOM_FIELDS", customFields)
        DbUtils.putJson(cv, "SHIPPING_ENTITY_CUSTOM_FIELDS", shippingEntityCustomFields)
        DbUtils.putJson(cv, "BILLING_ENTITY_CUSTOM_FIELDS", billingEntityCustomFields)
        DbUtils.putJson(cv, "ORDER_CUSTOM_FIELDS", orderCustomFields)
        cv.put("NUMBER", number)
        cv.put("SUB_NUMBER", subNumber)
        DbUtils.putLong(cv, "USER", userId)
        DbUtils.putBoolean(cv, "NOVELTY", isNovelty)
        DbUtils.putJson(cv, "OWNER", owner)
        DbUtils.putBoolean(cv, "ON_CALL", isOnCall)
        DbUtils.putString(cv, "PRIORITY", priority)
        DbUtils.putJson(cv, "INTERRUPTIONS", interruptions)
        DbUtils.putJson(cv, "TRAVEL", travel)
        DbUtils.putJson(cv, "RETURN_TRAVEL", returnTravel)
        DbUtils.putString(cv, "TYPE_ID", typeId)
        // A null revision is stored as SQL NULL, matching init, which also turns negative stored
        // values into null.
        if (typeRevision == null) {
            cv.putNull("TYPE_REVISION")
        } else {
            cv.put("TYPE_REVISION", typeRevision)
        }
        DbUtils.putBoolean(cv, "DEMO", isDemo)
        DbUtils.putLazyDate(cv, "CREATED_AT", _createdAt)
        DbUtils.putLazyDate(cv, "UPDATED_AT", _updatedAt)

        DbUtils.putString(cv, "ORDER_NUMBER", orderNumber)
        DbUtils.putDate(cv, "DUE_DATE", dueDate)
        DbUtils.putJson(cv, "SHIPPING_ENTITY", shippingEntity)
        DbUtils.putString(cv, "SHIPPING_ENTITY_LABEL", shippingEntityLabel)
        DbUtils.putString(cv, "ENTITY_TYPE", shippingEntityType)
        DbUtils.putJson(cv, "BILLING_ENTITY", billingEntity)
        DbUtils.putString(cv, "STATE_LABEL", stateLabel)
        DbUtils.putString(cv, "INTENT_CONTRACT_ID", intentContractId)
        DbUtils.putBoolean(cv, "SOLIBOX", isSolibox)

        // The first save inserts a row and keeps the returned row id, which SQLiteDatabase.insert
        // gives as -1 on failure; later saves update the row matched by that id.
        if (id == null) {
            id = db.insert("INTERVENTION", null, cv)
        } else {
            db.update("INTERVENTION", cv, "id = ?", arrayOf(id.toString()))
        }
    }

    companion object {
        /** Parses and stores one intervention of the server for [user] (see InterventionHelper2). */
        @JvmStatic
        fun parseIntervention(context: Context, json: JsonObject, user: User): InterventionParseResult =
            fr.cytelix.solica.model.parseIntervention(context, json, user)

        @JvmField
        val uncompletedStatuses = arrayOf(
            Status.PLANNED,
            Status.IN_PROGRESS,
            Status.IN_TRANSIT,
            Status.UPLOADING,
            Status.UPLOADING_PROBLEMS,
            Status.ERROR,
            Status.ERROR_PROBLEMS,
            Status.INTERRUPT_IN_PROGRESS,
            Status.PAUSED,
            Status.ERROR_REFUSED,
            Status.UPLOADING_REFUSED
        )

        @JvmField
        val completedStatuses = arrayOf(
            Status.COMPLETED,
            Status.COMPLETED_WITH_PROBLEMS
        )
        val finishedStatuses = arrayOf(
            Status.COMPLETED,
            Status.COMPLETED_WITH_PROBLEMS,
            Status.CANCELLED,
            Status.UPLOADING,
            Status.UPLOADING_REFUSED,
            Status.UPLOADING_PROBLEMS,
            Status.ERROR,
            Status.ERROR_REFUSED,
            Status.ERROR_PROBLEMS,
            Status.INTERRUPT_IN_PROGRESS
        )
        /**
         * Translates moment-style date tokens into java.text.SimpleDateFormat pattern letters:
         * "DD" becomes "dd", "dddd" becomes "EEEE", "Z" becomes "XXX", and "SS" and "SSS" both
         * collapse to "S".
         */
        val momentFormatMapping = hashMapOf(
            "D" to "d",
            "DD" to "dd",
            "YY" to "yy",
            "YYY" to "yyyy",
            "YYYY" to "yyyy",
            "a" to "a",
            "A" to "a",
            "M" to "M",
            "MM" to "MM",
            "MMM" to "MMM",
            "MMMM" to "MMMM",
            "h" to "h",
            "hh" to "hh",
            "H" to "H",
            "HH" to "HH",
            "m" to "m",
            "mm" to "mm",
            "s" to "s",
            "ss" to "ss",
            "S" to "S",
            "SS" to "S",
            "SSS" to "S",
            "ddd" to "E",
            "dddd" to "EEEE",
            "DDD" to "D",
            "W" to "w",
            "WW" to "ww",
            "ZZ" to "z",
            "Z" to "XXX",
            "E" to "u"
        )
    }

    val lastOnPauseBeginAt: Date?
        get() {
            try {
                val lastInterruption = interruptions?.jsonElement?.asJsonArray
                    ?.lastOrNull()
                    ?.asJsonObject
                    ?: return null
                // A positive numeric beginAt, as written by startInterruption, becomes the Date
                // directly; for example 1000 gives Date(1000).
                val beginAtMillis = ApiDataHelper.optLong(lastInterruption, "beginAt") ?: 0L
                if (beginAtMillis > 0L) {
                    return Date(beginAtMillis)
                }
                // Otherwise a string beginAt is handed to q0_2.o, and any exception on either path
                // yields null.
                return ApiDataHelper.optString(lastInterruption, "beginAt")?.let(q0_2::o)
            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
        }
}
