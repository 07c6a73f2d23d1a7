/*
 * Checks that a boot broadcast sent to the reminder receiver schedules an alarm aimed at the
 * late-intervention receiver, and that firing that alarm posts a notification. The test signs in
 * and waits for the interventions to download first, so the reminder has the seeded overdue
 * intervention to report on.
 */
package fr.cytelix.solica.receiver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;

import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.interventions.InterventionReminderReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** After a restart (BOOT_COMPLETED) the late-intervention reminder is armed again; its alarm shows the reminder. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Test
    public void bootRearmsTheReminderWhichNotifiesLateInterventions() throws Exception {
        SignedIn.mainScreen();
        // The overdue intervention seeded for this test is downloaded.
        SignedIn.finishedWork("downloadInterventions");
        Application app = RuntimeEnvironment.getApplication();
        Z3_2.k(app, BaseTools.Pref.InterventionLateReminderEnabled, true);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.reset();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, InterventionReminderReceiver.class));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm late = null;
        // Scans every scheduled alarm and keeps the last one whose PendingIntent's saved intent
        // names the late-reminder receiver class. Alarms without a PendingIntent (operation null)
        // are skipped, because they have no saved intent to read.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && InterventionLateReminderReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                late = alarm;
            }
        }
        assertNotNull("late reminder armed", late);

        // Firing the alarm delivers its PendingIntent. The looper is idled so the receiver runs
        // before the notification is looked up under its id.
        shadowOf(alarms).fireAlarm(late);
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2546);
        assertNotNull("late reminder shown", shown);
    }
}
