/*
 * Holds static helpers that the app's sync workers and screens call. A family of lenient Gson
 * readers is built on optElement, which treats a missing key and JSON null alike. Blocking server
 * syncs fetch fluid equipment types, intervention types with their diagram files, absences and
 * order tickets through ApiClientFactory session clients and write the results to the local
 * database. Other helpers save photos, post notifications, and read or fill date and time inputs.
 * The sync methods call execute() and throw ResponseFailureException on a non-success response, so
 * they have to run on a background thread.
 */
package app.json

import account.Company
import android.app.PendingIntent
import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.timetracking.sync.PagedApiRequest
import app.sync2.EntitySyncTask
import app.badge.AnalyticsTracker
import app.badge.CursorInitializer
import events.EventBus
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import app.dao.DatabaseQueries
import fluid.dao.FluidEquipmentTypeDao
import app.request.SpecialRequestCallback
import fr.cytelix.alia.activity.MealHotelResult
import fr.cytelix.alia.activity.SummaryMealHotel
import fr.cytelix.alia.activity.TimeTrackingByType
import fr.cytelix.alia.model.Absence
import fr.cytelix.alia.model.AbsenceUtils
import fr.cytelix.alia.model.AliaTimeTrackingRange
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import fr.cytelix.alia.worker.DownloadAbsencesWorker
import fr.cytelix.basemodule.controller.BaseStepsActivity
import fr.cytelix.basemodule.controller.StepsActivity
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.basemodule.utils.exception.APIErrorException
import fr.cytelix.fluidtech.activity.CreateEquipmentTypeActivity
import fr.cytelix.fluidtech.model.FluidEquipmentType
import fr.cytelix.fluidtech.model.FluidType
import app.compat.ErrorLogger
import fr.cytelix.solica.activity.ViewHolder
import fr.cytelix.solica.databinding.SoliSingleTextBinding
import fr.cytelix.solica.interventions.aled.TicketsActivity
import fr.cytelix.solica.interventions.process.components.diagram.Diagram
import fr.cytelix.solica.model.Address
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.AledTicket
import fr.cytelix.solica.model.Photo
import fr.cytelix.solica.model.StepType
import fr.cytelix.solica.model.Type
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.model.dao.AledTicketDao
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.model.dao.TypeDao
import fr.cytelix.solica.model.dao.TypeKey
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.FCM.FCMHandler
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.views.DateInputLayout
import fr.cytelix.solica.utils.views.TimeInputLayout
import fr.cytelix.solica.worker.DownloadTypesWorker
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import fr.cytelix.utils.UploadState
import fr.cytelix.utils.dao.RemoteElementDao
import function.Mapper
import kotlinx.coroutines.y_2
import androidx.core.app.NotificationCompat
import okhttp3.ResponseBody
import remote.RemoteType
import retrofit2.Response
import sorting.SortComparator
import sync.DiagramSync
import ui.ViewInflater
import app.support.ValueHolder
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Maps a system property name to its value; also holds the JSON, sync and notification helpers.
class ApiDataHelper() : Mapper {

    /**
     * kind and variant are accepted but not stored, so the object is the same as one made with no
     * arguments.
     */
    constructor(kind: Int) : this()

    /**
     * Both arguments are ignored, as in the one-argument constructor.
     */
    constructor(kind: Int, variant: Int) : this()

    /**
     * The cast is to a non-null String, so a null or non-String argument throws instead of
     * returning null. A property that isn't set yields null.
     */
    override fun apply(property: Any?): Any? {
        return System.getProperty(property as String)
    }

    // Lazily creates the shared tracker (double-checked locking).
    fun getInstance(): AnalyticsTracker {
        // Once a tracker has been stored, this lock-free read returns it without entering the
        // synchronized block.
        val current = AnalyticsTracker.instance
        if (current != null) {
            return current
        }
        // The second read under the lock matters when two threads both saw null above. The thread
        // that enters second finds the first thread's tracker and returns it instead of replacing
        // it.
        synchronized(AnalyticsTracker) {
            var tracker = AnalyticsTracker.instance
            if (tracker == null) {
                tracker = AnalyticsTracker()
                AnalyticsTracker.instance = tracker
            }
            return tracker
        }
    }

    /** The shared tracker, as getInstance() gives it; Kotlin callers read it as a property. */
    val instance: AnalyticsTracker
        /**
         * A plain getter for this property would also get the JVM name getInstance(), clashing
         * with the function above; the JvmName gives Java callers currentTracker() instead.
         */
        @JvmName("currentTracker") get() = getInstance()

    /** Makes sure the shared tracker exists before something is reported through it. */
    fun prepare(): AnalyticsTracker = getInstance()

