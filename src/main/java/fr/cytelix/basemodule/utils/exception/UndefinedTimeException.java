/*
 * Checked exception with no fields or message of its own; only its type carries meaning.
 */
package fr.cytelix.basemodule.utils.exception;

public class UndefinedTimeException extends Exception {}
