/*
 * Maps equipment records between the server's JSON, the local SQLite tables and the upload and
 * search screens. Server data enters through fetchById or fromJson. fromJson also upserts the
 * related equipment type, provider and location entities, and the current lease or warehouse,
 * before it saves the equipment. fillContentValues and init convert a record to and from a
 * database row using the same column names. The companion's search and validation helpers work on
 * the shared application database and on raw JSON payloads, not on instances.
 */
package fr.cytelix.loka.model

import app.compat.ErrorLogger
import app.badge.AnalyticsTracker
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import app.dao.DatabaseQueries
import app.dao.CustomFieldDao
import app.dao.EditionRequestDao
import app.dao.EquipmentPhotoDao
import app.dao.EquipmentTypeDao
import app.dao.LeaseDao
import app.json.ApiDataHelper
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.text.TextUtils
import android.util.Pair
import androidx.core.content.ContextCompat
import androidx.work.n_2
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.loka.R
import fr.cytelix.loka.model.dao.EquipmentDao
import fr.cytelix.loka.model.dao.EquipmentTypeDao.EquipmentTypeInfo
import fr.cytelix.solica.model.Attachment
import fr.cytelix.solica.model.dao.ConfigDao
import fr.cytelix.solica.model.EntityFactory
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import account.Company
import app.upload.UploadableItem
import upload.StatusIcon
import upload.UploadableState
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One equipment row. equipmentId is the server-side identity and rowId is the local database key.
 * It acts as a cursor-built record, an identified record and an uploadable item, so the generic
 * DAO and upload code can load, save and show its sync state.
 */
class Equipment : CursorInitializer, IdentifiedRecord, UploadableItem {

    /**
     * Server identifier ("_id" in JSON). equals, hashCode, uploadableState and getAttachments all
     * force it non-null, so it must be set before any of them are used.
     */
    @JvmField var equipmentId: String? = null
    /**
     * Local primary key, read from the ID column by init and exposed through getId/setId.
     * fillContentValues does not write it.
     */
    @JvmField var rowId: Long? = null // db id

    var name: String? = null
    @JvmField var equipmentType: String? = null
    @JvmField var status: String? = null
    @JvmField var entryDate: String? = null
    @JvmField var description: String? = null
    @JvmField var serialNumber: String? = null
    @JvmField var provider: String? = null
    @JvmField var wear: String? = null
    @JvmField var currentLeasingId: String? = null

    @JvmField var files: JsonValue? = null
    @JvmField var customFields: JsonValue? = null

    @JvmField var warrantyStart: String? = null
    @JvmField var warrantyEnd: String? = null
    @JvmField var isDeleted: Boolean = false
    @JvmField var isArchived: Boolean = false
    @JvmField var image: JsonValue? = null
    @JvmField var companyId: String? = null
    @JvmField var updatedAt: String? = null
    /**
     * True for equipment created on the device. getImageUrl then reads the local photo instead of
     * the remote image, and search filters on the matching column.
     */
    @JvmField var creation: Boolean = false
    @JvmField var warehouse: String? = null
    @JvmField var currentLocation: String? = null

    @JvmField var extraData: String? = null
    @JvmField var fluidtech: JsonValue? = null

    /**
     * IdentifiedRecord identity is the local row id, not equipmentId, so a record that has never
     * been saved returns null here.
     */
    override fun getId(): Long? = rowId

    /**
     * Two instances are equal when their equipmentId values match, whatever their rowId or other
     * fields. A null equipmentId on this side throws instead of returning false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        return equipmentId!! == (other as Equipment).equipmentId
    }

    /**
     * Kept consistent with equals by hashing only equipmentId. A record used as a hash key
     * therefore needs its server id first.
     */
    override fun hashCode(): Int {
        return equipmentId!!.hashCode()
    }

    /**
     * Builds the attachment list in two independent passes: files declared on the equipment type,
     * then files stored on this equipment. Each pass logs and swallows its own exception, so a
     * broken type still lets the equipment's own files through.
     */
    fun getAttachments(): ArrayList<Attachment> {

        val attachments = arrayListOf<Attachment>()

        try {
            // A null equipmentType throws here. That is caught below, so the type-level
            // attachments are simply skipped.
            val equipmentType = EquipmentTypeDao.findByRemoteId(this.equipmentType!!) as EquipmentType?
            if (equipmentType != null) {
                equipmentType.files?.let { files ->
                    val filesJson = files.jsonElement.asJsonArray
                    for (file in filesJson) {
                        if (file.isJsonObject) {
                            val attachmentFile = file.asJsonObject
                            val attachment = Attachment.fromJson(attachmentFile)
                            // Type-level files are shared by all equipment of that type, so each
                            // copy is tagged with this equipment's id as its source before it is
                            // stored.
                            attachment.src = this.equipmentId
                            Z3_2.m(attachment)
                            attachments.add(attachment)
                        }
                    }
                }
            }

        } catch (ex: Exception) {
            ErrorLogger.logException(AnalyticsTracker, ex)
        }

        try {
            // With no own files, the method returns only the type-level attachments collected so
            // far, which may be an empty list.
            val files = this.files ?: return attachments

            val a = Attachment.fromJsonArray(files.jsonElement.asJsonArray)
            attachments.addAll(a)

        } catch (ex: Exception) {
            ErrorLogger.logException(AnalyticsTracker, ex)
        }
        return attachments
    }