    companion object {

        @JvmStatic
        @Throws(ResponseFailureException::class)
        fun syncFluidEquipmentTypes(userId: Long, context: Context, userCompany: Company) {
            // Requests every equipment type with an empty query map. A non-success response throws
            // before the body is read, and nothing local is changed.
            val r = ApiClientFactory.createApiWithSession(context, userCompany.urlFor(AppModule.FLUIDTECH))
                .getEquipmentTypes(HashMap()).execute()
            if (!r.isSuccessful) {
                throw ResponseFailureException(r)
            }
            val body = r.body()
            // A null body fails at the !!. An array element that isn't an object makes
            // asJsonObject throw, which ends the sync before the final delete runs.
            val array = N5_2.s(body!!.charStream()).asJsonArray
            // Collects the remote ids that were saved in this run and hands them to the DAO at the
            // end along with the user id.
            val uploadedTypeIdList = ArrayList<String>()
            for (e in array) {
                val typeObject = e.asJsonObject
                val equipmentTypeId = optString(typeObject, "_id")
                var storedId: String? = null
                // Only entries that have an _id and are neither archived nor deleted are stored; a
                // missing flag counts as false. For example, entries A (active), B (isArchived
                // true) and C (no _id) leave the list as [A].
                if (equipmentTypeId != null
                    && !optBooleanOrDefault(typeObject, "isArchived", false)
                    && !optBooleanOrDefault(typeObject, "isDeleted", false)
                ) {
                    val d = FluidEquipmentTypeDao.instance
                    // The lookup is scoped to this user, so a later sync updates the same row
                    // instead of adding a second one. A new record starts from id 0 with the user
                    // id set.
                    var stored: FluidEquipmentType? = d.findByRemoteIdForUser(equipmentTypeId, userId) as FluidEquipmentType?
                    if (stored == null) {
                        stored = FluidEquipmentType(0)
                        stored.userId = userId
                    }
                    stored.equipmentTypeId = optString(typeObject, "_id")
                    stored.type = optString(typeObject, "type")
                    stored.categoryId = optString(typeObject, "category")
                    stored.companyId = optString(typeObject, "company")
                    d.saveRecord(stored)
                    storedId = stored.equipmentTypeId
                }
                // storedId is set only when the entry passed the filter and was saved, so skipped
                // entries never reach the list.
                if (storedId != null) {
                    uploadedTypeIdList.add(storedId)
                }
            }
            // Runs after the loop so it sees the complete list of kept ids; an archived or deleted
            // type is never in it.
            FluidEquipmentTypeDao.instance.deleteNotInListClause(userId, uploadedTypeIdList)
        }

        @JvmStatic
        @Throws(ResponseFailureException::class)
        fun createEquipmentType(
            userId: Long,
            activity: CreateEquipmentTypeActivity,
            userCompany: Company,
            name: String?
        ): String {
            // This client is used only for the create call further down; the categories request
            // builds its own client.
            val b = ApiClientFactory.createApiWithSession(activity, userCompany.urlFor(AppModule.FLUIDTECH))
            val rCategories =
                ApiClientFactory.createApiWithSession(activity, userCompany.urlFor(AppModule.FLUIDTECH)).initFluidCategories().execute()
            if (!rCategories.isSuccessful) {
                throw ResponseFailureException(rCategories)
            }
            // The new type is filed under the _id of the object the categories call returns. If
            // that object lacks _id, get returns null and .asString throws a NullPointerException.
            val categories = N5_2.s(rCategories.body()!!.charStream()).asJsonObject
            val defaultCategoryId = categories.get("_id").asString
            // Produces {"category": id, "type": name}. A null name is stored by Gson as JSON null.
            val data = JsonObject().apply {
                addProperty("category", defaultCategoryId)
                addProperty("type", name)
            }
            val r = b.createEquipmentType(data).execute()
            if (!r.isSuccessful) {
                throw ResponseFailureException(r)
            }
            // The id of the created type is read from the _id of the create response.
            val equipmentTypeId = N5_2.s(r.body()!!.charStream()).asJsonObject
                .get("_id").asString
            // Re-syncs so the local table contains the new type before its id is returned. A
            // failure here throws even though the server has already created the type.
            syncFluidEquipmentTypes(userId, activity, userCompany)
            return equipmentTypeId
        }

        @JvmStatic
        fun optBoolean(jsonObject: JsonObject, key: String): Boolean? {
            // Returns null for a missing key, a JSON null or a value Gson cannot convert, and any
            // conversion exception is swallowed. Gson parses a string primitive, so "true" gives
            // true and any other text gives false rather than null.
            try {
                val o = optElement(jsonObject, key)
                if (o != null) {
                    return o.asBoolean
                }
            } catch (ignore: Exception) {
            }
            return null
        }

        @JvmStatic
        fun optBooleanOrDefault(jsonObject: JsonObject, key: String, defaultValue: Boolean): Boolean {
            // Falls back only when optBoolean returned null, so a stored false is kept.
            return optBoolean(jsonObject, key) ?: defaultValue
        }

        /** The value, or defaultValue when the key is missing or not a boolean. */
        @JvmStatic
        fun optBoolean(jsonObject: JsonObject, key: String, defaultValue: Boolean): Boolean =
            optBooleanOrDefault(jsonObject, key, defaultValue)

        @JvmStatic
        fun optDouble(jsonObject: JsonObject, key: String): Double? {
            // A numeric string such as "1.5" converts to 1.5. Text such as "abc" throws
            // NumberFormatException, which is caught, so the result is null.
            try {
                val o = optElement(jsonObject, key)
                if (o != null) {
                    return o.asDouble
                }
            } catch (ignore: Exception) {
            }
            return null
        }

        @JvmStatic
        fun optDoubleOrDefault(jsonObject: JsonObject, key: String, defaultValue: Double): Double {
            // Falls back only on null, so a stored 0.0 is returned as is.
            return optDouble(jsonObject, key) ?: defaultValue
        }

        /** The value, or defaultValue when the key is missing or not a number. */
        @JvmStatic
        fun optDouble(jsonObject: JsonObject, key: String, defaultValue: Double): Double =
            optDoubleOrDefault(jsonObject, key, defaultValue)

        @JvmStatic
        fun optFloat(jsonObject: JsonObject, key: String): Float? {
            // Same null rules as optDouble, converting with Gson's asFloat.
            try {
                val o = optElement(jsonObject, key)
                if (o != null) {
                    return o.asFloat
                }
            } catch (ignore: Exception) {
            }
            return null
        }

        @JvmStatic
        fun optFloatOrZero(jsonObject: JsonObject, key: String): Float {
            // A missing or unreadable value and a stored 0 both come back as 0f, so callers cannot
            // tell them apart.
            return optFloat(jsonObject, key) ?: 0f
        }

        @JvmStatic
        fun optInt(jsonObject: JsonObject, key: String): Int? {
            // A string such as "2.7" fails Integer parsing and yields null through the catch.
            try {
                val o = optElement(jsonObject, key)
                if (o != null) {
                    return o.asInt
                }
            } catch (ignore: Exception) {
            }
            return null
        }

        @JvmStatic
        fun optIntOrDefault(jsonObject: JsonObject, key: String, def: Int): Int {
            // def is used only when optInt returned null.
            return optInt(jsonObject, key) ?: def
        }

        /** The value, or def when the key is missing or not a number. */
        @JvmStatic
        fun optInt(jsonObject: JsonObject, key: String, def: Int): Int = optIntOrDefault(jsonObject, key, def)

        @JvmStatic
        @Throws(ResponseFailureException::class)
        fun syncInterventionTypes(
            userId: Long,
            context: Context, userCompany: Company, force: Boolean
        ) {
            // Collects the diagrams of every type downloaded below, for the optional DiagramSync
            // and the final file download.
            val allDiagrams = ArrayList<Diagram>()
            // Holds the exact (id, revision) pairs that interventions pin and that are missing
            // locally.
            val missingTypes = ArrayList<RemoteType>()
            // Every type id to ask the server about. It can hold an id more than once when
            // interventions pin several revisions of it.
            val requiredTypeIdList = ArrayList<String>()
            // The AnalyticsTracker companion itself, passed to ErrorLogger and used to make sure
            // the tracker exists before logging.
            val trackerProvider = AnalyticsTracker

            // 1 : take all interventions types and revisions (can be null) requested in interventions list
            val missingTypeKeys = ArrayList<TypeKey>()
            // Any failure in this scan is logged at the catch, and the sync goes on with the keys
            // gathered so far.
            try {
                val readableDatabase = JobApplication.instance.database.readableDatabase
                readableDatabase.rawQuery(
                    "SELECT type_id, type_revision, type_id || COALESCE(type_revision, -1) AS uniq, id_intervention FROM INTERVENTION intervention WHERE user = ? AND uniq NOT IN (select type_id || revision as uniq from type) GROUP BY uniq",
                    arrayOf(userId.toString())
                )
                    .use { cursor ->
                        while (cursor.moveToNext()) {
                            // A null type_id makes the !! throw. The catch below logs it, and the
                            // scan stops at that row.
                            val requiredTypeId =
                                o_2.u(cursor, cursor.getColumnIndex("TYPE_ID"))!!
                            var requiredRevision: Int? =
                                o_2.n(cursor, cursor.getColumnIndex("TYPE_REVISION"))
                            // Turns the -1 that COALESCE put in for a missing revision, or any
                            // lower value, back into null, meaning no revision is pinned.
                            if (requiredRevision == null || requiredRevision <= -1) {
                                requiredRevision = null
                            }
                            val typeKey = TypeKey(requiredTypeId, requiredRevision)
                            // Makes sure the shared tracker exists before the static log call.
                            trackerProvider.getInstance()
                            AnalyticsTracker.logMessage(
                                "intervention : " + o_2.u(cursor, cursor.getColumnIndex("ID_INTERVENTION")) + " " +
                                        "require type id " + requiredTypeId + " with revision " + requiredRevision
                            )
                            // The query groups by the combined id and revision, so each pair
                            // appears once.
                            missingTypeKeys.add(typeKey)
                        }
                    }
            } catch (e: Exception) {
                ErrorLogger.log(trackerProvider, e)
            }
            // transform missing types keys to remote element (revision can be null)
            for (typeKey in missingTypeKeys) {
                // Only pairs with a revision become RemoteType entries, but every id goes into the
                // list that is queried on the server.
                val revision = typeKey.revision
                val typeId = typeKey.typeId
                if (revision != null) {
                    missingTypes.add(RemoteType(typeId, revision))
                }
                requiredTypeIdList.add(typeId)
            }

            // 2 : add the default types of this company, the on-call ones first downloaded with their diagrams
            EntitySyncTask(allDiagrams, ApiClientFactory.createApiWithSession(context, userCompany.urlFor(AppModule.SOLI)), userCompany).sync(null)
            // On-call types of the company are added unless the id is already listed. A null
            // typeId throws at the !!.
            for (defaultType in TypeDao.instance.findOnCallByCompany(userCompany.companyId)) {
                if (!requiredTypeIdList.contains(defaultType.typeId)) {
                    requiredTypeIdList.add(defaultType.typeId!!)
                }
            }

            // 3 : take all required type ids
            val rTypes = ArrayList<RemoteType>()
            // When no id is required, the server query is skipped and rTypes stays empty.
            if (!requiredTypeIdList.isEmpty()) {
                val b = ApiClientFactory.createApiWithSession(context, userCompany.urlFor(AppModule.SOLI))
                // Builds {"select": "_id __v isArchived isDeleted", "conditions": {"_id": {"$in":
                // [ids]}}, "archived": "both", "deleted": "both"}, so archived and deleted types
                // are returned too.
                val typesConditionList = JsonArray()
                for (requiredTypeId in requiredTypeIdList) {
                    typesConditionList.add(requiredTypeId)
                }
                val typesInConditions = JsonObject()
                // The backslash keeps Kotlin from reading $in as a string template, so the key is
                // literally $in.
                typesInConditions.add("\$in", typesConditionList)
                val conditions = JsonObject()
                conditions.add("_id", typesInConditions)
                val data = JsonObject()
                data.addProperty("select", "_id __v isArchived isDeleted")
                data.add("conditions", conditions)
                data.addProperty("archived", "both")
                data.addProperty("deleted", "both")
                // Each object that loadAll returns is read for its _id and __v fields.
                val objects = PagedApiRequest(data, b).loadAll()
                for (typeObject in objects) {
                    val typeId: String? = optString(typeObject, "_id")
                    val revision: Int? = optInt(typeObject, "__v")
                    // Entries with an empty or missing _id, or without an integer __v, are
                    // skipped.
                    if (!TextUtils.isEmpty(typeId) && revision != null) {
                        rTypes.add(RemoteType(typeId!!, revision))
                    }
                }
            }
            // Keeps only the server's (id, __v) pairs that have no matching row in the local type
            // table.
            val rTypesUnknown = ArrayList<RemoteType>()
            for (rType in rTypes) {
                // Looks for a local row with this exact id and revision.
                if (TypeDao.instance.findByTypeIdAndRevision(rType.typeId, rType.revision) == null) {
                    rTypesUnknown.add(rType)
                }
            }

            // 4: merge missing types and unknown types
            val rTypesAll = rTypesUnknown.toMutableList()
            // The merged list can hold the same pair twice, which the distinct() below relies on
            // RemoteType equality to collapse.
            rTypesAll.addAll(missingTypes)

            // 5: download all types, latest revision for the remote ones
            val typesToDownload = rTypesAll.distinct().map { type ->
                if (rTypes.contains(type)) {
                    // Pairs from the server listing are fetched by id at the latest revision,
                    // while pinned pairs found only in missingTypes keep their revision. Example:
                    // an intervention pins t1 at revision 2 and the server reports t1 at __v 5.
                    // The result is t1 downloaded at latest and at version 2.
                    TypeKey(type.typeId, null)
                } else {
                    TypeKey(type.typeId, type.revision)
                }
            }
            for (typeKey in typesToDownload) {
                val revision = typeKey.revision
                val typeId = typeKey.typeId
                // A null revision uses getType; otherwise getTypeVersion takes the revision as a
                // string. Both pass DownloadTypesWorker.paths.
                if (revision == null) {
                    val r = ApiClientFactory.createApiWithSession(context, userCompany.urlFor(AppModule.SOLI))
                        .getType(typeId, DownloadTypesWorker.paths).execute()
                    if (!r.isSuccessful) {
                        // The first failed download throws, which skips the remaining types and
                        // both diagram steps.
                        throw ResponseFailureException(r)
                    }
                    // Parses the type and appends the diagrams found for it to allAllDiagrams.
                    addTypesFromResponse(r, allDiagrams)
                } else {
                    val r = ApiClientFactory.createApiWithSession(context, userCompany.urlFor(AppModule.SOLI))
                        .getTypeVersion(typeId, revision.toString(), DownloadTypesWorker.paths).execute()
                    if (!r.isSuccessful) {
                        throw ResponseFailureException(r)
                    }
                    addTypesFromResponse(r, allDiagrams)
                }
            }

            // Only a forced sync runs DiagramSync over the collected diagrams. The argument 10 is
            // passed as is.
            if (force) {
                val b = ApiClientFactory.createApiWithSession(context, userCompany.urlFor(AppModule.SOLI))
                DiagramSync(allDiagrams, b, userCompany).execute(10)
            }
            // Diagram file failures are logged instead of thrown, so they do not undo or fail the
            // type sync that already finished.
            try {
                if (!allDiagrams.isEmpty()) sendDiagrams(
                    context,
                    userCompany,
                    allDiagrams
                )
            } catch (e: Exception) {
                ErrorLogger.log(trackerProvider, e)
            }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun downloadAbsence(context: Context, userCompany: Company, absenceId: String) {
            // The populate value is cast to JsonElement; any other type fails with
            // ClassCastException before the request is sent.
            val b = ApiClientFactory.createApiWithSession(context, userCompany.urlFor(AppModule.ALIA))
            val r = b.getAbsence(
                absenceId,
                DownloadAbsencesWorker.jsonPopulateAbsence.value as JsonElement
            ).execute()
            if (!r.isSuccessful) {
                throw ResponseFailureException(r)
            }
            // The user is looked up only after a successful response. When no user is found, the
            // body is closed so OkHttp can release the connection, and then the exception is
            // thrown.
            val user = DatabaseQueries.findUserForCompany(userCompany)
            val userId = user?.id
            if (userId == null) {
                r.body()?.close()
                throw Exception("User is null")
            }
            // A null body fails at the !!. The parsed object is imported for the local user id.
            val obj = N5_2.s(r.body()!!.charStream()).asJsonObject
            AbsenceUtils.importAbsence(obj, userId)
        }

        @JvmStatic
        fun findAddressById(jsonObject: JsonObject, id: String): Address {
            // Reuses the stored address with this id or starts an empty one, then overwrites it
            // from JSON.
            var address = DatabaseQueries.findAddress(id)
            if (address == null) address = Address()
            address.fromJson(jsonObject)
            // Set after fromJson, so the id argument takes precedence over any id in the JSON. The
            // record then goes through Z3_2.m before it is returned.
            address.remoteId = id
            Z3_2.m(address)
            return address
        }

        @JvmStatic
        fun saveTimeTrackingRanges(jsonObject: JsonObject, timeTrackingId: Long) {
            // A missing or null events field, or one that isn't an array, returns without
            // inserting anything.
            var arr: JsonArray? = null
            try {
                val value = jsonObject.get("events")
                if (value != null && value !is JsonNull) {
                    arr = value.asJsonArray
                }
            } catch (ignore: Exception) {
            }
            if (arr == null) return

            // load ranges
            for (e in arr) {
                // A non-object element throws here without being caught, so ranges inserted
                // earlier in the loop stay in the table.
                val rangeObject = e.asJsonObject
                // A missing type is stored as an empty string, not null.
                val typeId = optString(rangeObject, "type") ?: ""
                // Each event becomes a new range with id 0 for this time tracking id.
                val range = AliaTimeTrackingRange(0)
                range.timeTrackingId = timeTrackingId
                range.typeId = typeId
                val start = optString(rangeObject, "start")
                run {
                    // A missing start leaves range.start null. Otherwise the parsed Date's instant
                    // is taken at UTC, so the LocalDateTime holds the UTC clock time, not the
                    // device's local time.
                    val date = if (start == null) null else q0_2.o(start)
                    range.start = if (date == null) null else LocalDateTime.from(
                        date.toInstant().atOffset(
                            ZoneOffset.UTC
                        )
                    )
                }
                val end = optString(rangeObject, "end")
                run {
                    // end is converted in the same way as start, with the same null handling.
                    val date = if (end == null) null else q0_2.o(end)
                    range.end = if (date == null) null else LocalDateTime.from(
                        date.toInstant().atOffset(
                            ZoneOffset.UTC
                        )
                    )
                }
                // When the event has no night flag, the value the new range already holds is kept.
                range.night = optBooleanOrDefault(rangeObject, "night", range.night)
                val jCustomFields = optObject(rangeObject, "customFields")
                // customFields is wrapped in a JsonValue only when it is a JSON object; otherwise
                // it is stored as null.
                range.customFields = if (jCustomFields == null) null else JsonValue(jCustomFields)
                range.absenceId = optString(rangeObject, "absence")
                val interventions = optArray(rangeObject, "interventions")
                // A missing interventions array gives a null list. An element that isn't a
                // primitive makes asString throw, which is not caught here.
                val interventionList = interventions?.map { it.asString }?.let { ArrayList(it) }
                range.setInterventionList(interventionList)
                TimeTrackingRangeDao.instance.insert(range)
            }
        }

        @JvmStatic
        fun optLong(jsonObject: JsonObject, key: String): Long? {
            // Same null rules as optInt, converting with Gson's asLong.
            try {
                val o = optElement(jsonObject, key)
                if (o != null) {
                    return o.asLong
                }
            } catch (ignore: Exception) {
            }
            return null
        }

        @JvmStatic
        fun optArray(jsonObject: JsonObject, key: String): JsonArray? {
            // A key holding an object or a primitive yields null, because asJsonArray throws and
            // the exception is caught.
            try {
                val o = optElement(jsonObject, key)
                if (o != null) {
                    return o.asJsonArray
                }
            } catch (ignore: Exception) {
            }
            return null
        }

        @JvmStatic
        fun syncOrderTickets(
            userId: Long,
            context: TicketsActivity,
            userCompany: Company, orderId: String?
        ) {
            // Counts how many tickets linked to this order for this user are, or have a task, in
            // the UPLOADING state.
            val db = JobApplication.instance.database.readableDatabase
            var inProgress = false
            db.rawQuery(
                "SELECT COUNT(*) AS NB FROM ALED_TICKET TICKET LEFT OUTER JOIN ALED_TASK TASK ON TASK.TICKET_ID = TICKET.ID LEFT OUTER JOIN SOLI_ALED_ORDER_TICKET OT ON OT.TICKET_ID = TICKET.ID WHERE (TASK.UPLOAD_STATE = ? OR TICKET.UPLOAD_STATE = ?) AND OT.ORDER_ID = ? AND OT.USER_ID = ?",
                arrayOf(
                    "UPLOADING",
                    "UPLOADING",
                    orderId,
                    userId.toString()
                )
            ).use { cursor ->
                cursor.moveToFirst()
                // COUNT(*) returns exactly one row, so moveToFirst lands on it.
                inProgress = cursor.getInt(0) > 0
            }
            // If anything is still uploading, the method returns without fetching, so server data
            // cannot overwrite local changes that haven't been sent yet.
            if (inProgress) {
                return
            }

            // tickets
            val b = ApiClientFactory.createApiWithSession(context, userCompany.urlFor(AppModule.SOLI))
            // Requests {"path": "taskLists", "populate": {"path": "solicaTasks"}}, the shape
            // saveTickets reads: a taskLists array whose entries carry solicaTasks arrays.
            val data = JsonObject()
            data.addProperty("path", "taskLists")
            val populate = JsonObject()
            populate.addProperty("path", "solicaTasks")
            data.add("populate", populate)
            val r2 = b.getOrder(orderId, data, "taskLists").execute()
            if (!r2.isSuccessful) {
                throw ResponseFailureException(r2)
            }
            val orderObject = N5_2.s(r2.body()!!.charStream()).asJsonObject
            // A null body fails at the !! before anything is saved.
            saveTickets(orderObject, userId)
        }

        @JvmStatic
        fun saveTickets(jsonObject: JsonObject, userId: Long) {
            // A missing or null taskLists field, or one that isn't an array, becomes null.
            // ticketIds is then empty, but the order link step and deleteForUser still run.
            val taskLists: JsonArray? = try {
                var value: JsonElement? = jsonObject.get("taskLists")
                if (value == null || value is JsonNull) {
                    value = null
                }
                value?.asJsonArray
            } catch (e: Exception) {
                null
            }
            val ticketIds: List<Long>
            if (taskLists != null) {
                val tickets = ArrayList<AledTicket>()
                for (element in taskLists) {
                    // Entries that aren't JSON objects are skipped, as are objects without a
                    // string _id.
                    if (element !is JsonObject) continue
                    val ticketObject = element.asJsonObject
                    val remoteTicketId: String? = try {
                        var value: JsonElement? = ticketObject.get("_id")
                        if (value == null || value is JsonNull) {
                            value = null
                        }
                        value?.asString
                    } catch (e: Exception) {
                        null
                    }
                    if (remoteTicketId == null) continue
                    val trackerProvider = AnalyticsTracker
                    // Reads at most one stored ticket for this user and remote id by building a
                    // record through its no-argument constructor and CursorInitializer.init. If
                    // that fails, the error is logged and the ticket is treated as new.
                    var ticket: AledTicket? = JobApplication.instance.database.readableDatabase
                        .query(
                            "ALED_TICKET", null, "USER_ID = ? AND TICKET_ID = ?",
                            arrayOf(userId.toString(), remoteTicketId), null, null, null, "1"
                        )
                        .use { cursor ->
                            if (cursor.moveToNext()) {
                                // instantiate the record and fill it from the current row
                                try {
                                    val record = AledTicket::class.java.getDeclaredConstructor()
                                        .newInstance() as CursorInitializer
                                    record.init(cursor)
                                    record as AledTicket
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    trackerProvider.getInstance()
                                    AnalyticsTracker.logException(e)
                                    null
                                }
                            } else {
                                null
                            }
                        }
                    // Every ticket and task written in this pass is marked UPLOADED.
                    val state = UploadState.UPLOADED
                    if (ticket == null) {
                        ticket = AledTicket(0)
                        ticket.uploadState = state
                        ticket.userId = userId
                    }
                    // A newly built ticket has no id yet, so the uploading check below is skipped
                    // and the ticket is saved.
                    val ticketDbId = ticket.id
                    // a ticket with pending uploads is kept as it is locally
                    var uploading = false
                    if (ticketDbId != null) {
                        JobApplication.instance.database.readableDatabase.rawQuery(
                            "SELECT COUNT(*) AS NB FROM ALED_TICKET TICKET LEFT OUTER JOIN ALED_TASK TASK ON TASK.TICKET_ID = TICKET.ID WHERE (TASK.UPLOAD_STATE = ? OR TICKET.UPLOAD_STATE = ?) AND TICKET.ID = ?",
                            arrayOf("UPLOADING", "UPLOADING", ticketDbId.toString())
                        ).use { cursor ->
                            cursor.moveToFirst()
                            // Counts the ticket itself and its tasks in UPLOADING; any match keeps
                            // the local copy unchanged.
                            uploading = cursor.getInt(0) > 0
                        }
                    }
                    // The ticket is updated from the server only when nothing of it is uploading;
                    // its tasks are refreshed after it has been saved.
                    if (!uploading) {
                        ticket.parseFromJson(ticketObject)
                        ticket.uploadState = state
                        AledTicketDao.saveRecord(ticket)
                        // The id assigned by the save becomes the TICKET_ID used for the task
                        // lookup, for new tasks and for the pruning below.
                        val savedTicketId = ticket.id
                        if (savedTicketId != null) {
                            val solicaTasks: JsonArray? = try {
                                var value: JsonElement? = ticketObject.get("solicaTasks")
                                if (value == null || value is JsonNull) {
                                    value = null
                                }
                                value?.asJsonArray
                            } catch (e: Exception) {
                                null
                            }
                            // A missing solicaTasks field leaves the ticket's tasks untouched,
                            // while an empty array removes all of them through the empty-list
                            // branch.
                            if (solicaTasks != null) {
                                val tasks = ArrayList<AledTask>()
                                for (taskElement in solicaTasks) {
                                    if (taskElement !is JsonObject) continue
                                    val taskObject = taskElement.asJsonObject
                                    val remoteTaskId: String? = try {
                                        var value: JsonElement? = taskObject.get("_id")
                                        if (value == null || value is JsonNull) {
                                            value = null
                                        }
                                        value?.asString
                                    } catch (e: Exception) {
                                        null
                                    }
                                    if (remoteTaskId == null) continue
                                    // Looks up a stored task by local ticket id and remote task
                                    // id, using the same reflective loading as for tickets.
                                    var task: AledTask? = JobApplication.instance.database.readableDatabase
                                        .query(
                                            "ALED_TASK", null, "TICKET_ID = ? AND TASK_ID = ?",
                                            arrayOf(savedTicketId.toString(), remoteTaskId), null, null, null, "1"
                                        )
                                        .use { cursor ->
                                            if (cursor.moveToNext()) {
                                                try {
                                                    val record = AledTask::class.java.getDeclaredConstructor()
                                                        .newInstance() as CursorInitializer
                                                    record.init(cursor)
                                                    record as AledTask
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    trackerProvider.getInstance()
                                                    AnalyticsTracker.logException(e)
                                                    null
                                                }
                                            } else {
                                                null
                                            }
                                        }
                                    if (task == null) {
                                        // A task with no stored row is created for the saved
                                        // ticket.
                                        task = AledTask(savedTicketId)
                                    }
                                    // Fields come from the server object. false is passed as the
                                    // second argument.
                                    task.fromJson(taskObject, false)
                                    task.uploadState = state
                                    AledTaskDao.saveRecord(task)
                                    tasks.add(task)
                                }
                                val taskIds = ArrayList<Long>()
                                for (task in tasks) {
                                    val taskId = task.id
                                    if (taskId != null) {
                                        taskIds.add(taskId)
                                    }
                                }
                                // With no saved task ids, every task row of the ticket is deleted
                                // directly; otherwise the DAO gets the ids to keep.
                                if (taskIds.isEmpty()) {
                                    JobApplication.instance.database.writableDatabase
                                        .delete("ALED_TASK", "TICKET_ID = ?", arrayOf(savedTicketId.toString()))
                                } else {
                                    AledTaskDao.deleteAllWithIdNotInList(savedTicketId, taskIds)
                                }
                            }
                        }
                    }
                    // Added even when the update was skipped because of a pending upload, so the
                    // ticket keeps its link to the order.
                    tickets.add(ticket)
                }
                ticketIds = tickets.map { it.id!! }
            } else {
                ticketIds = emptyList()
            }
            // The order's _id decides whether the links are rewritten; without it, the link rows
            // stay as they were.
            val orderId: String? = try {
                var value: JsonElement? = jsonObject.get("_id")
                if (value == null || value is JsonNull) {
                    value = null
                }
                value?.asString
            } catch (e: Exception) {
                null
            }
            if (orderId != null) {
                // The order's links for this user are replaced, not merged. For example, links to
                // tickets 1, 2 and 3 and a response listing 2 and 4 leave links to 2 and 4.
                JobApplication.instance.database.writableDatabase
                    .delete("SOLI_ALED_ORDER_TICKET", "ORDER_ID = ? AND USER_ID = ?", arrayOf(orderId, userId.toString()))
                AledTicketDao.linkToOrder(ticketIds, orderId, userId)
            }
            // Runs whether or not an order id was found.
            AledTicketDao.deleteForUser(userId)
        }

        @JvmStatic
        @Throws(Exception::class)
        fun savePhoto(
            context: Context,
            interventionId: String,
            stepOrder: Int,
            bytes: ByteArray,
            filename: String,
            mimeType: String?,
            gallery: Boolean,
            nullableLat: Float?,
            nullableLon: Float?
        ) {
            // An unknown intervention throws before any file is written.
            val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
                ?: throw InterventionNotFoundException(interventionId)
            var photoFile: File? = null
            // A null directory from s0_2.l ends in the exception below.
            val dir = s0_2.l(context, interventionId, "photo")
            if (dir != null) {
                photoFile = File(dir, filename)
            }
            // An existing file with the same name is never overwritten; the call throws instead.
            if (photoFile == null || photoFile.exists()) {
                throw Exception("File is null or exists - filename: $filename")
            }
            // use closes the stream even if the write fails.
            FileOutputStream(photoFile).use { fos -> fos.write(bytes) }
            val p = Photo()
            p.interventionId = intervention.id
            p.stepOrder = stepOrder
            p.name = filename
            p.comment = ""
            p.uploadState = UploadState.UPLOADING
            p.status = RecordStatus.DIRTY
            p.compress = false
            p.mimeType = mimeType
            // mobileId is the md5 of the current time in milliseconds.
            p.mobileId = Tools.md5(System.currentTimeMillis().toString())
            p.datetime = Date()
            // Missing coordinates are stored as 0.0.
            p.lat = nullableLat ?: 0.0f
            p.lon = nullableLon ?: 0.0f
            p.deleted = false
            p.gallery = if (gallery) 1 else 0
            // compress becomes true only when compressPhotoFile returns true for the ResizePhoto
            // preference read through Z3_2.e.
            if (Photo.compressPhotoFile(context, p, Z3_2.e(context, BaseTools.Pref.ResizePhoto))) {
                p.compress = true
            }
            // The record goes through Z3_2.m before it is queued.
            Z3_2.m(p)
            val session = JobApplication.currentUser
            // Without a current user session no upload is queued, and the photo stays local marked
            // UPLOADING.
            if (session != null) {
                JobApplication.instance.appManager.enqueueUploadOnePhoto(p, intervention, session.userCompany)
            }
        }

        @JvmStatic
        fun findFluidType(code: String?): FluidType? {
            // A null or empty code returns null without scanning the enum.
            if (code == null || code.isEmpty()) {
                return null
            }
            // Linear, case-sensitive match on code; the first constant with that code wins.
            for (v in FluidType.values()) {
                if (v.code == code) {
                    return v
                }
            }
            return null
        }

        @JvmStatic
        fun showAbsenceNotification(
            context: Context,
            target: String?,
            company: String?,
            absence: Absence,
            event: FCMHandler.NotificationEvent,
            message: String?
        ) {
            // The title depends on the enum's ordinal position, so reordering NotificationEvent
            // changes which title each event gets. Any other ordinal returns without posting
            // anything.
            val title: String = when (event.ordinal) {
                12 -> context.getString(2131820664)
                13 -> context.getString(2131820661)
                14 -> context.getString(2131820665)
                15 -> context.getString(2131820662)
                17 -> context.getString(2131820663)
                else -> return
            }
            // The ALIA intent carries target, company and the absence's remote id.
            val intent = AppModule.ALIA.createIntent(context)
            intent.putExtra("target", target)
            intent.putExtra("company", company)
            intent.putExtra("absenceId", absence.remoteId)
            // Every call uses request code 0. With FLAG_UPDATE_CURRENT, Android reuses a matching
            // PendingIntent and replaces its extras, so an earlier notification can open the most
            // recent absence. FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Built with the application context on the absence notification channel.
            val builder = NotificationCompat.Builder(
                JobApplication.instance.applicationContext,
                "fr.cytelix.solica.absence"
            )
            builder.setSmallIcon(2131230919)
            builder.setContentTitle(title)
            builder.setContentText(message)
            builder.setWhen(System.currentTimeMillis())
            builder.setContentIntent(pendingIntent)
            builder.setAutoCancel(true)
            val notification = builder.build()
            try {
                // The id is the current time in seconds cut to Int. Notifications posted in
                // different seconds stay separate, and two in the same second share an id, so the
                // second replaces the first.
                JobApplication.instance.notificationHelper.notify(
                    (System.currentTimeMillis() / 1000).toInt(),
                    notification
                )
            } catch (e: Exception) {
                // A failure to post is logged instead of thrown.
                ErrorLogger.log(AnalyticsTracker, e)
            }
        }

        @JvmStatic
        fun findTypeDiagrams(type: Type): ArrayList<Diagram> {
            // The revision is bound as a string to match the TYPE_REVISION column.
            val parameters = arrayOf(type.typeId, type.revision.toString())
            val db = JobApplication.instance.database.readableDatabase
            // Rows for this exact type id and revision are turned into StepType objects through
            // o_2.w.
            val result: ArrayList<StepType> = db.query(
                "STEP_TYPE",
                null,
                "TYPE_ID = ? AND TYPE_REVISION = ?",
                parameters, null, null, null
            ).use { cursor ->
                o_2.w(StepType::class.java, cursor)
            }

            // collect the diagram images declared in each step type
            val diagrams = ArrayList<Diagram>()
            for (stepType in result) {
                val stepDiagrams = ArrayList<Diagram>()
                try {
                    // Each step type's form must be a JSON array. Entries that aren't objects or
                    // whose type isn't DIAGRAM are skipped.
                    val array: JsonArray = stepType.form.toJsonElement().asJsonArray
                    for (e in array) {
                        if (e !is JsonObject) continue
                        val stepObject = e.asJsonObject
                        if (StepDataType.DIAGRAM != StepDataType.fromValue(optString(stepObject, "type"))) continue
                        // Each entry of opts.images holds an image object. Its _id becomes the
                        // uuid, and the file name joins that id with a4_2.e of its type.
                        val images = stepObject.get("opts").asJsonObject.get("images").asJsonArray
                        for (i in images) {
                            val image = i.asJsonObject.get("image").asJsonObject
                            val imageId = optString(image, "_id")
                            val imageUrl = Diagram.joinWithDot(imageId, a4_2.e(optString(image, "type")))
                            val diag = Diagram()
                            diag.setTypeId(stepType.typeId)
                            diag.setUuid(imageId)
                            diag.setFileName(imageUrl)
                            stepDiagrams.add(diag)
                        }
                    }
                } catch (e: Exception) {
                    // A failure in one step type is logged and the loop goes on. Diagrams gathered
                    // for it before the failure are still added below.
                    ErrorLogger.log(AnalyticsTracker, e)
                }
                diagrams.addAll(stepDiagrams)
            }
            return diagrams
        }

        @JvmStatic
        fun buildAbsenceSummary(
            absenceIntervals: ArrayList<SummaryMealHotel>,
            availableTypes: ArrayList<AliaTimeTrackingType>
        ): MealHotelResult {
            // group absences by type
            val absencesByType = absenceIntervals.groupBy { i -> i.typeId }

            // construct result
            val absenceIntervalsByType = ArrayList<TimeTrackingByType>()
            for (entry in absencesByType.entries) {
                val typeId = entry.key
                val interval: Iterable<SummaryMealHotel> = entry.value
                // The number of intervals of this type, whatever their days.
                val totalCount = entry.value.size

                // extract type
                val availableType =
                    availableTypes.firstOrNull { t -> t.timeTrackingTypeId == typeId } ?: continue

                // group intervals by day
                val intervalsPerDay = interval.groupBy { i -> i.date }

                // days to days + count
                val daysByCount = intervalsPerDay.map { dayEntry ->
                    Pair(dayEntry.key, dayEntry.value.size)
                }

                // days sorted by date
                val days = daysByCount.sortedWith(SortComparator(12))

                // construct
                absenceIntervalsByType.add(TimeTrackingByType(availableType, totalCount, days))
            }

            // sort absence types
            val typeList = absenceIntervalsByType.sortedWith(SortComparator(11))

            // The total is the size of the whole input, not the sum of the listed types.
            return MealHotelResult(
                absenceIntervals.size,
                typeList
            )
        }

        @JvmStatic
        fun createViewHolder(parent: RecyclerView): ViewHolder {
            // Inflates the row layout for the parent, with false so the view is not attached yet.
            val view = ViewInflater.inflate(parent, 2131558482, parent, false)
            // A missing text view throws a NullPointerException with the resource name, so a
            // layout mismatch fails at inflation.
            val textView = y_2.d(view, 2131362937) as TextView?
            if (textView == null) {
                val message = "Missing required view with ID: ".plus(view.resources.getResourceName(2131362937))
                throw NullPointerException(message)
            }
            // The root must be a LinearLayout; any other root type makes the cast throw.
            val layout = view as LinearLayout
            val binding = SoliSingleTextBinding(layout, textView, 0)
            return ViewHolder(binding)
        }

        @JvmStatic
        fun sendDiagrams(context: Context, userCompany: Company, diagrams: ArrayList<Diagram>) {
            // Each diagram is fetched into its local file, keyed by its uuid, from the SOLI base
            // URL.
            for (diagram in diagrams) {
                val upload = ValueHolder(
                    context,
                    diagram.uuid,
                    diagram.getFile(context),
                    null
                )
                try {
                    upload.downloadFile(userCompany.urlFor(AppModule.SOLI))
                } catch (e: APIErrorException) {
                    // Only API errors with codes 400 to 499 are logged. Other codes are caught
                    // without logging, and exceptions of other types propagate and stop the loop.
                    if (e.errorCode > 399 && e.errorCode < 500) {
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                        e.printStackTrace()
                    }
                }
            }
        }

        @JvmStatic
        fun timeFormat(): SimpleDateFormat {
            // Asks Android for the locale's best pattern for hours and minutes on a 24-hour clock.
            return SimpleDateFormat(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "HHmm"),
                Locale.getDefault()
            )
        }

        @JvmStatic
        fun getCalendarFromInputs(
            dateInputLayout: DateInputLayout,
            timeInputLayout: TimeInputLayout
        ): Calendar? {
            // If the date, hour or minute is missing, the result is null.
            val dateInMillis = dateInputLayout.dateInMillis
            val hour = timeInputLayout.hour
            val minute = timeInputLayout.minute
            if (dateInMillis != null && hour != null && minute != null) {
                // Starts from the chosen day in the default time zone and then overwrites the
                // time. Example: hour 9, minute 30 gives that day at 09:30:00.000.
                val calendar: Calendar = Calendar.getInstance()
                calendar.setTimeInMillis(dateInMillis)
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                // Seconds and milliseconds are cleared so two picks of the same minute compare
                // equal.
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                return calendar
            }
            return null
        }

        @JvmStatic
        fun showUploadNotification(context: Context) {
            // Reuses the helper's builder. setProgress(0, 0, true) shows an indeterminate bar.
            val builder = JobApplication.instance.notificationHelper.newBuilder()
            builder.setSmallIcon(2131230919)
            builder.setTicker(context.getString(2131821913))
            builder.setContentTitle(context.getString(2131821987))
            builder.setWhen(System.currentTimeMillis())
            builder.setProgress(0, 0, true)
            builder.setAutoCancel(true)
            // The fixed id 1003 means repeated calls replace one notification instead of stacking.
            JobApplication.instance.notificationHelper.notify(1003, builder.build())
        }

        @JvmStatic
        fun addTypesFromResponse(
            r: Response<ResponseBody>,
            allDiagrams: ArrayList<Diagram>
        ) {
            // use closes the reader whether parsing succeeds or throws. A null body fails at the
            // !!.
            r.body()!!.charStream().use { reader ->
                try {
                    // findTypeDiagrams then reads step types from the local database by the parsed
                    // type's id and revision.
                    val type = Type.fromJson(N5_2.s(reader).asJsonObject)
                    allDiagrams.addAll(findTypeDiagrams(type))
                } catch (e: Exception) {
                    // Printed and rethrown, so syncInterventionTypes stops at the first type that
                    // fails.
                    e.printStackTrace()
                    throw e
                }
            }
        }

        @JvmStatic
        fun markRequestUploadFailed(requestId: Long) {
            // An unknown id does nothing and posts no event.
            val request = DatabaseQueries.findSpecialRequestById(requestId)
            if (request != null) {
                // The new upload state is saved through Z3_2.m before the two callbacks, 4 and
                // then 5, are posted on the bus.
                request.uploadState = "uploading-failed"
                Z3_2.m(request)
                EventBus.getInstance().bus.post(SpecialRequestCallback(request, 4))
                EventBus.getInstance().bus.post(SpecialRequestCallback(request, 5))
            }
        }

        @JvmStatic
        fun getNextButton(position: Int, activity: BaseStepsActivity): StepsActivity.NextButton {
            // A null step count throws at the !!. Example: with 3 steps, positions 0 and 1 get
            // Next and position 2 gets Finish; a count of 0 gives Finish.
            val totalCount = activity.getStepTypeCount()!!
            return if (position < totalCount - 1) StepsActivity.NextButton.Next else StepsActivity.NextButton.Finish
        }

        @JvmStatic
        fun optElement(jsonObject: JsonObject, key: String): JsonElement? {
            // Every opt* reader goes through this method, so a missing key and a JSON null both
            // come back as null.
            val element = jsonObject.get(key)
            return if (element == null || element is JsonNull) null else element
        }

        @JvmStatic
        fun optObject(jsonObject: JsonObject, key: String): JsonObject? {
            // A value that isn't an object yields null because asJsonObject throws and the
            // exception is caught.
            try {
                val o = optElement(jsonObject, key)
                if (o != null) {
                    return o.asJsonObject
                }
            } catch (ignore: Exception) {
            }
            return null
        }

        @JvmStatic
        fun optString(jsonObject: JsonObject, key: String): String? {
            // Gson turns a number primitive into its text, so 42 gives "42". An object or array
            // throws and gives null.
            try {
                val o = optElement(jsonObject, key)
                if (o != null) {
                    return o.asString
                }
            } catch (ignore: Exception) {
            }
            return null
        }

        /** The string under key, or null (as optString). */
        @JvmStatic
        fun getString(jsonObject: JsonObject, key: String): String? = optString(jsonObject, key)

        // Unlike the other readers, this one takes the key first and the JSON object last.
        @JvmStatic
        fun optStringOrDefault(
            key: String, fallback: String, jsonObject: JsonObject
        ): String {
            // The fallback replaces only a null; an empty string is returned as is.
            val value = optString(jsonObject, key)
            return value ?: fallback
        }

        @JvmStatic
        fun dateTimeFormat(): SimpleDateFormat {
            // Localizes a weekday, day, abbreviated month, hour and minute skeleton into the
            // device locale's order.
            return SimpleDateFormat(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEddMMMHHmm"),
                Locale.getDefault()
            )
        }

        @JvmStatic
        fun setCalendarToInputs(
            calendar: Calendar,
            dateInputLayout: DateInputLayout,
            timeInputLayout: TimeInputLayout
        ) {
            // The inverse of getCalendarFromInputs, except that seconds and milliseconds are
            // dropped, so a round trip clears them.
            dateInputLayout.dateInMillis = calendar.timeInMillis
            timeInputLayout.hour = calendar.get(Calendar.HOUR_OF_DAY)
            timeInputLayout.minute = calendar.get(Calendar.MINUTE)
        }
    }
}
