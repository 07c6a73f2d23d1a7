package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.interventions.InterventionPauseActivity;
import fr.cytelix.solica.interventions.InterventionStopActivity;
import fr.cytelix.solica.interventions.process.InterventionActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.views.SignatureComponentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pausing with a reason (without one the pause is refused with its message) and stopping
 * with a problem from the detail screen, ending with an interruption from the process screen; the stop then finishes the intervention with problems (job
 * 24's FinishInterventionWorker).
 */
@RunWith(RobolectricTestRunner.class)
public class PauseStopTest {
    private static final String PAUSE = "5f1200000000000000000003";
    private static final String STOP = "5f1200000000000000000004";
    private static final String IN_PROGRESS = "5f1200000000000000000007";

    @Test
    public void pauseWithAReasonIsSent() throws Exception {
        Actions.signedInWith(PAUSE);
        InterventionDetailActivity detail = Actions.detail(PAUSE);
        detail.findViewById(R.id.floatingActionButtonPause).performClick();
        Intent next = SignedIn.nextStarted(detail);
        InterventionPauseActivity pause = Robolectric.buildActivity(InterventionPauseActivity.class, next).setup().get();
        View submit = pause.findViewById(R.id.button_00dc);
        // No reason chosen yet: the pause can't be sent, and sent anyway it is refused with its message.
        assertTrue(!submit.isEnabled());
        submit.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(Actions.findText(pause.getWindow().getDecorView(), pause.getString(R.string.field_error_no_option_chosen)));
        assertTrue(!pause.isFinishing());
        pick(pause.findViewById(R.id.reason_field), 0);
        submit.performClick();
        Actions.confirm();
        assertTrue(pause.isFinishing());
        JsonObject doc = Actions.waitForServer(PAUSE, d -> "paused".equals(d.get("status").getAsString()));
        assertEquals("Waiting for parts", doc.getAsJsonArray("interruptions").get(0).getAsJsonObject().get("reason").getAsString());
    }

    @Test
    public void endWithInterruptionOnTheProcessPausesAndClosesIt() throws Exception {
        Actions.signedInWith(IN_PROGRESS);
        InterventionActivity process = Robolectric.buildActivity(InterventionActivity.class,
                new Intent().putExtra("interventionId", IN_PROGRESS)).setup().get();
        ShadowLooper.idleMainLooper();
        MenuItem end = shadowOf(process).getOptionsMenu().findItem(R.id.endWithInterruption);
        assertTrue(end.isVisible());
        process.onOptionsItemSelected(end);
        ShadowActivity.IntentForResult request = shadowOf(process).getNextStartedActivityForResult();
        InterventionPauseActivity pause = Robolectric.buildActivity(InterventionPauseActivity.class, request.intent).setup().get();
        pick(pause.findViewById(R.id.reason_field), 0);
        pause.findViewById(R.id.button_00dc).performClick();
        Actions.confirm();
        shadowOf(process).receiveResult(request.intent, shadowOf(pause).getResultCode(), shadowOf(pause).getResultIntent());
        assertTrue(process.isFinishing());
        Actions.waitForServer(IN_PROGRESS, d -> "paused".equals(d.get("status").getAsString()));
    }

    @Test
    public void stopNeedsAProblemThenFinishesWithProblems() throws Exception {
        Actions.signedInWith(STOP);
        // The process screen's stop leaves the intervention interrupted.
        Intervention interrupted = InterventionDao.findInterventionByIdIntervention(STOP);
        interrupted.setStatus(Intervention.Status.INTERRUPT_IN_PROGRESS);
        InterventionDao.saveIntervention(interrupted);
        InterventionDetailActivity detail = Actions.detail(STOP);
        detail.findViewById(R.id.floatingActionButton).performClick();
        Intent next = SignedIn.nextStarted(detail);
        assertEquals(InterventionStopActivity.class.getName(), next.getComponent().getClassName());
        InterventionStopActivity stop = Robolectric.buildActivity(InterventionStopActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View validate = stop.findViewById(R.id.button_00dc);
        validate.performClick();
        assertEquals(stop.getString(R.string.field_error_required),
                String.valueOf(((TextInputLayout) stop.findViewById(R.id.problem_layout)).getError()));

        pick(stop.findViewById(R.id.problem_view), 0);
        sign(stop.findViewById(R.id.signature_view));
        validate.performClick();
        Actions.confirm();
        // No return travel.
        Actions.press(DialogInterface.BUTTON_NEGATIVE);
        JsonObject doc = Actions.waitForServer(STOP, d -> "completed-with-problems".equals(d.get("status").getAsString()));
        assertEquals("p1", doc.getAsJsonObject("problem").get("_id").getAsString());
    }

    /** Picks the entry of a drop-down field as the user does. */
    static void pick(View field, int position) {
        AutoCompleteTextView dropDown = (AutoCompleteTextView) field;
        dropDown.setText(String.valueOf(dropDown.getAdapter().getItem(position)), false);
        dropDown.getOnItemClickListener().onItemClick(new ListView(dropDown.getContext()), dropDown, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Draws a stroke on the signature pad. */
    static void sign(View signature) {
        View pad = ((ViewGroup) ((SignatureComponentView) signature).getViewSignature()).getChildAt(1);
        pad.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 6; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10 + 20 * i, 10 + 10 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 7, MotionEvent.ACTION_UP, 130, 70, 0));
        ShadowLooper.idleMainLooper();
    }
}
