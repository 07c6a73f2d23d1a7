/*
 * Groups map objects into one collection that MapMarkerHandler routes callbacks for. It holds the
 * ordered set of objects and the listener slots that the handler's routing methods read.
 */
package app.map.markers;

import R2.c_2;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class MarkerRegistry {
    public final LinkedHashSet markers;
    public final MapMarkerHandler map;
    public R2.a_2 infoWindowListener;
    public R2.d_2 clickListener;
    public c_2 infoWindowAdapter;
    public final j.d_2 markerDelegate;
    public R2.b_2 listener;

    public MarkerRegistry(MapMarkerHandler mapManager) {
        this.map = mapManager;
        // This is the same handler, kept under its superclass type so clearMarkers can call y and
        // reach the y lookup map.
        this.markerDelegate = mapManager;
        this.markers = new LinkedHashSet();
    }

    // Removes every marker of this collection from the map and from the manager's lookup.
    public final void clearMarkers() {
        Set markers = this.markers;
        for (Object marker : markers) {
            j.d_2 markerOps = this.markerDelegate;
            markerOps.y(marker);
            ((Map) markerOps.y).remove(marker);
        }
        // The set is emptied only after the loop, since removing entries while iterating a
        // LinkedHashSet throws ConcurrentModificationException.
        markers.clear();
    }
}
