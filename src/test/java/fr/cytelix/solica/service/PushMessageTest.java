/*
 * Drives the app's Firebase messaging service directly, with a signed-in session and the main
 * screen set up. One test passes a new token to onNewToken and polls WorkManager until a newly
 * tagged SendGcmIdWorker work succeeds. It then delivers a message addressed to the current user
 * and company and finds that message's title and text in the posted notifications. The other test
 * delivers a message whose target is a different id and checks that no notification carries its
 * title.
 */
package fr.cytelix.solica.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.model.CurrentUser;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.workers.SendGcmIdWorker;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A new push token is sent to the account host (POST /gcm); a push message shows its notification, unless it is addressed to another user. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void tokenIsSentAndMessageIsShown() throws Exception {
        Intent main = SignedIn.mainScreen();
        Robolectric.buildActivity(DrawerActivity.class, main).setup();
        CytelixFirebaseMessagingService service = Robolectric.setupService(CytelixFirebaseMessagingService.class);

        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        String tag = SendGcmIdWorker.class.getName();
        // The ids of work already tagged before the token arrives are recorded. That way only work
        // started by onNewToken can satisfy the poll below.
        Set<UUID> before = work.getWorkInfosByTag(tag).get().stream().map(WorkInfo::getId).collect(Collectors.toSet());
        service.onNewToken("platform-push-token");
        // The token goes out (POST /gcm) with the module's session; a refused POST would leave the work waiting for a retry.
        boolean sent = false;
        // Polls up to 150 times at 100 ms intervals, about 15 s in all. The main looper is idled
        // each round so that callbacks posted to it run.
        for (int i = 0; i < 150 && !sent; i++) {
            ShadowLooper.idleMainLooper();
            sent = work.getWorkInfosByTag(tag).get().stream()
                    .anyMatch(w -> !before.contains(w.getId()) && w.getState() == WorkInfo.State.SUCCEEDED);
            Thread.sleep(100);
        }
        assertTrue("push token sent", sent);

        CurrentUser user = JobApplication.currentUser;
        // The target and company come from the current user, so the message is addressed to this
        // session. The message field is a JSON string whose title and text must reappear in the
        // notification.
        service.onMessageReceived(new RemoteMessage.Builder("solica@fcm.googleapis.com")
                .addData("target", user.target)
                .addData("company", user.companyId)
                .addData("event", "message")
                .addData("message", "{\"title\":\"Platform push\",\"message\":\"The truck comes at nine\"}")
                .build());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        boolean shown = false;
        // The notification is matched by its title, so any other notification already posted is
        // ignored.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("Platform push".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                assertEquals("The truck comes at nine", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
                shown = true;
            }
        }
        assertTrue("push notification shown", shown);
    }

    @Test
    public void messageForAnotherUserIsDropped() throws Exception {
        Robolectric.buildActivity(DrawerActivity.class, SignedIn.mainScreen()).setup();
        CytelixFirebaseMessagingService service = Robolectric.setupService(CytelixFirebaseMessagingService.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        service.onMessageReceived(new RemoteMessage.Builder("solica@fcm.googleapis.com")
                .addData("target", "5f0000000000000000000a02")
                .addData("company", JobApplication.currentUser.companyId)
                .addData("event", "custom")
                .addData("message", "{\"title\":\"Not for you\",\"subtitle\":\"Someone else's\"}")
                .build());
        // The check passes when no notification has that title, including when none is posted at
        // all. It runs right after onMessageReceived, with no looper idle in between.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            assertNotEquals("Not for you", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
    }
}
