/*
 * Loads the user's uncompleted, non-on-call interventions from the local database on the IO
 * dispatcher and turns them into sorted groups, each a header plus a list, for the grouped
 * timeline. The group-by preference, defaulting to client, selects one TimelineGrouper. Its
 * toGroup supplies each intervention's key and value, createLookup orders the groups, keyOf or
 * getLabel titles them and lookup orders the members. A preference value matching no option yields
 * no grouper and an empty list.
 */
@file:JvmName("GroupedInterventionsLoader")

package fr.cytelix.solica.interventions.timeline.grouped

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.User
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.model.TitledFlag

internal suspend fun InterventionGroupedFragment.MasterFragment.loadGroupedInterventions(user: User): List<InterventionGroup> = withContext(Dispatchers.IO) {
    val searchValue = user.id.toString()
    // The user id is bound as a query parameter, while the status list is spliced into the
    // selection text from InterventionDao.uncompletedStatusesSql.
    val interventions: List<Intervention> = JobApplication.instance.database.readableDatabase.query(
        "INTERVENTION",
        null,
        "user = ? AND on_call = 0 AND status IN (${InterventionDao.uncompletedStatusesSql})",
        arrayOf(searchValue),
        null,
        null,
        null
    ).use { o_2.w(Intervention::class.java, it) }

    N3_2.o()

    var groupedResult: List<InterventionGroup> = emptyList()

    // requireContext throws if the fragment is not attached when this runs.
    val context = requireContext()
    val grouping = when (Z3_2.g(context, BaseTools.Pref.InterventionGroupBy)
        ?: context.getString(R.string.interventionGroupBy_client)) {
        context.getString(R.string.interventionGroupBy_client) -> ClientGrouping(context)
        context.getString(R.string.interventionGroupBy_order) -> OrderGrouping(context)
        context.getString(R.string.interventionGroupBy_type) -> TypeGrouping(context)
        context.getString(R.string.interventionGroupBy_zone) -> AddressGrouping(context)
        context.getString(R.string.interventionGroupBy_city) -> CityGrouping(context)
        context.getString(R.string.interventionGroupBy_dueDate) -> DueDateGrouping(context)
        context.getString(R.string.interventionGroupBy_late) -> LateGrouping(context)
        context.getString(R.string.interventionGroupBy_priority) -> PriorityGrouping(context)
        context.getString(R.string.interventionGroupBy_state) -> StateGrouping(context)
        else -> null
    } as TimelineGrouper?

    if(grouping != null) {
        // Keys are lowercased, so labels that differ only in case merge into one group. The
        // group's value comes from its first member, so 'Paris' and 'PARIS' form one group shown
        // as whichever came first.
        val interventionGroups = interventions
            .mapNotNull { intervention -> grouping.toGroup(intervention)?.let { Triple(it.first, it.second, intervention) } }
            .groupBy { it.first?.lowercase(Locale.getDefault()) }
            .map { listEntry ->
                listEntry.value.first().second to listEntry.value.map { it.third }
            }.sortedWith { first, second ->
                val firstValue = first.first
                val secondValue = second.first
                // Groups without a value are placed last
                val nullOrder = when {
                    firstValue != null && secondValue != null -> null
                    // A null group compared with 'Lyon' returns 1 and moves after it. The next
                    // branch is the mirror case, and two null groups compare equal.
                    firstValue == null && secondValue != null -> 1
                    firstValue != null -> -1
                    else -> 0
                }
                // This is reached only when both values are non-null, so the grouper's comparator
                // never receives null.
                nullOrder ?: grouping.createLookup().compare(firstValue!!, secondValue!!)
            }.map {
                val header = InterventionGroup().apply {
                    // The header's flag is true only for groups with a value. Null groups take the
                    // grouper's fallback label instead of keyOf.
                    this.header = TitledFlag(
                        2,
                        if (it.first != null) grouping.keyOf(it.first!!) else grouping.getLabel(),
                        it.first != null
                    )
                    this.interventions = it.second.sortedWith(grouping.lookup)
                }
                header
            }
        groupedResult = interventionGroups
    }

    groupedResult
}
