/*
 * Provides one shared, stateless instance of the Marker type, created once when the class loads.
 */
package app.exec;

public final class SharedInstanceHolder implements fr.cytelix.solica.interventions.timeline.withdate.Marker {
    public static final SharedInstanceHolder INSTANCE;

    static {
        SharedInstanceHolder sharedInstanceHolder = new SharedInstanceHolder();
        INSTANCE = sharedInstanceHolder;
    }
}
