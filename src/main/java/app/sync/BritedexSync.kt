/*
 * Sends a locally recorded fluid britedex to the server and then stores the server's copy locally.
 * syncBritedex first has uploadSign send the owner and operator signature images. It then builds a
 * JSON body from the britedex and its leak, manipulation, signature and detector rows, and posts
 * it. With the returned _id it marks the local row Completed, fetches the created record, fills a
 * local record from it and queues a follow-up item. Any unsuccessful HTTP response throws
 * ResponseFailureException, which ends the run before the later steps.
 */
package app.sync

import android.content.Context
import app.callbacks2.DirectionsPoint
import app.registry.ReflectionTags
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import account.Company
import fluid.dao.FluidBritedexDao
import fluid.dao.FluidBritedexLeakDao
import fluid.dao.FluidBritedexManipulationDao
import fluid.dao.FluidBritedexSignDao
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedexManipulation
import fr.cytelix.fluidtech.model.FluidBritedexSign
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.solica.model.Drawing
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState
import r4.a_2

/**
 * Holds no state of its own; both functions are reached through the companion.
 */
abstract class BritedexSync {
    companion object {
        // One run at a time: a second run for the same britedex (its upload job and an intervention's
        // finish) waits for the first and then finds it Completed.
        @Synchronized
        @Throws(ResponseFailureException::class)
        fun syncBritedex(context: Context, userId: Long, userCompany: Company, britedexId: Long) {
            // A missing britedex ends the call quietly, and so does one already Completed, so
            // calls after a successful run do nothing.
            val fluidBritedex =
                FluidBritedexDao.instance.findById<FluidBritedex>(britedexId) ?: return

            if (fluidBritedex.status == FluidBritedex.FluidBritedexStatus.Completed) {
                return
            }

            // Signatures go first so the sign rows read further down already carry their upload
            // result. A failed upload throws here, so the britedex is not posted.
            uploadSign(context, userCompany, britedexId, FluidBritedexSign.SignType.OWNER)
            uploadSign(context, userCompany, britedexId, FluidBritedexSign.SignType.OPERATOR)

            // The client uses the company's FLUIDTECH session, the same session uploadSign uses
            // for its uploader.
            val webService = ApiClientFactory.createApiWithSession(context, userCompany.sessionFor(AppModule.FLUIDTECH))

            val json = JsonObject()
            val fluidBritedexRowId = fluidBritedex.britedexRowId
            // Without a local row id the britedex is sent as an empty object
            if (fluidBritedexRowId != null) {
                // Intervention, site, client, equipment, date

                fluidBritedex.interventionId?.let { interventionId ->
                    val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
                    // The intervention id is sent when the intervention is not found locally or is
                    // not on call; an on-call intervention is left out of the body.
                    if (intervention == null || !intervention.isOnCall) {
                        json.addProperty("intervention", interventionId)
                    }
                }

                // Client and site are held as JSON, and only a non-null _id read as a string is
                // sent; any exception while reading _id drops the field instead of failing the
                // sync.
                fluidBritedex.client?.jsonElement?.asJsonObject?.apply {
                    val id = try {
                        get("_id")?.takeUnless { it is JsonNull }?.asString
                    } catch (e: Exception) {
                        null
                    }
                    id?.let { json.addProperty("client", it) }
                }

                fluidBritedex.site?.jsonElement?.asJsonObject?.apply {
                    val id = try {
                        get("_id")?.takeUnless { it is JsonNull }?.asString
                    } catch (e: Exception) {
                        null
                    }
                    id?.let { json.addProperty("site", it) }
                }

                fluidBritedex.date?.apply {
                    json.addProperty("date", q0_2.c(this))
                }

                // These fields are always written; Gson's addProperty stores a JSON null when the
                // value is null, so the key is present either way.
                json.addProperty("installationType", fluidBritedex.installationType)
                json.addProperty("nature", fluidBritedex.fluidNature)
                json.addProperty("totalWeight", fluidBritedex.totalWeight)
                json.addProperty("equivalentWeight", fluidBritedex.equivalentWeight)

                fluidBritedex.equipmentId?.let { equipmentId ->
                    json.addProperty("equipment", equipmentId)
                }

                fluidBritedex.interventionType?.let { json.add("interventionType", it.jsonElement) }

                // These fields are sent by their code or value, and a null field becomes a JSON
                // null rather than a missing key.
                json.addProperty("quantityInEquipment", fluidBritedex.qtyInEquipment?.code)
                json.addProperty("type", fluidBritedex.fluidType?.value)

                json.addProperty("hasLeakDetector", fluidBritedex.hasLeakDetector)
                json.addProperty("minControlInterval", fluidBritedex.minControlInterval?.code)


                // hasLeak
                json.addProperty("hasLeak", fluidBritedex.hasLeak)

                // leaks
                val leaks = JsonArray()
                // The leaks key is always present, and it holds an empty array when hasLeak is
                // false, even if leak rows exist.
                if (fluidBritedex.hasLeak) {
                   val fluidBritedexLeaks = FluidBritedexLeakDao.listByBritedex(fluidBritedexRowId)

                   fluidBritedexLeaks.forEach {
                       val leakObj = JsonObject().also { obj ->
                           obj.addProperty("location", it.location)
                           obj.addProperty("fixed", it.fixed)
                       }
                       leaks.add(leakObj)
                   }
                }
                json.add("leaks", leaks)

                // quantities
                val quantitiesObj = JsonObject().also { obj ->
                    val fluidBritedexManipulations = FluidBritedexManipulationDao.listByBritedex(fluidBritedexRowId)
                    // Manipulations are grouped by type, and types A to E each map to one key
                    // under quantities. A type with no rows gets no key: two A rows and one C row
                    // produce only new and regenerated, and no rows at all leave quantities empty.
                    val fluidBritedexQuantities = fluidBritedexManipulations.groupBy { it.type }

                    fluidBritedexQuantities[FluidBritedexManipulation.Type.A]?.let {
                        obj.add("new", FluidBritedex.manipulationsToJson(it))
                    }

                    fluidBritedexQuantities[FluidBritedexManipulation.Type.B]?.let {
                        obj.add("reused", FluidBritedex.manipulationsToJson(it))
                    }

                    fluidBritedexQuantities[FluidBritedexManipulation.Type.C]?.let {
                        obj.add("regenerated", FluidBritedex.manipulationsToJson(it))
                    }

                    fluidBritedexQuantities[FluidBritedexManipulation.Type.D]?.let {
                        obj.add("conserved", FluidBritedex.manipulationsToJson(it))
                    }

                    fluidBritedexQuantities[FluidBritedexManipulation.Type.E]?.let {
                        obj.add("toProcess", FluidBritedex.manipulationsToJson(it))
                    }
                }
                json.add("quantities", quantitiesObj)

                json.addProperty("chargedFluid", fluidBritedex.chargedFluid)
                json.addProperty("BSFFNumber", fluidBritedex.bsffNumber)

                val adrRidNonFlammable = fluidBritedex.adrRidNonFlammable
                val adrRidFlammable = fluidBritedex.adrRidFlammable

                val adrRidJson = JsonObject().also { obj ->
                    obj.addProperty("nonFlammableFluids", adrRidNonFlammable)
                    obj.addProperty("flammableFluids", adrRidFlammable)
                }
                json.add("adrRidValues", adrRidJson)

                json.addProperty("observation", fluidBritedex.observation);

                // Signatures
                FluidBritedexSignDao.findByBritedexAndType(fluidBritedexRowId, FluidBritedexSign.SignType.OPERATOR)?.let { json.add("operator", it.toJson()) }
                FluidBritedexSignDao.findByBritedexAndType(fluidBritedexRowId, FluidBritedexSign.SignType.OWNER)?.let { json.add("owner", it.toJson()) }

                // The detector is sent as machine, holding the detector's equipmentId, and it is
                // left out if the detector or its equipmentId is missing.
                fluidBritedex.detectorId?.let { detectorId ->
                    // find the record of the detector & link by using the equipmentId if possible
                    FluidDetectorDao.instance.findById<FluidDetector>(detectorId)?.equipmentId?.let { equipmentId ->
                        json.addProperty("machine", equipmentId)
                    }
                }

                // Version
                json.addProperty("version", fluidBritedex.version);
            }

            // When britedexRowId is null, this posts an empty object.
            val response = webService.createFluid(json).execute()
            // An unsuccessful response throws before any local change, so the britedex stays
            // unsent and a later call posts it again.
            if (!response.raw().isSuccessful) {
                throw ResponseFailureException(response)
            }

            // Mark the britedex as sent
            val responseString = response.body()!!.string()
            // The body must parse as a JSON object; asJsonObject throws otherwise, and the local
            // row stays not Completed.
            val createdBritedex = N5_2.s(responseString).asJsonObject

            var fluidBritedexId: String? = null
            // Without a readable _id, the local britedex stays not Completed, so a later call posts
            // it again.
            try {
                fluidBritedexId = createdBritedex.get("_id")?.takeUnless { it is JsonNull }?.asString
            } catch (e: Exception) {}

            // The row is read again by its local id before it is marked. If it is gone, the return
            // ends syncBritedex with nothing marked or fetched.
            fluidBritedexId?.let { id ->
                val britedex = FluidBritedexDao.instance.findById<FluidBritedex>(britedexId) ?: return
                britedex.britedexId = id
                britedex.status = FluidBritedex.FluidBritedexStatus.Completed
                FluidBritedexDao.instance.save(britedex)

                // The created record is fetched back by its new remote id so that the local copy
                // holds the server's version of the data.
                val newBritedexResponse = ApiClientFactory.createApiWithSession(context, userCompany.sessionFor(AppModule.FLUIDTECH)).getFluid(id, a_2.j()).execute()
                if (!newBritedexResponse.raw().isSuccessful) {
                    throw ResponseFailureException(newBritedexResponse)
                }
                val britedexJson = N5_2.s(newBritedexResponse.body()!!.string()).asJsonObject
                // An existing local record with this remote id for the user is reused and updated;
                // without one, a new record is created for the user.
                val finalBritedex = FluidBritedexDao.instance.findByRemoteIdForUser(id, userId) as FluidBritedex? ?: FluidBritedex(userId)

                // The record is saved after populateFromJson and before its leaks, signs,
                // manipulations and detector link are filled from the same JSON.
                finalBritedex.populateFromJson(britedexJson)
                // finalBritedex is not saved again after the four populate calls below.
                FluidBritedexDao.instance.save(finalBritedex)

                finalBritedex.populateLeaks(britedexJson)
                finalBritedex.populateSigns(britedexJson)
                finalBritedex.populateManipulationsWithJson(britedexJson)
                finalBritedex.linkDetector(britedexJson)

                val finalBritedexId = finalBritedex.britedexRowId
                // Only a row that has a britedexRowId is queued.
                if (finalBritedexId != null) {
                    ReflectionTags.extraKeys.enqueue(DirectionsPoint(userCompany, finalBritedexId, 4))
                }
            }
        }

        /**
         * Uploads one signature image and stores the server's answer on the sign row. It returns
         * without doing anything when no row of that type exists, when the row is not UPLOADING,
         * or when it already has a remoteSignature. A failed response throws and leaves the row
         * UPLOADING, so a later run tries it again.
         */
        @Throws(ResponseFailureException::class)
        fun uploadSign(context: Context, userCompany: Company, britedexId: Long, type: FluidBritedexSign.SignType) {
            val sign = FluidBritedexSignDao.findByBritedexAndType(britedexId, type) ?: return

            // Check if we need to sync this sign
            if (sign.uploadState != UploadState.UPLOADING || sign.remoteSignature != null) {
                return
            }

            // When Drawing.buildPart returns null, no request is made and the sign is left as it
            // is.
            Drawing.buildPart(context, sign)?.let { part ->
                val uploader = ApiClientFactory.createUploaderApi(context, userCompany.sessionFor(AppModule.FLUIDTECH), null)

                val response = uploader.uploadFile(part).execute()
                if (!response.raw().isSuccessful) {
                    throw ResponseFailureException(response)
                }
                val json = N5_2.s(response.body()!!.string())
                // The upload answer must be a JSON array, and only its first element is kept as
                // the remote signature; an empty array throws here before anything is saved.
                val firstPart = json.asJsonArray[0]
                sign.remoteSignature = JsonValue(firstPart)
                // Once UPLOADED is saved, later runs skip this sign through the state check above.
                sign.uploadState = UploadState.UPLOADED
                FluidBritedexSignDao.instance.save(sign)
            }
        }
    }
}
