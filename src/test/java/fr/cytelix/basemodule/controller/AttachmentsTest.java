/*
 * A Robolectric test of the attachments screen for one intervention. It waits until the
 * "downloadInterventions" work has finished, then opens AttachmentsActivity with an
 * InterventionAttachments listener in the intent. It lays out the list so that its rows exist and
 * checks that each row shows its item's file name. It then taps the row of "platform-plan.txt"
 * twice: once to start the download, and again after the download to open the file. Finally it
 * reads the downloaded copy from disk.
 */
package fr.cytelix.basemodule.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.intervention.InterventionAttachments;

import fr.cytelix.solica.controller.SignedIn;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An intervention's files are listed by name; one is downloaded (GET /object/{id}) on a tap, then opened. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    @Test
    public void attachmentIsDownloadedThenOpened() throws Exception {
        SignedIn.mainScreen();
        // The intervention's attachments come from the downloaded interventions, so the screen
        // would list nothing before this work is done.
        SignedIn.finishedWork("downloadInterventions");
        Intent intent = new Intent().putExtra("listener", new InterventionAttachments("5f1700000000000000000001"));
        AttachmentsActivity screen = Robolectric.buildActivity(AttachmentsActivity.class,
                intent.setClassName("fr.cytelix.solica", AttachmentsActivity.class.getName())).setup().get();
        RecyclerView list = (RecyclerView) screen.binding.recyclerView;
        // A RecyclerView creates its child rows only when it is measured and laid out, so without
        // these two calls getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Both files of the intervention are rows, each showing its name.
        assertEquals(2, list.getChildCount());
        // This holds the index of the "platform-plan.txt" row, or stays -1 if no row has that
        // name, which the assert after the loop rejects.
        int second = -1;
        for (int i = 0; i < 2; i++) {
            String name = ((Attachment2) screen.adapter.items.get(i)).getFileName();
            assertTrue(name, SignedIn.hasText(list.getChildAt(i), name));
            second = "platform-plan.txt".equals(name) ? i : second;
        }
        assertTrue("second file listed", second >= 0);

        // The first tap starts the download. The loop below polls up to 100 times at 100 ms each,
        // about 10 s in all, and runs posted main-thread work until screen.activeTask is cleared.
        list.getChildAt(second).performClick();
        for (int i = 0; i < 100 && screen.activeTask != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The second tap, made after the task has ended, is the one expected to start an
        // ACTION_VIEW activity with the type "text/plain".
        list.getChildAt(second).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertNotNull("attachment opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        // The viewer gets the downloaded copy (GET /object/{id}).
        java.io.File copy = ((Attachment2) screen.adapter.items.get(second)).getLocalFile(screen);
        assertEquals("Platform plan: the boiler room is on level -1.",
                new String(java.nio.file.Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }
}