    /**
     * Writes every synced field under its upper-case column name. These names must stay identical
     * to the ones read back in init, or a saved value will come back null or default. JSON fields
     * and boolean flags use helpers different from the one used for plain strings.
     */
    override fun fillContentValues(cv: ContentValues) {
        o_2.E(cv, "EQUIPMENT_ID", equipmentId)
        o_2.E(cv, "NAME", name)
        o_2.E(cv, "EQUIPMENT_TYPE", equipmentType)
        o_2.E(cv, "STATUS", status)
        o_2.E(cv, "ENTRY_DATE", entryDate)
        o_2.E(cv, "DESCRIPTION", description)
        o_2.E(cv, "SERIAL_NUMBER", serialNumber)
        o_2.E(cv, "PROVIDER", provider)
        o_2.E(cv, "WEAR", wear)
        o_2.E(cv, "CURRENT_LEASING_ID", currentLeasingId)
        o_2.z(cv, "FILES", files)
        o_2.z(cv, "CUSTOM_FIELDS", customFields)
        o_2.E(cv, "WARRANTY_START", warrantyStart)
        o_2.E(cv, "WARRANTY_END", warrantyEnd)
        o_2.z(cv, "IMAGE", image)
        o_2.E(cv, "WAREHOUSE", warehouse)
        o_2.E(cv, "COMPANY_ID", companyId)
        o_2.C(cv, "IS_DELETED", isDeleted)
        o_2.E(cv, "UPDATED_AT", updatedAt)
        o_2.C(cv, "IS_ARCHIVED", isArchived)
        o_2.E(cv, "EXTRA_DATA", extraData)
        o_2.C(cv, "CREATION", creation)
        o_2.E(cv, "CURRENT_LOCATION", currentLocation)
        o_2.z(cv, "FLUIDTECH", fluidtech)
    }

    /**
     * Computed on each access from the EDITION_REQUEST table, with checks in priority order. Any
     * failed request wins, with (false, true, null). Then a request in SAVING status or a dirty
     * request gives (true, false, null). Only a record with none of these gives (false, false,
     * "").
     */
    override val uploadableState: UploadableState get() {

        val failedRequestCount = EditionRequestDao.countFailed(equipmentId!!)
        if (failedRequestCount > 0) return UploadableState(false, true, null)

        // Raw count of edition requests for this equipment whose status equals
        // RecordStatus.SAVING's code, run against the readable database.
        val cmd = "equipment_id = ? and status = ?"
        val cmdParams = arrayOf(equipmentId, RecordStatus.SAVING.code)
        val db = JobApplication.instance.database.readableDatabase
        if (DatabaseUtils.queryNumEntries(db, "EDITION_REQUEST", cmd, cmdParams).toInt() > 0) {
            return UploadableState(true, false, null)
        }

        // Dirty requests are checked last, so a record with both a saving and a dirty request
        // reports the same state as one with only a saving request.
        if (EditionRequestDao.countDirty(equipmentId!!) > 0) return UploadableState(true, false, null)

        return UploadableState(false, false, "")
    }

    override fun setId(id: Long?) {
        rowId = id
    }


    /**
     * Returns a local file path for device-created equipment, or a URL built from the image JSON
     * and baseUrl for server equipment. The result starts as an empty string, and that empty
     * string is what callers get when no photo or image exists or when any step throws.
     */
    fun getImageUrl(baseUrl: String?): String? {

        var imageUrl: String? = ""

        try {

            // Device-created equipment has no server image yet, so its picture comes from the
            // EquipmentPhoto table keyed by equipmentId.
            if (creation) {
                val equipmentPhoto = EquipmentPhotoDao.findByEquipmentId(equipmentId!!)
                if (equipmentPhoto != null) imageUrl = equipmentPhoto.filePath

            } else {
                if (image != null) {
                    // The stored image must be a JSON object. Any other shape throws, is logged,
                    // and yields the empty string.
                    val source = image!!.jsonElement.asJsonObject
                    imageUrl = Tools.getImageUrl(source, baseUrl)
                }
            }

        } catch (ex: Exception) {
            ErrorLogger.logException(AnalyticsTracker, ex)
            imageUrl = ""
        }

        return imageUrl
    }

