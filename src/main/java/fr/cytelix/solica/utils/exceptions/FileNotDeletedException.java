/*
 * Checked exception with no message or cause, so only its type informs.
 */
package fr.cytelix.solica.utils.exceptions;

public class FileNotDeletedException extends Exception {
}
