/*
 * Lists the five sort orders for interventions: by priority, by date and by begin time.
 */
package fr.cytelix.solica.model.dao;

public enum InterventionDao$SortBy {
        PRIORITY_DESC, DATE_ASC, DATE_DESC, BEGIN_AT_ASC, BEGIN_AT_DESC
}
