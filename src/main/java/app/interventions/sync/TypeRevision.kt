/*
 * Holds an immutable pair of a type identifier and its integer revision, compared by both fields.
 */
package app.interventions.sync

data class TypeRevision(val typeId: String, val revision: Int)
