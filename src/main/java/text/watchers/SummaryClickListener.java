package text.watchers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.intervention.form.SelectOrderAdapter;
import fr.cytelix.solica.model.InterventionSummary;

/**
 * Row click of a list of intervention summaries, by kind:
 * - 6: an order row of the order search screen (owner: its SelectOrderAdapter); the picked order
 *   goes back to the caller under "order" with RESULT_OK and the screen closes.
 */
public final class SummaryClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final InterventionSummary summary;

    public SummaryClickListener(int kind, Object owner, InterventionSummary summary) {
        this.kind = kind;
        this.owner = owner;
        this.summary = summary;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default: {
                Activity activity = (Activity) ((SelectOrderAdapter) owner).activity;
                Intent data = new Intent();
                data.putExtra("order", summary);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
    }
}
