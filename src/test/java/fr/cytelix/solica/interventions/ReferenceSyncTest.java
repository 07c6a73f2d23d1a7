/*
 * One test signs in, checks each step of the interventions download succeeded, then queries the
 * app's SQLite database directly for the reference rows and the user's custom-field JSON. It then
 * goes through the screens: it searches the planned list, taps the matching card, builds the
 * detail activity from the intent started from the main screen, and looks for the custom field's
 * label and value. The h2000dp qualifier gives a tall screen, so more of the list and detail is
 * laid out at once.
 */
package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.utils.jobs.JobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sign-in's SOLI download runs the reference sync after the interventions: the
 * company's intervention types and clip arts (with the clip art's picture) are stored on the device,
 * and the company's custom fields (less the archived and deleted ones) on the user, so an
 * intervention's detail shows its custom field's value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReferenceSyncTest {

    @Test
    public void signInStoresTheReferenceData() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        // The tags are the assertion message, so a failed step is named in the failure.
        for (WorkInfo step : SignedIn.finishedWork("downloadInterventions")) {
            assertEquals(step.getTags().toString(), WorkInfo.State.SUCCEEDED, step.getState());
        }
        assertTrue(stored("SELECT LABEL FROM TYPE WHERE TYPE_ID = ?", "5f1100000000000000000501", "Bakery check"));
        // DOWNLOADED = 1 makes the check pass only once the clip art's picture was fetched as
        // well.
        assertTrue(stored("SELECT NAME FROM CLIP_ART WHERE CLIP_ART_ID = ? AND DOWNLOADED = 1", "5f1100000000000000000601", "Oven"));
        String fields;
        // The custom fields are one JSON text column on the user row found by email and company,
        // so the checks below are substring matches.
        try (Cursor row = JobApplication.instance.database.getReadableDatabase().rawQuery(
                "SELECT COMPANY_CUSTOM_FIELDS FROM USER WHERE EMAIL = ? AND COMPANYID = ?", new String[]{"tech@example.com", JobApplication.currentUser.companyId})) {
            assertTrue(row.moveToFirst());
            fields = row.getString(0);
        }
        // The quotes keep a longer key from matching: contains("accessCode") alone would also be
        // true for a stored "oldAccessCode".
        assertTrue(fields, fields.contains("\"accessCode\"") && fields.contains("\"serialNumber\""));
        // The message is the whole JSON, so a failure shows what was stored.
        assertFalse(fields, fields.contains("oldAccessCode") || fields.contains("keyHolder"));

        View planned = OnSoli.open(main, AppMenuItem.SOLI_PLANNED).getView();
        InterventionListsTest.search(planned, R.id.action_search, "cold room");
        RecyclerView list = planned.findViewById(R.id.recycler_view);
        assertTrue(OnSoli.shown(list, "Cold room door seal"));
        // Only the rows laid out are walked, and the click goes to the row's card view rather than
        // the row itself.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (OnSoli.shows(list.getChildAt(i), "Cold room door seal")) {
                list.getChildAt(i).findViewById(R.id.card).performClick();
            }
        }
        Intent detail = SignedIn.nextStarted(main);
        InterventionDetailActivity screen = Robolectric.buildActivity(InterventionDetailActivity.class, detail).setup().get();
        OnSoli.settle();
        View content = screen.getWindow().getDecorView();
        assertTrue(OnSoli.shown(content, "Access code"));
        // The wait for the label above let the detail load, so the value is checked at once with
        // shows.
        assertTrue(OnSoli.shows(content, "Gate 4417"));
        assertFalse(OnSoli.shows(content, "Night guard"));
    }

    /**
     * Reads the first column of the first row of a one-parameter query; false when no row matches,
     * so a missing row and a wrong value fail alike, and the cursor is closed either way.
     */
    private static boolean stored(String sql, String id, String value) {
        try (Cursor row = JobApplication.instance.database.getReadableDatabase().rawQuery(sql, new String[]{id})) {
            return row.moveToFirst() && value.equals(row.getString(0));
        }
    }
}
