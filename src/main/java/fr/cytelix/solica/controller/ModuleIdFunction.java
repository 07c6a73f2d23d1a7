/*
 * Gives an int sort key: kind 0 reads AppModule.getOrder and every other kind reads
 * AppMenuItem.getOrderInModule. A value of the wrong class throws ClassCastException.
 */
package fr.cytelix.solica.controller;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.users.AppModule;

import java.util.function.ToIntFunction;

public final class ModuleIdFunction implements ToIntFunction {
    public final int kind;

    public ModuleIdFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object value) {
        switch (this.kind) {
            case 0: {
                AppModule item = (AppModule) value;
                return item.getOrder();
            }
            default: {
                AppMenuItem item = (AppMenuItem) value;
                return item.getOrderInModule();
            }
        }
    }
}
