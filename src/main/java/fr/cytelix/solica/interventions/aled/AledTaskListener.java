/*
 * Declares an empty interface with no methods.
 */
package fr.cytelix.solica.interventions.aled;

public interface AledTaskListener {
}
