/*
 * Sends expand or collapse notifications for one date group: when run, it reports the group's rows
 * after the header as inserted or removed, then the header row as changed.
 */
package fr.cytelix.solica.interventions.timeline.withdate;

import androidx.recyclerview.widget.RecyclerView;

public final class MoveRunnable implements Runnable {

    public final int action;
    public final InterventionsWithDateAdapter adapter;
    public final int position;
    public final DateGroupHeader data;

    public MoveRunnable(InterventionsWithDateAdapter adapter1, int position1, DateGroupHeader data1, int action1) {
        this.action = action1;
        this.adapter = adapter1;
        this.position = position1;
        this.data = data1;
    }

    @Override
    public final void run() {
        RecyclerView.Adapter listAdapter = this.adapter;
        // Action 0 inserts the group's rows after its header, any other action removes them.
        switch (this.action) {
            case 0:
                // The count is read when the runnable runs, so a header at position 4 with 3 rows
                // reports insertion at positions 5 to 7.
                int actualCount1 = this.data.getCount();
                listAdapter.notifyItemRangeInserted(this.position + 1, actualCount1);
                listAdapter.notifyItemChanged(this.position);
                break;
            default:
                int actualCount2 = this.data.getCount();
                // Removal reports the same range, starting just after the header.
                listAdapter.notifyItemRangeRemoved(this.position + 1, actualCount2);
                listAdapter.notifyItemChanged(this.position);
                break;
        }
    }
}
