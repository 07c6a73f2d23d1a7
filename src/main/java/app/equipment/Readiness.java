package app.equipment;

/**
 * Implemented by form screens that check their input before moving on.
 */
public interface Readiness {
    /**
     * Returns whether the entered data is valid.
     */
    boolean isReady();
}
