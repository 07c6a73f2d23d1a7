/*
 * Keys for the two Fluidtech filters, containers and detectors.
 */
package fr.cytelix.basemodule.filter;

public enum FilterKey {
    FLUIDTECH_CONTAINERS,
    FLUIDTECH_DETECTORS;

    FilterKey() {
    }
}
