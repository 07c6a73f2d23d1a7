/*
 * Keeps a final reference to one InterventionDetailFragment, assigned in the constructor.
 */
package fr.cytelix.solica.controller.intervention.timeline;

public final class InterventionDetailHolder
{
	public final InterventionDetailFragment fragment;

	public InterventionDetailHolder(InterventionDetailFragment fragment)
	{
		this.fragment = fragment;
	}
}
