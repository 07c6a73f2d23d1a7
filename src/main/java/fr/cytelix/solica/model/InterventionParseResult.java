/*
 * Three possible outcomes: OK, archived by office, cancelled by office.
 */
package fr.cytelix.solica.model;

public enum InterventionParseResult {
    OK, ARCHIVED_BY_OFFICE, CANCEL_BY_OFFICE
}
