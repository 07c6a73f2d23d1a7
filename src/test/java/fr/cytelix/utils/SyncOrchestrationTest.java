package fr.cytelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Signing in queues the module's downloads (interventions, then types, clip arts, attachments, custom fields; warehouses, then stocks) and they run. */
@RunWith(RobolectricTestRunner.class)
public class SyncOrchestrationTest {

    @Test
    public void signInRunsTheModuleDownloads() throws Exception {
        SignedIn.mainScreen();
        assertAllSucceeded(SignedIn.finishedWork("downloadInterventions"), 5);
        assertAllSucceeded(SignedIn.finishedWork("downloadWarehousesStocks"), 2);
        // The intervention seeded for this test is in the local store.
        try (Cursor c = JobApplication.instance.database.getReadableDatabase().query("INTERVENTION", null,
                "ID_INTERVENTION = ?", new String[]{"5f1700000000000000000001"}, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    private static void assertAllSucceeded(List<WorkInfo> chain, int size) {
        assertEquals(String.valueOf(chain), size, chain.size());
        assertTrue(String.valueOf(chain), chain.stream().allMatch(w -> w.getState() == WorkInfo.State.SUCCEEDED));
    }
}
