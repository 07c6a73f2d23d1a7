/*
 * Handles taps on planned-intervention markers. The base manager gets the click first. Otherwise a
 * string tag lists "order:id" entries separated by '|', parsed into (id, order) pairs. A single
 * pair opens the intervention detail screen, and any other count shows a choice dialog. A marker
 * without a string tag is reported as not handled.
 */
package fr.cytelix.solica.interventions.timeline.maps;

import android.content.Intent;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public final class PlannedMapMarkerClickListener extends com.google.maps.android.collections.MarkerManager {

	public final InterventionsPlannedMapActivity activity;

	public PlannedMapMarkerClickListener(com.google.android.gms.maps.GoogleMap projection, InterventionsPlannedMapActivity owner) {
		super(projection);
		this.activity = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
		// Listeners registered with the base manager take precedence, and this parsing runs only
		// when none of them handled the click.
		boolean handledBySuper = super.onMarkerClick(marker);
		boolean handled = true;
		if (!handledBySuper) {

			InterventionsPlannedMapActivity activity = this.activity;
			int defaultIndex = InterventionsPlannedMapActivity.defaultIndex;

			// Reads the marker's tag from the map service
			Object object;
			try {
				if (false) {
					throw (RemoteException) null;
				}
				object = marker.getTag();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
			String idsWithOrder = (object instanceof String) ? (String) object : null;

			if (idsWithOrder != null) {
				// The tag holds "order:id" entries separated by '|'
				List pairs = kotlin.text.StringsKt.split(idsWithOrder, new String[]{"|"}, false, 0);

				List parsedPairs = new ArrayList<>();
				for (Object o : pairs) {
					// Example: "2:abc|5:def" yields ("abc", 2) and ("def", 5). An entry like "abc"
					// without exactly one colon is dropped. A non-numeric order makes parseInt
					// throw NumberFormatException.
					List<String> idWithOrder = kotlin.text.StringsKt.split((String) o, new String[]{":"}, false, 0);
					if (idWithOrder.size() != 2) {
						idWithOrder = null;
					}

					Pair pair = idWithOrder != null ? new Pair(idWithOrder.get(1), Integer.parseInt(idWithOrder.get(0))) : null;
					if (pair != null) parsedPairs.add(pair);
				}

				final List itemIdsWithOrder = parsedPairs;
				// Exactly one pair opens the detail screen directly. If every entry was dropped,
				// the dialog is still shown, with an empty list.
				if (itemIdsWithOrder.size() == 1) {
					String itemId = (String) ((Pair) kotlin.collections.CollectionsKt.first(itemIdsWithOrder)).getFirst();
					Intent intent = new Intent(activity, InterventionDetailActivity.class);
					intent.putExtra("item_id", itemId);
					activity.startActivity(intent);
				}
				else {
					List choices = new ArrayList<>(itemIdsWithOrder.size());
					for (Object o : itemIdsWithOrder) {
						Pair idWithOrder = (Pair) o;
						// Each choice is labelled with the intervention id, and its action is
						// built from the activity and the full (id, order) pair.
						choices.add(new Pair(idWithOrder.getFirst(), new InterventionsPlannedMapActivity$showMultipleInterventionIdsWithOrderDialog$1$1(activity, idWithOrder)));
					}

					activity.showInterventionsDialog(new ArrayList(choices));
				}
			}
			else {
				// Returning false leaves the map's default marker behaviour in place.
				handled = false;
			}
		}

		return handled;
	}
}
