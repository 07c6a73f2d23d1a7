/*
 * Immutable holder that exposes one component registry as its public client field.
 */
package core;

import app.support.ComponentRegistry;

public final class ClientWrapper {
    public final ComponentRegistry client;

    public ClientWrapper(ComponentRegistry componentRegistry) {
        this.client = componentRegistry;
    }
}