    /**
     * Every call returns the same check icon with the same two colours, whatever the status. The
     * status argument must still be a String, or the cast throws.
     */
    override fun iconForStatus(ctx: Context, status: Any?): StatusIcon {
        val status = status as String
        val icon = CommunityMaterial.Icon.cmd_check
        val shapeColor = ContextCompat.getColor(ctx, R.color.colorPrimaryLight)
        val color = ContextCompat.getColor(ctx, R.color.colorAccentBis)
        return StatusIcon(icon, shapeColor, color)
    }

    /**
     * Reads back the columns written by fillContentValues, plus ID for rowId. Each column is
     * looked up by name, so the column order of the cursor does not matter.
     */
    override fun init(c: Cursor) {
        rowId = o_2.r(c, c.getColumnIndex("ID"))
        equipmentId = o_2.u(c, c.getColumnIndex("EQUIPMENT_ID"))
        name = o_2.u(c, c.getColumnIndex("NAME"))
        equipmentType = o_2.u(c, c.getColumnIndex("EQUIPMENT_TYPE"))
        status = o_2.u(c, c.getColumnIndex("STATUS"))
        entryDate = o_2.u(c, c.getColumnIndex("ENTRY_DATE"))
        description = o_2.u(c, c.getColumnIndex("DESCRIPTION"))
        serialNumber = o_2.u(c, c.getColumnIndex("SERIAL_NUMBER"))
        provider = o_2.u(c, c.getColumnIndex("PROVIDER"))
        wear = o_2.u(c, c.getColumnIndex("WEAR"))
        currentLeasingId = o_2.u(c, c.getColumnIndex("CURRENT_LEASING_ID"))
        files = o_2.o(c, c.getColumnIndex("FILES"))
        customFields = o_2.o(c, c.getColumnIndex("CUSTOM_FIELDS"))
        warrantyStart = o_2.u(c, c.getColumnIndex("WARRANTY_START"))
        warrantyEnd = o_2.u(c, c.getColumnIndex("WARRANTY_END"))
        image = o_2.o(c, c.getColumnIndex("IMAGE"))
        warehouse = o_2.u(c, c.getColumnIndex("WAREHOUSE"))
        companyId = o_2.u(c, c.getColumnIndex("COMPANY_ID"))
        isDeleted = o_2.j(c, c.getColumnIndex("IS_DELETED"))
        updatedAt = o_2.u(c, c.getColumnIndex("UPDATED_AT"))
        isArchived = o_2.j(c, c.getColumnIndex("IS_ARCHIVED"))
        extraData = o_2.u(c, c.getColumnIndex("EXTRA_DATA"))
        creation = o_2.j(c, c.getColumnIndex("CREATION"))
        currentLocation = o_2.u(c, c.getColumnIndex("CURRENT_LOCATION"))
        fluidtech = o_2.o(c, c.getColumnIndex("FLUIDTECH"))
    }

    companion object {

        @JvmField
        val limiter = n_2(1)

        /**
         * Top-level keys that validateRequiredFields demands as non-empty primitives. "type" is
         * the JSON key that fromJson maps into equipmentType.
         */
        @JvmField
        val REQUIRED_FIELDS: List<String> = arrayListOf(
            "type",
            "serialNumber",
            "name",
            "entryDate"
        )

        /**
         * Fetches one equipment with the company's LOKA session and runs the body through
         * fromJson, which also saves it locally. The call is synchronous, so it must not run on
         * the main thread. A 404 returns null, and any other failure throws with the error body
         * text.
         */
        @Throws(Exception::class)
        fun fetchById(context: Context, company: Company, id: String?): Equipment? {
            val session = company.getSession(AppModule.LOKA)
            val api = ApiClientFactory.createApiWithSession(context, session)
            val response = api.getEquipment(id).execute()

            if (response.isSuccessful) {
                // The whole body is parsed as a JSON object. fromJson can still return null when
                // "_id" is empty or the equipment is archived or deleted, in which case the local
                // copy is removed.
                val json = N5_2.s(response.body()!!.charStream()).asJsonObject
                return fromJson(json)
            } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                return null
            }

            // Non-success codes other than 404 reach this point, for example 401 or 500. The
            // message is the server's error body, or a fixed text when there is none.
            val error = response.errorBody()
            if (error != null) throw Exception(error.string())
            else throw Exception("no error body")
        }

        /**
         * Tells whether the company's last full equipment fetch is under 12 hours old, so callers
         * can skip refetching. Any failure counts as stale rather than propagating.
         */
        @JvmStatic
        fun isCacheFresh(companyId: String): Boolean {
            try {
                // The timestamp is stored per company. For company "c1" the key is
                // "lastEquipmentFetch.c1".
                val configKey = "lastEquipmentFetch.$companyId"
                val lastFetch = ConfigDao.getConfigValue(configKey) ?: return false
                // The timestamp is parsed in UTC, as it is written. A missing key or an unparsable
                // value counts as stale. For example, a fetch stamped 08:00:00.000 stays fresh until 20:00:00.000
                // the same day.
                val lastFetchDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(lastFetch)
                // cached equipments stay valid for 12 hours
                val nextFetchDate = lastFetchDate!!.time + 43200000L
                val currentDate = Date().time
                return currentDate < nextFetchDate
            } catch (ex: Exception) {
                ErrorLogger.logException(AnalyticsTracker, ex)
                return false
            }
        }

