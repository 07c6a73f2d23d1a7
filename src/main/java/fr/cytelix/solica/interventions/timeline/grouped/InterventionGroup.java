/*
 * Holds one timeline group: its titled header flag and its intervention list.
 */
package fr.cytelix.solica.interventions.timeline.grouped;

import app.model.TitledFlag;

import java.util.List;

public final class InterventionGroup {
	public TitledFlag header;
	public List interventions;
}
