/*
 * Carries a root entity alongside the entity, module and title passed to ModuleEntity.
 */
package fr.cytelix.basemodule.controller.entity

import common.ModuleEntity
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.users.AppModule

class RootedEntityDialog(
    @JvmField val rootEntity: Entity,
    entity: Entity?,
    module: AppModule?,
    title: String
) : ModuleEntity(entity, module, title)
