/*
 * Puts an InterventionInfo at a map position for marker clustering. The marker title is the order
 * reference and the snippet is the intervention title. No z-index is returned.
 */
package fr.cytelix.solica.interventions.timeline.maps;

import com.google.android.gms.maps.model.LatLng;

import fr.cytelix.solica.model.InterventionInfo;

public final class InterventionClusterItem implements com.google.maps.android.clustering.ClusterItem {
	public final InterventionInfo item;
	public final LatLng position;

	public InterventionClusterItem(InterventionInfo intervention, LatLng latLng) {
		this.item = intervention;
		this.position = latLng;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	@Override
	public String getTitle() {
		return item.getOrderRef();
	}

	@Override
	public String getSnippet() {
		return item.getTitle();
	}

	@Override
	public Float getZIndex() {
		return null;
	}
}
