package fr.cytelix.solica.interventions.process.components.drawing;

/**
 * ClipArtFragment casts its context to this type (DrawingActivity). Any other context leaves its
 * listener null.
 */
public interface PhotoTaskHandle {
}
