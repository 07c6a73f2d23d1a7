/*
 * Callback that casts the accepted object to DrawerUserRefresher and calls refreshUser on it.
 * Every branch ends in the same refreshUser call, including the default branch for values past 3.
 * An object of another type causes a ClassCastException.
 */
package fr.cytelix.solica.controller.intervention.timeline;

import fr.cytelix.solica.controller.DrawerUserRefresher;
import fr.cytelix.utils.ItemConsumer;

public final class TimelineActionConsumer implements ItemConsumer
{
	public final int actionType;

	public TimelineActionConsumer(int actionType)
	{
		this.actionType = actionType;
	}

	@Override
	public final void accept(Object obj)
	{
		switch (actionType) {
			case 0:
				((DrawerUserRefresher) obj).refreshUser();
				break;
			case 1:
			{
				InterventionDetailHelper helper = InterventionDetailFragment.helper;
				((DrawerUserRefresher) obj).refreshUser();
				break;
			}
			case 2:
			{
				InterventionDetailHelper helper = InterventionDetailFragment.helper;
				((DrawerUserRefresher) obj).refreshUser();
				break;
			}
			case 3:
			{
				InterventionDetailHelper helper = InterventionDetailFragment.helper;
				((DrawerUserRefresher) obj).refreshUser();
				break;
			}
			default:
			{
				InterventionDetailHelper helper = InterventionDetailFragment.helper;
				((DrawerUserRefresher) obj).refreshUser();
				break;
			}
		}
	}
}
