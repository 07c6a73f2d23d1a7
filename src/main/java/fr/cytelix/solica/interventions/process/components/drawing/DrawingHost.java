/*
 * Empty marker type; DrawingFragment casts its attached context to it in onAttach.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

public interface DrawingHost {
}
