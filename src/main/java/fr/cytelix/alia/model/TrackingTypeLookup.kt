/*
 * Returns the type kind whose code equals the label, or null if none does.
 */
package fr.cytelix.alia.model

object TrackingTypeLookup {
    fun findTypeByLabel(label: String): AliaTimeTrackingType.Type? =
        AliaTimeTrackingType.Type.values().find { it.code == label }
}
