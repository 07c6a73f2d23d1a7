/*
 * Posts one notification that counts overdue planned interventions, and schedules the repeating
 * alarm that triggers it. startNotificationAlarms reads the enabled flag and the frequency in
 * minutes from preferences, writing defaults when they are absent. It then either cancels the
 * alarm or sets an inexact repeating alarm aligned to the next multiple of the frequency since
 * midnight. Each alarm runs onReceive, which queries the overdue list and then posts, replaces or
 * cancels notification 2546. Both methods catch exceptions and report them instead of letting them
 * escape.
 */
package fr.cytelix.solica.receiver;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;

import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.basemodule.utils.BaseTools.Pref;
import fr.cytelix.solica.R;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.ArrayList;
import java.util.Calendar;

import androidx.core.app.NotificationCompat;

public class InterventionLateReminderReceiver extends BroadcastReceiver {
    public static final int REQUEST_CODE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        PendingIntent contentIntent;
        Log.d("Reminder", "InterventionLateReminderReceiver: onReceive");
        try {
            Log.d("Reminder", "InterventionLateReminderReceiver: notifyUserAboutLateInterventions");
            ArrayList lateList = InterventionDao.getOverduePlannedInterventions();
            // With nothing overdue, any earlier notification under the same id is removed instead
            // of being left stale.
            if (lateList.size() == 0) {
                JobApplication.instance.notificationHelper.cancel(2546);
                return;
            }
            // Tapping the notification starts the intent from AppModule.SOLI in a fresh task that
            // clears the existing one; recent Android versions require a mutability flag such as
            // FLAG_IMMUTABLE on PendingIntents.
            Intent notificationIntent = AppModule.SOLI.createIntent(context);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = JobApplication.instance.notificationHelper.newBuilder();
            builder.setSmallIcon(R.drawable.ic_stat_name);
            // Title and ticker both come from Tools.getPluralString with the overdue count, and
            // the text is a quantity string that also takes the count as its format argument.
            builder.setContentTitle(Tools.getPluralString(context, R.string.intervention_late_notification_title_counter_plural, R.string.intervention_late_notification_title, lateList.size()));
            builder.setContentText(context.getResources().getQuantityString(R.plurals.intervention_late_notification_counter, lateList.size(), lateList.size()));
            builder.setTicker(Tools.getPluralString(context, R.string.intervention_late_notification_title_counter_plural, R.string.intervention_late_notification_title, lateList.size()));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            // Reusing id 2546 replaces the previous late notification instead of stacking a new
            // one.
            JobApplication.instance.notificationHelper.notify(2546, notification);
        } catch (Exception e) {
            ErrorLogger.report(AnalyticsTracker.Companion, e);
        }
    }

    public static void startNotificationAlarms(Context context) {
        AnalyticsTracker.Companion tracker = AnalyticsTracker.Companion;
        try {
            tracker.getInstance();
            AnalyticsTracker.logMessage("InterventionLateReminderReceiver-startNotificationAlarms: start notification alarm");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // This PendingIntent has no extras and uses the fixed request code, so it matches the
            // alarm set by earlier calls; setting or cancelling it replaces that alarm.
            PendingIntent pending = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, InterventionLateReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            BaseTools.Pref pref = BaseTools.Pref.InterventionLateReminderEnabled;
            //SetDefaultValue
            if (!Z3_2.f(context).contains(pref.getPreferenceKey(context))) {
                Z3_2.k(context, pref, false);
            }
            // When the reminder is disabled, the scheduled alarm is cancelled and nothing new is
            // set.
            if (!Z3_2.e(context, pref)) {
                AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pending2 = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, InterventionLateReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                if (pending2 != null) {
                    alarmManager2.cancel(pending2);
                }
                return;
            }
            BaseTools.Pref pref1 = BaseTools.Pref.InterventionLateReminderFrequency;
            //Set Default value
            if (!Z3_2.f(context).contains(pref1.getPreferenceKey(context))) {
                Z3_2.j(context, pref1, "30");
            }
            // A missing or unparsable frequency leaves minutes at 0, and the check below then
            // returns without scheduling.
            int minutes = 0;
            try {
                String minutesString = Z3_2.g(context, pref1);
                if (minutesString != null) {
                    minutes = Integer.parseInt(minutesString);
                }
            } catch (Exception e1) {
                tracker.getInstance();
                AnalyticsTracker.logException(e1);
                e1.printStackTrace();
            }

            tracker.getInstance();
            AnalyticsTracker.logMessage("InterventionLateReminderReceiver-startNotificationAlarms: minutes = " + minutes);

            if (minutes <= 0) {
                return;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Minutes since midnight are kept as a double so that the division below is not
            // truncated before it is rounded up.
            double curMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60.0 + calendar.get(Calendar.MINUTE);
            // Rounds up to the next multiple of the frequency. At 10:07 with 30, 607 / 30 = 20.23,
            // ceil gives 21, so the result is 630, or 10:30; a time exactly on a multiple yields
            // the current minute itself.
            int nextNotificationMinute = (int) Math.ceil(curMinute / minutes) * minutes;
            // At 23:50 with 30 the result is 1440, giving hour 24, which the default lenient
            // Calendar rolls over to midnight of the next day.
            int hour = nextNotificationMinute / 60;
            int min = nextNotificationMinute % 60;
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            // Seconds and milliseconds are zeroed so that the first trigger falls on the minute
            // boundary.
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);

            // An inexact repeating alarm lets the system batch triggers, so they may drift from
            // the aligned times; the interval is the frequency converted to milliseconds.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), minutes * 1000 * 60, pending);
        } catch (Exception e) {
            ErrorLogger.report(tracker, e);
        }
    }
}
