/*
 * Each test signs in for its own seeded intervention, opens its detail screen, presses a floating
 * action button and confirms, then polls the server's JSON for that intervention until its status
 * changes. The travel button should lead to "in-transit" with a non-empty travel array. The start
 * button should open the process screen and lead to "in-progress" with a realBeginAt field.
 */
package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.interventions.process.InterventionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail screen's travel and start buttons, sent by the app's update worker. */
@RunWith(RobolectricTestRunner.class)
public class TravelStartFinishTest {
    private static final String TRAVEL = "5f1200000000000000000001";
    private static final String START = "5f1200000000000000000002";

    @Test
    public void travelIsSentToTheServer() throws Exception {
        Actions.signedInWith(TRAVEL);
        InterventionDetailActivity detail = Actions.detail(TRAVEL);
        View travel = detail.findViewById(R.id.floatingActionButtonItinerary);
        travel.performClick();
        // Confirms the dialog the button opens; the server is polled only after this.
        Actions.confirm();
        // Polls the server's document until the predicate holds, and returns that document for the
        // checks that follow.
        JsonObject doc = Actions.waitForServer(TRAVEL, d -> "in-transit".equals(d.get("status").getAsString()));
        assertTrue(doc.get("travel").getAsJsonArray().size() > 0);
    }

    @Test
    public void startIsSentAndOpensTheProcess() throws Exception {
        Actions.signedInWith(START);
        InterventionDetailActivity detail = Actions.detail(START);
        detail.findViewById(R.id.floatingActionButton).performClick();
        Actions.confirm();
        // The process screen is started right after confirming, before the server has been polled.
        assertEquals(InterventionActivity.class.getName(), SignedIn.nextStarted(detail).getComponent().getClassName());
        JsonObject doc = Actions.waitForServer(START, d -> "in-progress".equals(d.get("status").getAsString()));
        assertTrue(doc.has("realBeginAt"));
    }
}
