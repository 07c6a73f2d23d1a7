package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.specialRequest.CreateSpecialRequestActivity;
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestsActivity;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.service.ApiClientFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 31: a special request asked from the intervention's detail screen reaches the stand-in (UploadSpecialRequestWorker). */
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
            if (sent.size() > 0) {
                assertEquals("Which filter model?", sent.get(0).getAsJsonObject().get("question").getAsString());
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the special request never reached the server");
    }
}
