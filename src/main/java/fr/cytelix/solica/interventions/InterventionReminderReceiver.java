/*
 * Handles broadcasts for intervention reminders. After a device boot it re-arms the alarms of the
 * late, unfinished and on-pause reminder receivers and of the notification deletion receiver.
 * Otherwise, when notification permission is granted and the "type" extra is "reminder", it builds
 * a low-priority notification from the ref, begin, end and interventionId extras, and tapping it
 * opens the main screen for that intervention. The notification goes either through the shared
 * side-channel handler or straight to the notification manager, depending on a flag in its extras.
 */
package fr.cytelix.solica.interventions;

import android.content.pm.PackageManager;
import app.badge.AnalyticsTracker;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import fr.cytelix.solica.R;
import fr.cytelix.solica.receiver.InterventionLateReminderReceiver;
import fr.cytelix.solica.receiver.InterventionOnPauseReminderReceiver;
import fr.cytelix.solica.receiver.InterventionUnfinishedReminderReceiver;
import fr.cytelix.solica.receiver.NotificationDeletionReceiver;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.jobs.JobApplication;

import ui.base.NotificationMessage;
import ui.base.SideChannelHandler;
import ui.base.NotificationHelper;
import androidx.core.app.NotificationCompat;

import compat.ThemeColors;

public class InterventionReminderReceiver extends BroadcastReceiver {

    /**
     * Used only by the boot branch to re-arm its alarm.
     */
    public final NotificationDeletionReceiver notificationDeletionReceiver = new NotificationDeletionReceiver();

    @Override
    public final void onReceive(Context context, Intent intent) {

        Log.d("Reminder","InterventionReminderReceiver: onReceive");

        if (intent == null) {
            return;
        }

        // device restart: schedule the alarms again
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logMessage("Receiver-onReceive: android.intent.action.BOOT_COMPLETED");
            InterventionLateReminderReceiver.startNotificationAlarms(context);
            InterventionUnfinishedReminderReceiver.startNotificationAlarms(context);
            InterventionOnPauseReminderReceiver.startNotificationAlarms(context);
            this.notificationDeletionReceiver.startAlarm(context);
            return;
        }

        // discard notifications without authorization
        if (ThemeColors.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // hasExtra makes getExtras() non-null here. A missing or empty type ends processing
        // without any output.
        if (!intent.hasExtra("type") || TextUtils.isEmpty(intent.getExtras().getString("type"))) {
            return;
        }

        String messageType = intent.getExtras().getString("type");
        // A String switch throws NullPointerException on null, hence the fallback to an empty
        // string, which matches no case.
        if (messageType == null) messageType = "";

        // Only "reminder" is handled; any other type is ignored.
        switch (messageType) {
            case "reminder":
                NotificationHelper notificationHelper = new NotificationHelper(context);

                // The extras carry the intervention id and the current user's target and company,
                // so JobApplication.currentUser must be set when a reminder arrives.
                Intent mainScreenIntent = AppModule.SOLI.createIntent(context);
                mainScreenIntent.putExtra("interventionId", intent.getStringExtra("interventionId"));
                mainScreenIntent.putExtra("target", JobApplication.currentUser.target);
                mainScreenIntent.putExtra("company", JobApplication.currentUser.companyId);

                // The request code is the hash of the intervention id, or of the text "null" when
                // the id is absent, so each intervention gets its own PendingIntent.
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the
                // same code instead of keeping the old ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, String.valueOf(intent.getStringExtra("interventionId")).hashCode(), mainScreenIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder notificationBuilder = JobApplication.instance.notificationHelper.newBuilder();
                notificationBuilder.setSmallIcon(R.drawable.ic_notification_reminder);
                notificationBuilder.setContentTitle("Rappel d'intervention " + intent.getStringExtra("ref"));
                notificationBuilder.setContentText(intent.getStringExtra("begin") + " - " + intent.getStringExtra("end"));
                notificationBuilder.setTicker("Rappel d'intervention " + intent.getStringExtra("ref"));
                notificationBuilder.setWhen(System.currentTimeMillis());
                notificationBuilder.setContentIntent(pendingIntent);
                // -1 is NotificationCompat.PRIORITY_LOW.
                notificationBuilder.setPriority(-1);
                notificationBuilder.setAutoCancel(true);

                Notification notification = notificationBuilder.build();
                // This id is used both to post the notification and to cancel it below.
                int id = Tools.randomLetterCode();

                BaseBundle extras = notification.extras;
                // Notifications flagged for the side channel are queued as a NotificationMessage
                // on the shared SideChannelHandler. That handler is created lazily under
                // NotificationHelper.lock, so concurrent receivers build only one. Any direct
                // notification with the same id is then cancelled.
                if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                    NotificationMessage message = new NotificationMessage(context.getPackageName(), id, notification);
                    synchronized (NotificationHelper.lock) {
                        if (NotificationHelper.instance == null) {
                            NotificationHelper.instance = new SideChannelHandler(context.getApplicationContext());
                        }
                        NotificationHelper.instance.handler.obtainMessage(0, message).sendToTarget();
                    }
                    notificationHelper.notificationManager.cancel(null,id);
                } else {
                    // Without the flag, the notification is posted directly with a null tag.
                    notificationHelper.notificationManager.notify(null,id, notification);
                }

                break;

        }

    }
}
