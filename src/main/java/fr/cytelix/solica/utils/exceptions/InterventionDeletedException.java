package fr.cytelix.solica.utils.exceptions;

/**
 * a class to represent exception when an intervention is deleted
 *
 */
public class InterventionDeletedException extends Exception {
    /**
     * constructor
     *
     * @param msg
     */
    public InterventionDeletedException(String msg) {
        // The message is passed on unchanged.
        super(msg);
    }
}
