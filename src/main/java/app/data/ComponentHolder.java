/*
 * Wraps one ComponentRegistry in a final field that DataMapBuilder's set constructor reads.
 */
package app.data;

public final class ComponentHolder {
    public final app.support.ComponentRegistry component;

    public ComponentHolder(app.support.ComponentRegistry componentRegistry) {
        this.component = componentRegistry;
    }
}
