/*
 * Predicate over int values: accept returns whether a given value passes.
 */
package fr.cytelix.solica.utils.views;

public interface IntFilter {

    boolean accept(int value);

}
