/*
 * Builds one comma-separated address string per intervention from its shipping address fields and
 * uses that string as both the grouping key and the sort value. Interventions with the same text
 * therefore share a group, and the loader lowercases keys, so a case difference alone does not
 * split them. Building, floor, apartment, intercom, stairs and door are each prefixed with a short
 * localized label through FormatUtils.formatIfNotEmpty. Null results are dropped by listOfNotNull.
 */
package fr.cytelix.solica.interventions.timeline.grouped

import android.content.Context
import app.compat.ErrorLogger
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import app.badge.AnalyticsTracker

class AddressGrouping(
    val context: Context,
) : TimelineGrouper() {

    private val comparator: Comparator<Any> = InterventionGroupedFragment.MasterFragment.defaultComparator

    override fun getLabel(): String = context.getString(R.string.interventionGroupBy_noZone)

    override fun keyOf(value: Any): String = value as String

    override fun createLookup(): Comparator<Any> = comparator

    override fun toGroup(intervention: Intervention): Pair<String?, Any?>? {
        return try {
            // If every part is null, the list is empty and the string becomes null, so the
            // intervention goes into the no-zone group rather than being dropped.
            listOfNotNull(
                intervention.shippingEntityAddressLine1,
                intervention.shippingEntityAddressLine2,
                intervention.shippingEntityAddressZipCode,
                intervention.shippingEntityAddressCity,
                FormatUtils.formatIfNotEmpty(context.getString(R.string.buildingShort), intervention.shippingEntityAddressBuilding),
                FormatUtils.formatIfNotEmpty(context.getString(R.string.floorShort), intervention.shippingEntityAddressFloor),
                FormatUtils.formatIfNotEmpty(context.getString(R.string.apartmentShort), intervention.shippingEntityAddressApartment),
                FormatUtils.formatIfNotEmpty(context.getString(R.string.intercomShort), intervention.shippingEntityAddressIntercom),
                FormatUtils.formatIfNotEmpty(context.getString(R.string.stairsShort), intervention.shippingEntityAddressStairs),
                FormatUtils.formatIfNotEmpty(context.getString(R.string.doorShort), intervention.shippingEntityAddressDoor),
                intervention.shippingEntityAddressStateProvince,
                intervention.shippingEntityAddressCountry,
            )
                .takeIf { it.isNotEmpty() }
                ?.joinToString(", ")
                .let {
                    it to it
                }
        } catch (e: Exception) {
            // After the exception is logged, the intervention is left out of every group, because
            // the loader discards null results.
            ErrorLogger.log(AnalyticsTracker, e)
            null
        }
    }
}
