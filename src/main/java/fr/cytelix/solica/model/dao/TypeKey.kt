/*
 * Pairs a type id with an optional revision number.
 */
package fr.cytelix.solica.model.dao

class TypeKey(val typeId: String, val revision: Int?)
