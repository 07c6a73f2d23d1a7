package fr.cytelix.solica.controller.intervention.timeline;

/**
 * Interface that defines a callback for the timeline.
 */

public interface TimelineView
{

	void showTitle(String title);

	void showDate(String date);

	void showStatus(String status);

	void refresh();

	void showMessage(String message);
}
