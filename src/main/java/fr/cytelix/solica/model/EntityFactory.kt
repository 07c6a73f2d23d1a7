/*
 * Turns API entity JSON into Entity objects in two ways. parseEntity builds a detached Entity with
 * its type, address and child flag, and never reads the database. upsertEntity starts from the
 * stored Entity with the same _id, refreshes its date, label and default address, and passes it on
 * before returning it.
 */
package fr.cytelix.solica.model

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonObject
import app.json.ApiDataHelper
import app.dao.DatabaseQueries

abstract class EntityFactory {
    companion object {
        @JvmStatic
        fun parseEntity(json: JsonObject): Entity? {
            val entity = Entity()
            entity.entityId = ApiDataHelper.optString(json, "_id")
            entity.label = ApiDataHelper.optString(json, "label")
            var type: Entity.EntityType? = null
            val __t = ApiDataHelper.optString(json, "__t")
            if (__t != null) {
                when (__t) {
                    "Organization" -> type = Entity.EntityType.ORGANIZATION
                    "Contact" -> {
                        val contactType = ApiDataHelper.optString(json, "type")
                        if (contactType == "professional") {
                            type = Entity.EntityType.CONTACT_PROFESSIONAL
                        } else if (contactType == "individual") {
                            type = Entity.EntityType.CONTACT_INDIVIDUAL
                        } else {
                            type = Entity.EntityType.ORGANIZATION
                        }
                    }

                    "Housing" -> {
                        type = Entity.EntityType.HOUSING
                    }

                    "Agency" -> {
                        type = Entity.EntityType.AGENCY
                    }

                    "Area" -> {
                        type = Entity.EntityType.AREA
                    }
                }
            }
            entity.type = (type)

            val address = ApiDataHelper.optObject(json, "address")
            if (address != null) {
                val addr = Address()
                addr.fromJson(address)
                entity.address = addr
            }
            val children = ApiDataHelper.optArray(json, "children")
            if (children != null) {
                // An empty children array and an absent one both give false; only one or more
                // children set the flag.
                entity.flag = children.size() > 0
            } else {
                entity.flag = false
            }
            return entity
        }

        @JvmStatic
        fun upsertEntity(json: JsonObject): Entity? {
            // _id is required here, because json["_id"] is null when absent and asString then
            // throws.
            val entityId = json["_id"].asString
            var entity = DatabaseQueries.findEntity(entityId)
            if (entity == null) {
                entity = Entity()
                entity.entityId = entityId
            }

            // Parse date
            val entityDate = ApiDataHelper.optString(json, "updatedAt")
            val updatedAt = q0_2.o(entityDate)


            val address = ApiDataHelper.optObject(json, "address")
            if (address != null) {
                // The address is resolved against the entity's own _id, and only its remoteId is
                // kept. With no address object, the default address is cleared.
                val remoteId = json["_id"].asString
                val addr = ApiDataHelper.findAddressById(address, remoteId)
                entity.defaultAddress = addr.remoteId
            } else {
                entity.defaultAddress = null
            }
            entity.updatedAt = updatedAt
            entity.label = ApiDataHelper.optString(json, "label")
            Z3_2.m(entity)
            return entity
        }
    }
}
