package fr.cytelix.solica.interventions.solibox;

/**
 * Callback that receives the id of the item the user selected.
 */
public interface SelectionListener {
	void onItemSelected(String id);

	/**
	 * Reloads the listed items (after one of them changed, e.g. a Solibox intervention was assigned).
	 */
	void reloadData();
}
