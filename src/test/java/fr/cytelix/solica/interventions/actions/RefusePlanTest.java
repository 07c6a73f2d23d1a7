package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.InterventionRefusedActivity;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.interventions.PlanInterventionActivity;
import fr.cytelix.solica.utils.views.DateInputLayout;
import fr.cytelix.solica.utils.views.TimeInputLayout;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Refusing with a reason (RefuseInterventionWorker) and planning dates (UpdateInterventionWorker). */
@RunWith(RobolectricTestRunner.class)
public class RefusePlanTest {
    private static final String REFUSE = "5f1200000000000000000005";
    private static final String PLAN = "5f1200000000000000000006";

    @Test
    public void refuseWithAReasonIsSent() throws Exception {
        Actions.signedInWith(REFUSE);
        InterventionDetailActivity detail = Actions.detail(REFUSE);
        detail.findViewById(R.id.floatingActionButtonRefused).performClick();
        Intent next = SignedIn.nextStarted(detail);
        InterventionRefusedActivity refuse = Robolectric.buildActivity(InterventionRefusedActivity.class, next).setup().get();
        PauseStopTest.pick(refuse.findViewById(R.id.reason_field), 0);
        refuse.findViewById(R.id.button_00dc).performClick();
        Actions.confirm();
        assertTrue(refuse.isFinishing());
        JsonObject doc = Actions.waitForServer(REFUSE, d -> d.has("refusalMessage"));
        assertEquals("Not my area", doc.get("refusalMessage").getAsString());
        assertEquals(0, doc.getAsJsonArray("technicians").size());
    }

    @Test
    public void planNeedsItsDatesThenIsSent() throws Exception {
        Actions.signedInWith(PLAN);
        InterventionDetailActivity detail = Actions.detail(PLAN);
        detail.findViewById(R.id.floatingActionButtonPlan).performClick();
        Intent next = SignedIn.nextStarted(detail);
        PlanInterventionActivity plan = Robolectric.buildActivity(PlanInterventionActivity.class, next).setup().get();
        plan.findViewById(R.id.button).performClick();
        assertEquals(plan.getString(R.string.field_error_required),
                String.valueOf(((TextInputLayout) plan.findViewById(R.id.textInputLayoutBeginAtDate)).getError()));

        // Two months ahead, clear of the seeded schedule, so no overlap warning comes before the confirmation.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 60);
        ((DateInputLayout) plan.findViewById(R.id.textInputLayoutBeginAtDate)).setDateInMillis(day.getTimeInMillis());
        ((DateInputLayout) plan.findViewById(R.id.textInputLayoutEndedAtDate)).setDateInMillis(day.getTimeInMillis());
        TimeInputLayout begin = plan.findViewById(R.id.textInputLayoutBeginAtHour);
        begin.setHour(9);
        begin.setMinute(0);
        TimeInputLayout end = plan.findViewById(R.id.textInputLayoutEndedAtHour);
        end.setHour(11);
        end.setMinute(30);
        plan.findViewById(R.id.button).performClick();
        Actions.confirm();
        assertTrue(plan.isFinishing());
        JsonObject doc = Actions.waitForServer(PLAN, d -> d.has("beginAt") && d.has("endedAt"));
        assertTrue(doc.get("beginAt").getAsString().compareTo(doc.get("endedAt").getAsString()) < 0);
    }
}
