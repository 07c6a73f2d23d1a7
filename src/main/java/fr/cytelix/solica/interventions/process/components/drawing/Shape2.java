/*
 * Empty marker interface that declares no methods.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

public interface Shape2 {
}
