/*
 * Loads entities from the API and prepares them for display. loadEntities pages through the
 * results with PagedEntityLoader and parses each JSON item. filterAndGroupEntities drops untyped
 * entities, applies an exact-match query and returns the groups sorted by type for
 * EntityListFragment.
 */
package fr.cytelix.basemodule.controller.entity

import android.content.Context
import account.UserCompanyAuth
import app.ui.ColorPickerHost
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.model.EntityFactory
import fr.cytelix.solica.utils.service.ApiClientFactory
import sorting.SortComparator
import java.util.TreeMap

object EntityUtils {
    @JvmStatic
    fun loadEntities(
        context: Context,
        auth: UserCompanyAuth?,
        jsonBody: com.google.gson.JsonObject,
        host: ColorPickerHost?
    ): ArrayList<Entity> {
        val service = ApiClientFactory.createApiWithSession(context, auth)
        // Loading starts at 0 with the request body as a string, and loadAll gathers every page
        // before any parsing.
        val results = PagedEntityLoader(host, service, jsonBody.toString(), 0).loadAll()
        val entities = ArrayList<Entity>(results.size)
        for (json in results) {
            // A result that parses to null throws here, so one bad item fails the whole load.
            entities.add(EntityFactory.parseEntity(json)!!)
        }

        return entities
    }

    @JvmStatic
    fun filterAndGroupEntities(
        query: String?,
        entities: List<Entity>
    ): TreeMap<Entity.EntityType, List<Entity>> {
        // Filter the entities
        val map = entities.filter { entity ->
            if (entity.type == null) return@filter false
            // Matching needs a whole field to equal the query, ignoring case. For example, "paris"
            // matches a city of "Paris" but not "Paris Nord".
            if (query == null) return@filter true

            return@filter arrayOf(
                entity.label,
                entity.address?.addressLine1,
                entity.address?.addressLine2,
                entity.address?.postalCode,
                entity.address?.city,
                entity.address?.stateProvince,
                entity.address?.country,
                entity.address?.floor,
                entity.address?.apartment,
                entity.address?.building,
                entity.address?.intercom,
                entity.address?.stairs,
                entity.address?.door
            ).any { it?.equals(query, ignoreCase = true) == true }
        }.groupBy { entity: Entity -> entity.type!! } // Group entities

        // The TreeMap orders the groups by SortComparator(15), and keys that this comparator ranks
        // as equal would share a single entry.
        val sortedGroupedEntities = TreeMap<Entity.EntityType, List<Entity>>(SortComparator(15))
        sortedGroupedEntities.putAll(map)
        return sortedGroupedEntities
    }
}
