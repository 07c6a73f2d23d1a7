/*
 * Keeps the equipment list fragment in step with background changes. An equipment change reloads
 * the list only when that equipment is among the items currently in the adapter. Sync state
 * changes drive the swipe-refresh spinner, the sync error text and reloads. Null arguments are
 * ignored.
 */
package app.equipment2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.adapter.EquipmentExpandableAdapter;
import fr.cytelix.loka.model.Equipment;
import app.state.LoadState;
import app.sync.EquipmentSearchListener;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ListUpdateListener implements EquipmentSearchListener {

    public final EquipmentListPage.EquipmentListFragment fragment;

    public ListUpdateListener(EquipmentListPage.EquipmentListFragment fragment) {
        this.fragment = fragment;
    }

    // Reloads the list when the changed equipment is currently shown
    @Override
    public final void onEquipmentChanged(String string) {
        if (string == null) {
            return;
        }

        EquipmentListPage.EquipmentListFragment frg = this.fragment;
        EquipmentExpandableAdapter adapter = frg.adapter;
        if (adapter != null) {
            Map childrenByGroup = adapter.childrenByGroup;
            if (childrenByGroup != null) {
                if (childrenByGroup.isEmpty()) {
                    return;
                }

                // Ids compare case-insensitively, so a change for eq-12 matches an item EQ-12. The
                // first match triggers a single loadEquipments and ends the scan. A null adapter
                // or map, or an empty map, causes no reload.
                for (List items : (Collection<List>) childrenByGroup.values()) {
                    for (Object item : items) {
                        if (string.equalsIgnoreCase(((Equipment) item).equipmentId)) {
                            frg.loadEquipments();
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onSyncStateChanged(LoadState loadState) {
        if (loadState == null) {
            return;
        }

        int state = loadState.state;
        EquipmentListPage.EquipmentListFragment frg = this.fragment;
        // State 0 stops the spinner, hides the sync error text and reloads. State 1 only shows the
        // spinner. State 2 stops it and reports. Any other state changes nothing.
        if (state == 0) {
            frg.swipeRefreshLayout.setRefreshing(false);
            frg.binding.syncErrorText.setVisibility(View.GONE);
            frg.loadEquipments();
        } else if (state == 1) {
            frg.swipeRefreshLayout.setRefreshing(true);
        } else if (state == 2) {
            frg.swipeRefreshLayout.setRefreshing(false);
            if (frg.getActivity() != null) {
                String message = loadState.message;
                // Without a message in the load state, a default string resource goes to t0_2.t;
                // otherwise the message text itself goes to t0_2.u. Both are skipped when the
                // fragment is detached.
                if (TextUtils.isEmpty(message)) {
                    t0_2.t(frg.binding.coordinatorLayout, 2131821179, 0);
                } else {
                    t0_2.u(frg.binding.coordinatorLayout, message, 0);
                }
            }
        }
    }
}
