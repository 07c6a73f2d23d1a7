package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.work.WorkInfo;

import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.utils.jobs.JobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 33: the sign-in's SOLI download runs the reference sync after the interventions: the
 * company's intervention types and clip arts (with the clip art's picture) are stored on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceSyncTest {

    @Test
    public void signInStoresTheTypesAndClipArts() throws Exception {
        OnSoli.mainScreen();
        for (WorkInfo step : SignedIn.finishedWork("downloadInterventions")) {
            assertEquals(step.getTags().toString(), WorkInfo.State.SUCCEEDED, step.getState());
        }
        assertTrue(stored("SELECT LABEL FROM TYPE WHERE TYPE_ID = ?", "5f1100000000000000000501", "Bakery check"));
        assertTrue(stored("SELECT NAME FROM CLIP_ART WHERE CLIP_ART_ID = ? AND DOWNLOADED = 1", "5f1100000000000000000601", "Oven"));
    }

    private static boolean stored(String sql, String id, String value) {
        try (Cursor row = JobApplication.instance.database.getReadableDatabase().rawQuery(sql, new String[]{id})) {
            return row.moveToFirst() && value.equals(row.getString(0));
        }
    }
}
