/*
 * Maps each AppModule to a new empty ArrayList for any kind, so no two calls share a list. The
 * cast runs first, so a value that is not an AppModule throws.
 */
package fr.cytelix.solica.controller;

import fr.cytelix.solica.users.AppModule;

import java.util.ArrayList;
import java.util.function.Function;

public final class ModuleListFunction implements Function {
    public final int kind;

    public ModuleListFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object t) {
        AppModule module = (AppModule) t;
        switch (this.kind) {
            case 0: {
                return new ArrayList<>();
            }
            default: {
                return new ArrayList<>();
            }
        }
    }
}
