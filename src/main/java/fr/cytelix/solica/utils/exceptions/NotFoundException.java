/*
 * Checked exception carrying the caller's error text unchanged as its message.
 */
package fr.cytelix.solica.utils.exceptions;

public class NotFoundException extends Exception {
    public NotFoundException(String err) {
        super(err);
    }
}
