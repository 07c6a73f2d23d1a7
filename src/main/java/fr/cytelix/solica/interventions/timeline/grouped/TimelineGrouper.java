/*
 * Base class for grouping strategies. Subclasses supply an item key, a comparator, a label, and a
 * mapping from an intervention to a string-keyed pair.
 */
package fr.cytelix.solica.interventions.timeline.grouped;

import app.callbacks2.MultiComparator;

import fr.cytelix.solica.model.Intervention;

import kotlin.Pair;

public abstract class TimelineGrouper {

	public final MultiComparator lookup = new MultiComparator(11);

	public abstract String keyOf(Object item);

	public abstract java.util.Comparator createLookup();

	public abstract String getLabel();

	public abstract Pair<String, Object> toGroup(Intervention entity);
}