        /**
         * Local full-text search over equipment of enabled categories whose creation flag matches.
         * It has three query shapes: restricted to given ids, restricted to a category, or
         * unrestricted. All three match the query against the same eleven name, serial, type,
         * address and label columns through LEFT OUTER JOINs, so missing lease, warehouse or
         * provider rows do not drop equipment.
         */
        fun search(
            query: String,
            creation: Boolean,
            category: String?,
            equipmentIds: Array<String>?): ArrayList<Equipment> {

            // The query is wrapped for a substring match. "pump" becomes "%pump%" and matches
            // "Heat pump 2".
            val param = "%${query}%"
            val db = JobApplication.instance.database.readableDatabase
            var c: Cursor? = null

            // equipmentIds takes precedence: when it is given, category is ignored.
            if (equipmentIds != null) {

                // Twelve fixed parameters come first and the ids follow. For ids ["a","b","c"] the
                // array has 15 slots, with "a","b","c" in slots 12 to 14.
                val params = arrayOfNulls<String>(12 + equipmentIds.size)
                val ids = StringBuilder()

                // The first id's placeholder is already written in the SQL as "IN(?", so only
                // later ids add ",?". Three ids give ",?,?" and the clause "IN(?,?,?)".
                for (i in equipmentIds.indices) {
                    if (i > 0) {
                        ids.append(",?")
                    }
                    params[i + 12] = equipmentIds[i]
                }

                // the first 11 parameters are the LIKE patterns, the 12th the creation flag
                for (i in 0 until 11) {
                    params[i] = param
                }
                params[11] = if (creation) "1" else "0"

                c = db.rawQuery("SELECT equipment.* " +
                        "FROM EQUIPMENT equipment " +
                        "JOIN equipment_type ON equipment.equipment_type = equipment_type.equipment_type_id " +
                        "JOIN EQUIPMENT_CATEGORY category ON equipment_type.category = category.category_id " +
                        "LEFT OUTER JOIN ENTITY provider_entity ON equipment.provider = provider_entity.entity_id " +
                        "LEFT OUTER JOIN ADDRESS provider_entity_default_address ON provider_entity.default_address = provider_entity_default_address.address_id " +
                        "LEFT OUTER JOIN EQUIPMENT_LEASE current_leasing ON equipment.current_leasing_id = current_leasing.lease_id " +
                        "LEFT OUTER JOIN ENTITY current_leasing_billingentity ON current_leasing.billing_entity_id = current_leasing_billingentity.entity_id " +
                        "LEFT OUTER JOIN ENTITY current_leasing_shippingentity ON current_leasing.shipping_entity_id = current_leasing_shippingentity.entity_id " +
                        "LEFT OUTER JOIN ADDRESS current_leasing_shippingentity_default_address ON current_leasing_shippingentity.default_address = current_leasing_shippingentity_default_address.address_id " +
                        "LEFT OUTER JOIN EQUIPMENT_WAREHOUSE warehouse ON equipment.warehouse = warehouse.warehouse_id " +
                        "LEFT OUTER JOIN ADDRESS warehouse_address ON warehouse.address = warehouse_address.address_id " +
                        "WHERE ( " +
                        "equipment.name LIKE ? OR " +
                        "equipment.serial_number LIKE ? OR " +
                        "equipment.description LIKE ? OR " +
                        "equipment_type.type LIKE ? OR " +
                        "current_leasing_shippingentity_default_address.full_address LIKE ? OR " +
                        "current_leasing_shippingentity.label LIKE ? OR " +
                        "current_leasing_billingentity.label LIKE ? OR " +
                        "warehouse_address.full_address LIKE ? OR " +
                        "category.label LIKE ? OR " +
                        "provider_entity_default_address.full_address LIKE ? OR " +
                        "provider_entity_default_address.label LIKE ? ) " +
                        "AND category.enabled = 1 " +
                        "AND equipment.creation = ? " +
                        "AND equipment.equipment_id IN(?" + ids.toString() + ")", params)

            } else {
                // TextUtils.isEmpty treats both null and "" as no category, so both run the
                // unfiltered query.
                c = if (TextUtils.isEmpty(category)) {
                    db.rawQuery("SELECT equipment.* " +
                            "FROM EQUIPMENT equipment " +
                            "JOIN equipment_type ON equipment.equipment_type = equipment_type.equipment_type_id " +
                            "JOIN EQUIPMENT_CATEGORY category ON equipment_type.category = category.category_id " +
                            "LEFT OUTER JOIN ENTITY provider_entity ON equipment.provider = provider_entity.entity_id " +
                            "LEFT OUTER JOIN ADDRESS provider_entity_default_address ON provider_entity.default_address = provider_entity_default_address.address_id " +
                            "LEFT OUTER JOIN EQUIPMENT_LEASE current_leasing ON equipment.current_leasing_id = current_leasing.lease_id " +
                            "LEFT OUTER JOIN ENTITY current_leasing_billingentity ON current_leasing.billing_entity_id = current_leasing_billingentity.entity_id " +
                            "LEFT OUTER JOIN ENTITY current_leasing_shippingentity ON current_leasing.shipping_entity_id = current_leasing_shippingentity.entity_id " +
                            "LEFT OUTER JOIN ADDRESS current_leasing_shippingentity_default_address ON current_leasing_shippingentity.default_address = current_leasing_shippingentity_default_address.address_id " +
                            "LEFT OUTER JOIN EQUIPMENT_WAREHOUSE warehouse ON equipment.warehouse = warehouse.warehouse_id " +
                            "LEFT OUTER JOIN ADDRESS warehouse_address ON warehouse.address = warehouse_address.address_id " +
                            "WHERE ( " +
                            "equipment.name LIKE ? OR " +
                            "equipment.serial_number LIKE ? OR " +
                            "equipment.description LIKE ? OR " +
                            "equipment_type.type LIKE ? OR " +
                            "current_leasing_shippingentity_default_address.full_address LIKE ? OR " +
                            "current_leasing_shippingentity.label LIKE ? OR " +
                            "current_leasing_billingentity.label LIKE ? OR " +
                            "warehouse_address.full_address LIKE ? OR " +
                            "category.label LIKE ? OR " +
                            "provider_entity_default_address.full_address LIKE ? OR " +
                            "provider_entity_default_address.label LIKE ? ) " +
                            "AND category.enabled = 1 " +
                            "AND equipment.creation = ?", arrayOf(param, param, param, param, param, param, param, param, param, param, param, if (creation) "1" else "0"))

                } else {
                    // Same query with a final category.category_id = ? filter, so its argument
                    // array has thirteen values, the category id last.
                    db.rawQuery("SELECT equipment.* " +
                            "FROM EQUIPMENT equipment " +
                            "JOIN equipment_type ON equipment.equipment_type = equipment_type.equipment_type_id " +
                            "JOIN EQUIPMENT_CATEGORY category ON equipment_type.category = category.category_id " +
                            "LEFT OUTER JOIN ENTITY provider_entity ON equipment.provider = provider_entity.entity_id " +
                            "LEFT OUTER JOIN ADDRESS provider_entity_default_address ON provider_entity.default_address = provider_entity_default_address.address_id " +
                            "LEFT OUTER JOIN EQUIPMENT_LEASE current_leasing ON equipment.current_leasing_id = current_leasing.lease_id " +
                            "LEFT OUTER JOIN ENTITY current_leasing_billingentity ON current_leasing.billing_entity_id = current_leasing_billingentity.entity_id " +
                            "LEFT OUTER JOIN ENTITY current_leasing_shippingentity ON current_leasing.shipping_entity_id = current_leasing_shippingentity.entity_id " +
                            "LEFT OUTER JOIN ADDRESS current_leasing_shippingentity_default_address ON current_leasing_shippingentity.default_address = current_leasing_shippingentity_default_address.address_id " +
                            "LEFT OUTER JOIN EQUIPMENT_WAREHOUSE warehouse ON equipment.warehouse = warehouse.warehouse_id " +
                            "LEFT OUTER JOIN ADDRESS warehouse_address ON warehouse.address = warehouse_address.address_id " +
                            "WHERE ( " +
                            "equipment.name LIKE ? OR " +
                            "equipment.serial_number LIKE ? OR " +
                            "equipment.description LIKE ? OR " +
                            "equipment_type.type LIKE ? OR " +
                            "current_leasing_shippingentity_default_address.full_address LIKE ? OR " +
                            "current_leasing_shippingentity.label LIKE ? OR " +
                            "current_leasing_billingentity.label LIKE ? OR " +
                            "warehouse_address.full_address LIKE ? OR " +
                            "category.label LIKE ? OR " +
                            "provider_entity_default_address.full_address LIKE ? OR " +
                            "provider_entity_default_address.label LIKE ? ) " +
                            "AND category.enabled = 1 " +
                            "AND equipment.creation = ? " +
                            "AND category.category_id = ?", arrayOf(param, param, param, param, param, param, param, param, param, param, param, if (creation) "1" else "0", category))
                }
            }

            return o_2.w(Equipment::class.java, c)
        }

