package fr.cytelix.solica.controller.intervention.timeline;

/**
 * Interface that defines a callback for the timeline.
 */
public interface TimelineListener
{
	/**
	 * Called when selection changes.
	 *
	 * @param hasSelection whether we have a selection
	 */
	void onSelectionChanged(Boolean hasSelection);

	/**
	 * The query has changed. Update timeline.
	 *
	 * @param query the new query
	 */
	void onQueryChanged(String query);
}
