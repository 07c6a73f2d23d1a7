/*
 * True only when an entity type was given, whatever its value.
 */
package fr.cytelix.basemodule.controller.entity

import fr.cytelix.solica.model.Entity

internal class TypeSelectedCheck(private val type: Entity.EntityType?) : () -> Boolean {
    override fun invoke() = type != null
}
