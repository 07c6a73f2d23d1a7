package common;

import fr.cytelix.solica.model.Entity;
import fr.cytelix.solica.users.AppModule;

/**
 * Input of the entity picker (SelectEntityActivity): the module asking, the entity already chosen
 * (may be null) and the title shown by the picker (may be null).
 */
public class ModuleEntity {
    public final Entity entity;
    public final AppModule appModule;
    public final String title;

    public ModuleEntity(Entity entity, AppModule appModule, String title) {
        this.entity = entity;
        this.appModule = appModule;
        this.title = title;
    }
}
