/*
 * One click handler serving two kinds of row, chosen by kind. With kind 0, payload is a
 * ContactExpandableAdapter, and the tap expands or collapses that position in the host activity's
 * ExpandableListView. With any other kind, payload is a LabelAdapter, and when selection is
 * enabled the tap replaces the current selection with the tapped position.
 */
package app.contact;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ExpandableListView;

import app.dispatch.ActivityHost;
import app.ui2.LabelAdapter;

import fr.cytelix.solica.controller.intervention.timeline.contact.ContactListActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class GroupToggleListener implements View.OnClickListener {
    public final int kind;
    public final Object payload;
    public final int position;

    public GroupToggleListener(int i, int kind, Object obj) {
        this.kind = kind;
        this.payload = obj;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // kind decides how payload is cast, so a payload of the other type throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ActivityHost activityHost = ((ContactExpandableAdapter) this.payload).host;
                if (activityHost != null) {
                    ContactListActivity contactListActivity = (ContactListActivity) activityHost.activity;
                    int i = this.position;
                    if (((ExpandableListView) contactListActivity.binding.groupList).isGroupExpanded(i)) {
                        ((ExpandableListView) contactListActivity.binding.groupList).collapseGroup(i);
                        return;
                    } else {
                        ((ExpandableListView) contactListActivity.binding.groupList).expandGroup(i, true);
                        return;
                    }
                }
                return;
            default:
                LabelAdapter labelAdapter = (LabelAdapter) this.payload;
                if (labelAdapter.selectionEnabled) {
                    // The old selection is read before clear() so that each of those rows can be
                    // redrawn without its selected state.
                    ArrayList selectedPositions = labelAdapter.getSelectedPositions();
                    labelAdapter.selectedPositions.clear();
                    Iterator it = selectedPositions.iterator();
                    while (it.hasNext()) {
                        labelAdapter.notifyItemChanged(((Number) it.next()).intValue());
                    }
                    int i2 = this.position;
                    SparseBooleanArray sparseBooleanArray = labelAdapter.selectedPositions;
                    if (sparseBooleanArray.get(i2, false)) {
                        sparseBooleanArray.delete(i2);
                    } else {
                        sparseBooleanArray.put(i2, true);
                    }
                    // Redraws the tapped row so it shows its new state.
                    labelAdapter.notifyItemChanged(i2);
                    return;
                }
                return;
        }
    }
}
