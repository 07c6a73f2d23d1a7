/*
 * Whatever code it is given, accept casts the item to DrawerUserRefresher and calls refreshUser.
 * Any other item type throws ClassCastException.
 */
package fr.cytelix.solica.interventions.solibox;

import fr.cytelix.solica.controller.DrawerUserRefresher;
import fr.cytelix.utils.ItemConsumer;

public final class ActionConsumer implements ItemConsumer {
	public final int code;

	public ActionConsumer(int code) {
		this.code = code;
	}

	@Override
	public final void accept(Object item) {
		switch (code) {
			case 0 -> ((DrawerUserRefresher) item).refreshUser();
			default -> ((DrawerUserRefresher) item).refreshUser();
		}
	}
}