        /**
         * Upserts one server equipment into the local database and returns it, or returns null
         * when "_id" is empty or the record is archived or deleted. Related types, entities,
         * leases and warehouses are saved first, so the ids stored on the equipment point at local
         * rows. "name" and "company" are read without defaults, so a payload missing either
         * throws.
         */
        fun fromJson(jsonObject: JsonObject): Equipment? {

            val extId = ApiDataHelper.optString(jsonObject, "_id")
            if (TextUtils.isEmpty(extId)) return null

            // An existing local record is reused and overwritten, so its rowId is kept and fields
            // the payload omits, such as warranty or currentLocation, keep their stored values.
            var equipment = EquipmentDao.findByRemoteId(extId!!) as Equipment?

            if (ApiDataHelper.optBoolean(jsonObject, "isArchived", false) || ApiDataHelper.optBoolean(jsonObject, "isDeleted", false)) {
                if (equipment != null) EquipmentDao.deleteRecord(equipment)
                return null
            }

            if (equipment == null) {
                equipment = Equipment()
            }

            equipment.equipmentId = jsonObject["_id"].asString
            equipment.name = jsonObject["name"].asString
            equipment.description = ApiDataHelper.optString(jsonObject, "description")
            equipment.entryDate = ApiDataHelper.optString(jsonObject, "entryDate")
            equipment.serialNumber = ApiDataHelper.optString(jsonObject, "serialNumber")
            equipment.wear = ApiDataHelper.optString(jsonObject, "wear")
            equipment.companyId = jsonObject["company"].asString
            equipment.status = ApiDataHelper.optString(jsonObject, "status")

            // Custom fields, image, files and fluidtech are stored as raw JSON. A missing key
            // clears the stored value instead of keeping the old one.
            val customFields = jsonObject["customFields"]
            equipment.customFields = if (customFields != null) JsonValue(customFields) else null

            // Without a warranty object both dates stay as they were on a reused record.
            val warranty = ApiDataHelper.optObject(jsonObject, "warranty")
            if (warranty != null) {
                equipment.warrantyStart = ApiDataHelper.optString(warranty, "start")
                equipment.warrantyEnd = ApiDataHelper.optString(warranty, "end")
            }

            equipment.isArchived = ApiDataHelper.optBoolean(jsonObject, "isArchived", false)
            equipment.isDeleted = ApiDataHelper.optBoolean(jsonObject, "isDeleted", false)

            val image = jsonObject["image"]
            equipment.image = if (image != null) JsonValue(image) else null

            val files = jsonObject["files"]
            equipment.files = if (files != null) JsonValue(files) else null

            val fluidtech = jsonObject["fluidtech"]
            equipment.fluidtech = if (fluidtech != null) JsonValue(fluidtech) else null

            equipment.updatedAt = ApiDataHelper.optString(jsonObject, "updatedAt")

            // The type may arrive populated or as a bare id. An object is upserted into the type
            // table and its id stored, a string is stored as it is, and a missing type clears the
            // field.
            val type = ApiDataHelper.optElement(jsonObject, "type")
            if (type == null) {
                equipment.equipmentType = null
            } else if (type.isJsonObject) {
                val typeOj = type.asJsonObject
                val typeExtId = ApiDataHelper.optString(typeOj, "_id")
                // Looked up by the nested "_id". A type object without "_id" throws here.
                var equipmentType = EquipmentTypeDao.findByRemoteId(typeExtId!!) as EquipmentType?
                if (equipmentType == null) {
                    equipmentType = EquipmentType()
                }
                equipmentType.fromJson(type.asJsonObject)
                EquipmentTypeDao.saveRecord(equipmentType)
                equipment.equipmentType = equipmentType.equipmentTypeId
            } else if (type.isJsonPrimitive) {
                equipment.equipmentType = type.asString
            }

            // The provider object is upserted as an entity and only its entity id is kept on the
            // equipment. Without a provider object the previous provider stays.
            val provider = ApiDataHelper.optObject(jsonObject, "provider")
            if (provider != null) {
                val p = EntityFactory.upsertEntity(provider)
                equipment.provider = p!!.entityId
            }

            val currentLeasingJson = ApiDataHelper.optObject(jsonObject, "currentLeasing")
            val warehouseJson = ApiDataHelper.optObject(jsonObject, "warehouse")

            // A current lease and a warehouse are mutually exclusive. A lease wins and clears the
            // warehouse, a warehouse alone clears the lease, and neither clears both.
            if (currentLeasingJson != null) {

                // An existing lease row with the same id is reused and every listed field is
                // overwritten from the payload, including the equipment link.
                val lease = LeaseDao.findById(currentLeasingJson["_id"].asString) ?: Lease()
                val leaseUpdatedAt = ApiDataHelper.optString(currentLeasingJson, "updatedAt")
                lease.equipmentId = equipment.equipmentId
                lease.leaseId = currentLeasingJson["_id"].asString
                lease.beginAt = ApiDataHelper.optString(currentLeasingJson, "beginAt")
                lease.endAt = ApiDataHelper.optString(currentLeasingJson, "endAt")
                lease.type = ApiDataHelper.optString(currentLeasingJson, "type")
                lease.companyId = ApiDataHelper.optString(currentLeasingJson, "company")
                lease.files = if (currentLeasingJson.has("files")) JsonValue(currentLeasingJson["files"]) else null
                lease.isArchived = ApiDataHelper.optBoolean(currentLeasingJson, "isArchived", false)
                lease.isDeleted = ApiDataHelper.optBoolean(currentLeasingJson, "isDeleted", false)
                lease.version = ApiDataHelper.optInt(currentLeasingJson, "__v", 0)
                lease.contractStart = ApiDataHelper.optString(currentLeasingJson, "contractStart")
                lease.contractEnd = ApiDataHelper.optString(currentLeasingJson, "contractEnd")
                lease.description = ApiDataHelper.optString(currentLeasingJson, "description")
                val leaseWarranty = currentLeasingJson["warranty"]
                lease.warranty = leaseWarranty?.toString()
                lease.updatedAt = leaseUpdatedAt

                val billingEntity = ApiDataHelper.optObject(currentLeasingJson, "billingEntity")
                if (billingEntity != null) {
                    // Billing and shipping entities are upserted first so the lease stores their
                    // local entity ids.
                    lease.billingEntityId = EntityFactory.upsertEntity(billingEntity)!!.entityId
                }
                val shippingEntity = ApiDataHelper.optObject(currentLeasingJson, "shippingEntity")
                if (shippingEntity != null) {
                    lease.shippingEntityId = EntityFactory.upsertEntity(shippingEntity)!!.entityId
                }

                // The lease is saved before the equipment, so currentLeasingId refers to a stored
                // lease.
                LeaseDao.saveRecord(lease)
                equipment.currentLeasingId = lease.leaseId
                equipment.warehouse = null

            } else if (warehouseJson != null) {

                equipment.currentLeasingId = null

                val warehouseExtId = warehouseJson["_id"].asString
                // Looked up by the warehouse's server id, or a new empty warehouse when none is
                // stored.
                var warehouse = DatabaseQueries.findEquipmentWarehouse(warehouseExtId) ?: EquipmentWarehouse()
                val warehouseUpdatedAt = warehouseJson["updatedAt"].asString
                // Rewritten only when no stamp is stored or the incoming stamp sorts later as a
                // string. That follows time order only when both stamps share one fixed-width
                // format. An up-to-date warehouse is left untouched, and only its id is linked
                // below.
                if (warehouse.updatedAt == null || warehouse.updatedAt!! < warehouseUpdatedAt) {

                    var warehouseAddressObj: JsonObject? = null
                    try {
                        // A missing, null or non-object address leaves warehouseAddressObj null,
                        // so the address is not touched.
                        val warehouseAddressTemp = warehouseJson["address"]?.takeIf { it !is JsonNull }
                        warehouseAddressObj = warehouseAddressTemp?.asJsonObject
                    } catch (ex: Exception) {
                    }

                    if (warehouseAddressObj != null) {
                        val address = ApiDataHelper.findAddressById(warehouseJson, warehouseJson["_id"].asString)
                        warehouse.address = address!!.remoteId
                    }

                    warehouse.label = warehouseJson["label"].asString
                    warehouse.warehouseId = warehouseJson["_id"].asString
                    warehouse.companyId = warehouseJson["company"].asString
                    warehouse.updatedAt = warehouseUpdatedAt

                    Z3_2.m(warehouse)
                }

                // Set in both branches, from the stored row when it was already current, or from
                // the fields just written.
                equipment.warehouse = warehouse.warehouseId


            } else {
                equipment.currentLeasingId = null
                equipment.warehouse = null
            }

            // current location
            var location: JsonObject? = null
            try {
                // Same tolerant read as the warehouse address. A missing, null or non-object
                // currentLocation keeps the previous value instead of clearing it.
                val locationTemp = jsonObject["currentLocation"]?.takeIf { it !is JsonNull }
                location = locationTemp?.asJsonObject
            } catch (ex: Exception) {
            }

            if (location != null) {
                val entity = EntityFactory.upsertEntity(location)
                equipment.currentLocation = entity!!.entityId
            }

            // The equipment is saved last, after every row it references has been upserted.
            EquipmentDao.saveRecord(equipment)
            return equipment
        }

