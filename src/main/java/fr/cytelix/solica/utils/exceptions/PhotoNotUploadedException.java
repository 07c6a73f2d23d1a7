/*
 * Checked exception whose message is the caller's text, passed straight to Exception.
 */
package fr.cytelix.solica.utils.exceptions;

public class PhotoNotUploadedException extends Exception {
    public PhotoNotUploadedException(String msg) {
        super(msg);
    }
}
