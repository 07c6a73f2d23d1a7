package fr.cytelix.solica.interventions.timeline.maps;

import android.content.Intent;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public final class PlannedMapMarkerClickListener extends B4.b_2 {

	public final InterventionsPlannedMapActivity activity;

	public PlannedMapMarkerClickListener(R2.e_2 projection, InterventionsPlannedMapActivity owner) {
		super(projection);
		this.activity = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final boolean d(T2.h_2 marker) {
		// The parent's handling takes precedence. The tag is read only when the parent declines
		// the click.
		boolean handledBySuper = super.d(marker);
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
				K2.a_2 proxy = (O2.l_2) marker.a;
				Parcel parcel = proxy.c(proxy.F(), 30);
				H2.a_2 wrapper = H2.b_2.H(parcel.readStrongBinder());
				parcel.recycle();
				object = H2.b_2.I(wrapper);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
			// A missing or non-string tag leaves the click unhandled, so false is returned.
			String idsWithOrder = (object instanceof String) ? (String) object : null;

			if (idsWithOrder != null) {
				// The tag holds "order:id" entries separated by '|'
				List pairs = kotlin.text.i_2.K(idsWithOrder, new String[]{"|"});

				List parsedPairs = new ArrayList<>();
				for (Object o : pairs) {
					// Entries that do not split into exactly two parts are dropped.
					// "2:abc|x|5:def" yields (abc,2) and (def,5). A non-numeric order throws
					// NumberFormatException.
					List<String> idWithOrder = kotlin.text.i_2.K((String) o, new String[]{":"});
					if (idWithOrder.size() != 2) {
						idWithOrder = null;
					}

					Pair pair = idWithOrder != null ? new Pair(idWithOrder.get(1), Integer.parseInt(idWithOrder.get(0))) : null;
					if (pair != null) parsedPairs.add(pair);
				}

				final List itemIdsWithOrder = parsedPairs;
				// Exactly one entry opens its detail screen directly. Zero or several entries go
				// to the choice dialog, which gets an empty list when there are none.
				if (itemIdsWithOrder.size() == 1) {
					String itemId = (String) ((Pair) kotlin.collections.l_2.U(itemIdsWithOrder)).getFirst();
					Intent intent = new Intent(activity, InterventionDetailActivity.class);
					intent.putExtra("item_id", itemId);
					activity.startActivity(intent);
				}
				else {
					List choices = new ArrayList<>(kotlin.collections.h_2.I(itemIdsWithOrder));
					for (Object o : itemIdsWithOrder) {
						Pair idWithOrder = (Pair) o;
						// Each choice is labelled with its intervention id.
						choices.add(new Pair(idWithOrder.getFirst(), new InterventionsPlannedMapActivity$showMultipleInterventionIdsWithOrderDialog$1$1(activity, idWithOrder)));
					}

					activity.showInterventionChoiceDialog(choices);
				}
			}
			else {
				handled = false;
			}
		}

		return handled;
	}
}