        /**
         * Groups equipment by their type, in first-seen order thanks to the linked map. For A(t1),
         * B(t2), C(t1) it returns [(t1, 2, [A, C]), (t2, 1, [B])]. Items whose type is not stored
         * share a single null-keyed group. Every element must be an Equipment with a non-null
         * equipmentType, or the cast or the !! throws.
         */
        fun groupByType(equipments: ArrayList<*>): ArrayList<Pair<EquipmentTypeInfo, List<*>?>> {

            val map = linkedMapOf<EquipmentType?, ArrayList<Any?>>()
            equipments.forEach { eq ->
                val equipment = eq as Equipment
                val equipmentType = EquipmentTypeDao.findByRemoteId(equipment.equipmentType!!) as EquipmentType?
                var list = map[equipmentType]
                if (list == null) {
                    list = arrayListOf()
                }
                list.add(equipment)
                map[equipmentType] = list
            }

            return map.entries.map { e -> Pair<EquipmentTypeInfo, List<*>?>(EquipmentTypeInfo(e.key, e.value.size), e.value) }.toCollection(ArrayList())
        }

        /**
         * Checks required custom fields and appends "customFields.<key>" to messages for each
         * failure. isEditions is true when the payload has no equipment_id. In that case required
         * fields come from the payload's "type" and all of them are checked. Otherwise they come
         * from that equipment's custom fields and only keys present in the payload are checked.
         */
        @JvmStatic
        fun validateCustomFields(jsonObject: JsonObject, messages: ArrayList<String>): Boolean {

            val isEditions = jsonObject.has("equipment_id").not()

            val cf = if (isEditions) {
                var type: String? = null
                try {
                    val typeTemp = jsonObject["type"]?.takeIf { it !is JsonNull }
                    type = typeTemp?.asString
                } catch (ex: Exception) {
                }
                // Only fields whose options object has required = true are kept. Fields without
                // options are never required. A missing or null "type" throws on the !!.
                CustomFieldDao.findByEquipmentType(type!!)!!
                    .filter { cf ->
                        val options = cf.options?.let { it.jsonElement.asJsonObject }
                        if (options == null) false else ApiDataHelper.optBoolean(options, "required", false)
                    }

            } else {
                var equipmentId: String? = null
                try {
                    val equipmentIdTemp = jsonObject["equipment_id"]?.takeIf { it !is JsonNull }
                    equipmentId = equipmentIdTemp?.asString
                } catch (ex: Exception) {
                }
                CustomFieldDao.findCustomFields(equipmentId!!, "Equipment")
                    .filter { cf ->
                        val options = cf.options?.let { it.jsonElement.asJsonObject }
                        if (options == null) false else ApiDataHelper.optBoolean(options, "required", false)
                    }
            }

            // No required custom field means the payload is valid without looking at its
            // customFields object.
            if (cf.isEmpty())
                return true

            // A missing, null or non-object customFields is treated as an empty object, so every
            // required field counts as missing.
            var customFields: JsonObject? = null
            try {
                val customFieldsTemp = jsonObject["customFields"]?.takeIf { it !is JsonNull }
                customFields = customFieldsTemp?.asJsonObject
            } catch (ex: Exception) {
            }
            if (customFields == null) {
                customFields = JsonObject()
            }

            val keys = customFields.entrySet().associate { e -> e.key to e.value }.toMutableMap()
            var isValid = true

            cf.forEach { f ->

                if (!isEditions && !keys.containsKey(f.key))
                    // Partial payloads are allowed when equipment_id is present. An omitted
                    // required field is not reported.
                    return@forEach

                val key = f.key

                // A field fails when it is absent, JSON null, an object or array, or a primitive
                // whose string form is empty. With {"color": ""}, a required "color" fails and
                // "customFields.color" is added.
                if (!keys.containsKey(key) || customFields[key] is JsonNull || customFields[key] !is JsonPrimitive || customFields[key].asString.isEmpty()) {
                    // File-type fields are exempt, so a required file never produces a message
                    // here.
                    if ("file".equals(f.type, ignoreCase = true).not()) {
                        messages.add("customFields." + f.key)
                        isValid = false
                    }
                }
            }

            return isValid
        }

        /**
         * Validates the four REQUIRED_FIELDS at the top level, reporting each failing key by its
         * bare name. With equipment_id present, only keys included in the payload are checked. For
         * example, {"equipment_id": "x", "name": ""} reports only "name".
         */
        @JvmStatic
        fun validateRequiredFields(jsonObject: JsonObject, messages: ArrayList<String>): Boolean {

            val isEditions = jsonObject.has("equipment_id").not()
            val keys = jsonObject.entrySet().associate { e -> e.key to e.value }.toMutableMap()
            var isValid = true

            REQUIRED_FIELDS.forEach {

                if (!isEditions && !keys.containsKey(it))
                    return@forEach

                val key = it

                // Numbers and booleans pass, because their string form is non-empty. An entryDate
                // of 5 reads as "5".
                if (!keys.containsKey(key) || jsonObject[key] is JsonNull || jsonObject[key] !is JsonPrimitive || jsonObject[key].asString.isEmpty()) {
                    messages.add(key)
                    isValid = false
                }
            }

            // Kotlin's infix and does not short-circuit, so custom fields are still validated and
            // their messages added even after a required field has failed.
            return isValid and validateCustomFields(jsonObject, messages)
        }
    }
}
