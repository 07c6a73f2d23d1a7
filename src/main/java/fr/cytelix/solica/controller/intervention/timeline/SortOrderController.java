package fr.cytelix.solica.controller.intervention.timeline;

import fr.cytelix.solica.model.dao.InterventionDao;

/**
 * Interface that define sort order callback
 */

public interface SortOrderController
{
	/**
	 * Determines sort order
	 *
	 * @param newOrder sort order
	 */
	void setSortOrder(InterventionDao.SortBy newOrder);

	/**
	 * Returns the available sort orders
	 *
	 * @return array or sort orders
	 */
	InterventionDao.SortBy[] getSortOrders();

	/**
	 * Returns the current sort order
	 *
	 * @return sort order
	 */
	InterventionDao.SortBy getSortOrder();
}
