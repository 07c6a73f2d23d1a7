package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dao.DatabaseQueries;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.specialRequest.CreateSpecialRequestActivity;
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestsActivity;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.service.CytelixFirebaseMessagingService;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.service.ApiClientFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The intervention's special requests list shows the one the office answered; a request
 * asked there reaches the stand-in (UploadSpecialRequestWorker); after a second one the list shows
 * them all, and so does the list opened again; the notifications of two answered requests each open their own.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialRequestTest {
    private static final String REQUEST = "5f1200000000000000000008";

    @Test
    public void requestNeedsItsQuestionThenIsSent() throws Exception {
        Actions.signedInWith(REQUEST);
        InterventionDetailActivity detail = Actions.detail(REQUEST);
        Actions.clickRowAction(detail, detail.getString(R.string.special_requests));
        Intent next = SignedIn.nextStarted(detail);
        SpecialRequestsActivity requests = Robolectric.buildActivity(SpecialRequestsActivity.class, next).setup().get();
        // the request the office answered is downloaded and listed
        RecyclerView list = requests.findViewById(R.id.recycler_view_033f);
        assertTrue(listed(list, "Which access code?"));
        requests.findViewById(R.id.fab_01b3).performClick();
        CreateSpecialRequestActivity create = Robolectric.buildActivity(CreateSpecialRequestActivity.class,
                SignedIn.nextStarted(requests)).setup().get();
        TextInputLayout question = create.findViewById(R.id.text_input_layout_040b);
        create.findViewById(R.id.button_00dc).performClick();
        assertEquals(create.getString(R.string.field_error_required), String.valueOf(question.getError()));

        question.getEditText().setText("Which filter model?");
        create.findViewById(R.id.button_00dc).performClick();
        Actions.confirm();
        assertTrue(create.isFinishing());
        String conditions = "{\"intervention\":\"" + REQUEST + "\"}";
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            JsonArray sent = JsonParser.parseString(ApiClientFactory.createApiWithSession(RuntimeEnvironment.getApplication(),
                    JobApplication.currentUser.userCompany.getAuth(AppModule.SOLI)).getSpecialRequests(conditions, 10, 0)
                    .execute().body().string()).getAsJsonArray();
            if (sent.toString().contains("Which filter model?")) {
                break;
            }
            Thread.sleep(100);
        }
        assertTrue("the special request never reached the server", listed(list, "Which filter model?"));

        // a second request: the list shows them all, and so does the list opened again
        requests.findViewById(R.id.fab_01b3).performClick();
        create = Robolectric.buildActivity(CreateSpecialRequestActivity.class, SignedIn.nextStarted(requests)).setup().get();
        ((TextInputLayout) create.findViewById(R.id.text_input_layout_040b)).getEditText().setText("Which seal size?");
        create.findViewById(R.id.button_00dc).performClick();
        Actions.confirm();
        for (SpecialRequestsActivity shown : new SpecialRequestsActivity[]{requests, Robolectric.buildActivity(SpecialRequestsActivity.class, next).setup().get()}) {
            list = shown.findViewById(R.id.recycler_view_033f);
            assertTrue(listed(list, "Which seal size?"));
            assertTrue(listed(list, "Which filter model?"));
            assertTrue(listed(list, "Which access code?"));
        }

        // The office answers two of them, a push message each (as the server sends it): each notification opens its own request.
        Map<String, String> ids = new HashMap<>(Map.of("Which access code?", "5f1900000000000000190101"));
        for (JsonElement sent : JsonParser.parseString(ApiClientFactory.createApiWithSession(RuntimeEnvironment.getApplication(),
                JobApplication.currentUser.userCompany.getAuth(AppModule.SOLI)).getSpecialRequests(conditions, 10, 0).execute().body().string()).getAsJsonArray()) {
            ids.put(sent.getAsJsonObject().get("question").getAsString(), sent.getAsJsonObject().get("_id").getAsString());
        }
        CytelixFirebaseMessagingService service = Robolectric.setupService(CytelixFirebaseMessagingService.class);
        List<String> titles = List.of(create.getString(R.string.special_request_notification_approved), create.getString(R.string.special_request_notification_rejected));
        List<Notification> shown = List.of();
        for (String[] push : new String[][]{{"specialRequestCompleted", "Which access code?"}, {"specialRequestProcessing", "Which filter model?"}}) {
            Thread.sleep(1100); // a notification's id is the time in seconds
            service.onMessageReceived(new RemoteMessage.Builder("solica@fcm.googleapis.com").addData("target", JobApplication.currentUser.target)
                    .addData("company", JobApplication.currentUser.companyId).addData("event", push[0])
                    .addData("message", "{\"specialRequest\":\"" + ids.get(push[1]) + "\"}").build());
            for (int i = 0, before = shown.size(); i < 200 && shown.size() == before; i++) {
                ShadowLooper.idleMainLooper();
                shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().stream()
                        .filter(n -> titles.contains(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).collect(Collectors.toList());
                Thread.sleep(100);
            }
        }
        assertEquals(2, shown.size());
        for (Notification n : shown) {
            String asked = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            assertEquals("the notification of " + asked + " opens", DatabaseQueries.findSpecialRequestByRequestId(ids.get(asked)).rowId,
                    (Long) shadowOf(n.contentIntent).getSavedIntent().getLongExtra("specialRequestId", -1));
        }
    }

    /** Waits (up to 20 s) until the list, laid out on a phone's screen, shows a row with that text. */
    private static boolean listed(RecyclerView list, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            if (list.isShown() && Actions.findText(list, text) != null) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
