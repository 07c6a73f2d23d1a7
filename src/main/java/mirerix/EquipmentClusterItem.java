/*
 * One equipment point for the clustered map: the caller sets its position with setPosition before
 * clustering reads it, and its title is the equipment's name.
 */
package mirerix;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import fr.cytelix.loka.model.Equipment;

/** One equipment on the equipment map, at the address it is shipped to. */
public class EquipmentClusterItem implements ClusterItem {
    public Equipment equipment;
    private LatLng position;

    @Override
    public LatLng getPosition() {
        // Null until setPosition has been called.
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Override
    public String getTitle() {
        // With no equipment set, the item has no title.
        return equipment != null ? equipment.getName() : null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public Float getZIndex() {
        return null;
    }
}
