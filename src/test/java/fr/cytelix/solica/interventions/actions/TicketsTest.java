package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.interventions.aled.TaskActivity;
import fr.cytelix.solica.interventions.aled.TaskViewHolder;
import fr.cytelix.solica.interventions.aled.TicketViewHolder;
import fr.cytelix.solica.interventions.aled.TicketsActivity;
import fr.cytelix.solica.utils.jobs.JobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A task of the order's ticket, checked from the intervention's detail screen, is counted
 * done on the ticket's row and sent (UploadAledTaskWorker); a task added from the screen keeps
 * a price typed with a decimal comma.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class TicketsTest {
    private static final String TICKETS = "5f1200000000000000000009";
    private static final String TASK = "5f1200000000000000000301";

    @Test
    public void checkedTaskIsSent() throws Exception {
        Actions.signedInWith(TICKETS);
        InterventionDetailActivity detail = Actions.detail(TICKETS);
        Actions.clickRowAction(detail, detail.getString(R.string.intervention_order_count));
        TicketsActivity tickets = Robolectric.buildActivity(TicketsActivity.class, SignedIn.nextStarted(detail)).setup().get();
        RecyclerView list = tickets.findViewById(R.id.recycler_view_033f);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The ticket's row, then its task's row with the check box.
        TaskViewHolder task = (TaskViewHolder) list.findViewHolderForAdapterPosition(1);
        task.binding.iconView.performClick();
        // The ticket's row counts the task done.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(tickets.getString(R.string.aled_tasks_done, 1, 1),
                String.valueOf(((TicketViewHolder) list.findViewHolderForAdapterPosition(0)).binding.progress.getText()));
        assertTrue("the checked task was never uploaded", stored("SELECT IS_COMPLETED, UPLOAD_STATE FROM ALED_TASK WHERE TASK_ID = ?", TASK, "1"));

        // A task added from the screen's button, its price typed with the decimal comma of a French device.
        tickets.binding.fab.performClick();
        TaskActivity screen = Robolectric.buildActivity(TaskActivity.class, shadowOf(tickets).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) screen.findViewById(R.id.label_edit_text)).setText("Check the seal");
        ((TextView) screen.findViewById(R.id.price_edit_text)).setText("12,5");
        screen.findViewById(R.id.button_00dc).performClick();
        assertTrue(screen.isFinishing());
        assertTrue("the price was not kept", stored("SELECT PRICE, UPLOAD_STATE FROM ALED_TASK WHERE LABEL = ?", "Check the seal", "1250"));
    }

    /** Whether the query's row comes to hold that value in its first column, once sent. */
    private static boolean stored(String query, String arg, String value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            try (android.database.Cursor c = JobApplication.instance.getDatabase().getReadableDatabase().rawQuery(query, new String[] {arg})) {
                if (c.moveToFirst() && value.equals(c.getString(0)) && "UPLOADED".equals(c.getString(1))) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
