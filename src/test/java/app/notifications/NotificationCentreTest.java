/*
 * Covers a notification's path end to end. Two data messages go to the Firebase messaging service
 * for the signed-in user and company. The drawer then opens the notification centre, whose list is
 * laid out by hand so its rows exist. The test checks each message's row and the title's contrast
 * on the card. Clicking a row must start the detail activity, which is then built from that intent
 * and must show the subject, the message and the date in a fixed digit layout.
 */
package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.model.CurrentUser;
import fr.cytelix.solica.notifications.NotificationDetailActivity;
import fr.cytelix.solica.service.CytelixFirebaseMessagingService;
import fr.cytelix.solica.utils.jobs.JobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The notification centre lists the received notifications, by title and message, and opens one (its date readable). */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {

    @Test
    public void centreListsAndOpensANotification() throws Exception {
        Intent main = SignedIn.mainScreen();
        DrawerActivity soli = Robolectric.buildActivity(DrawerActivity.class, main).setup().get();
        // The user is read after setup so the messages carry the target and company the app
        // expects.
        CurrentUser user = JobApplication.currentUser;
        for (String message : new String[]{"{\"title\":\"Centre notice\",\"message\":\"Gate code 1234\"}",
                "{\"title\":\"Centre reminder\",\"message\":\"Van parked at B\"}"}) {
            // Each message gets a freshly set-up service. The "message" event carries a JSON
            // payload with a title and a message.
            Robolectric.setupService(CytelixFirebaseMessagingService.class).onMessageReceived(
                    new RemoteMessage.Builder("solica@fcm.googleapis.com")
                            .addData("target", user.target)
                            .addData("company", user.companyId)
                            .addData("event", "message")
                            .addData("message", message)
                            .build());
        }

        soli.selectMenuItem(AppMenuItem.SOLI_NOTIFICATION_CENTER);
        // Runs the main-thread work queued by the menu selection, so the fragment is in place
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        NotificationsFragment centre = (NotificationsFragment) soli.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = centre.binding.recyclerView;
        // A RecyclerView creates rows only on layout, so it is measured and laid out at 480 by 800
        // before its children are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Each stored notification is a row with its title and its message.
        View row = null;
        View other = null;
        // Rows are found by their text rather than by index, so their order is not part of the
        // test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SignedIn.hasText(list.getChildAt(i), "Centre notice") && SignedIn.hasText(list.getChildAt(i), "Gate code 1234")) {
                row = list.getChildAt(i);
            }
            if (SignedIn.hasText(list.getChildAt(i), "Centre reminder") && SignedIn.hasText(list.getChildAt(i), "Van parked at B")) {
                other = list.getChildAt(i);
            }
        }
        assertNotNull("notification listed", row);
        assertNotNull("other notification listed", other);
        // Its text reads on the card's colour.
        int text = ((TextView) row.findViewById(R.id.title_view_0479)).getCurrentTextColor();
        // 4.5:1 is the WCAG AA minimum contrast for normal text. The row's root is expected to be
        // a MaterialCardView, whose background is compared.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(text, ((com.google.android.material.card.MaterialCardView) row).getCardBackgroundColor().getDefaultColor()) >= 4.5);

        row.performClick();
        // Robolectric records the started intent without launching anything, so the detail
        // activity is built from it next.
        Intent opened = shadowOf(soli).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), opened.getComponent().getClassName());
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, opened).setup().get();
        assertEquals("Centre notice", ((TextView) detail.findViewById(R.id.subject)).getText().toString());
        assertEquals("Gate code 1234", ((TextView) detail.findViewById(R.id.message)).getText().toString());
        String date = ((TextView) detail.findViewById(R.id.date)).getText().toString();
        // Requires two digits, slash, two digits, slash, four digits, a space, then hours and
        // minutes.
        assertTrue(date, date.matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}"));
    }
}
