/*
 * Checked exception with no extra state, so callers must declare it or catch it.
 */
package fr.cytelix.authenticator.exception;

public class InvalidTokenException extends Exception {

}
