/*
 * Empty marker interface that types the callback passed to intervention-ending tasks.
 */
package fr.cytelix.solica.interventions.process;

public interface InterventionCompletionCallback {
}
