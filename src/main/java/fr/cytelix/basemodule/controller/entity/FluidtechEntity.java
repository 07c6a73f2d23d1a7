/*
 * Entity wrapper tagged with the Fluidtech app module and a type name; isFluidtech is true for
 * every instance.
 */
package fr.cytelix.basemodule.controller.entity;

import fr.cytelix.solica.model.Entity;
import fr.cytelix.solica.users.AppModule;

public final class FluidtechEntity extends common.ModuleEntity {
    public final boolean isFluidtech;

    public FluidtechEntity(Entity flowEntity, String typeName) {
        super(flowEntity, AppModule.FLUIDTECH, typeName);
        this.isFluidtech = true;
    }
}
