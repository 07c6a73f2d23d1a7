/*
 * Suspending wrapper that passes the header's date, and nothing else from the header, to the
 * adapter's click handler.
 */
package fr.cytelix.solica.interventions.timeline.withdate

internal class HeaderToggleAction(
    private val adapter: InterventionsWithDateAdapter,
    private val groupedInterventionsHeader: DateGroupHeader,
) {

    suspend operator fun invoke() {
        adapter.onClickHeader(groupedInterventionsHeader.date)
    }

}
