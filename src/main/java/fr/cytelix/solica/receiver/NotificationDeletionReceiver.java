/*
 * Runs a weekly cleanup of stored notifications. startAlarm arms a repeating alarm whose broadcast
 * targets this same receiver, so each delivery runs onReceive. onReceive deletes NOTIFICATION rows
 * whose date_time is below a cutoff one month back, then posts EventAction(1) on AppEventHub. The
 * alarm manager and pending intent are kept in fields that startAlarm sets.
 */
package fr.cytelix.solica.receiver;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.notifications.EventAction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;

import fr.cytelix.solica.utils.jobs.JobApplication;

import events.AppEventHub;

import java.util.Calendar;


public class NotificationDeletionReceiver extends BroadcastReceiver {
    /**
     * Set only by startAlarm; onReceive does not read either field.
     */
    public AlarmManager alarmManager;
    public PendingIntent pendingIntent;


    // Schedules a weekly cleanup, Sunday at 23:00
    public final void startAlarm(Context context) {
        AnalyticsTracker.Companion session = AnalyticsTracker.Companion;
        try {
            session.getInstance();
            AnalyticsTracker.logMessage("NotificationDeletionReceiver-startAlarm: start alarm");
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, NotificationDeletionReceiver.class);
            // Request code 0 and an explicit intent for this class identify the alarm. Because the
            // PendingIntent matches, calling startAlarm again replaces the existing schedule
            // rather than adding a second one.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // The alarm is inexact, so the system may shift each delivery. The interval is 7 ×
            // 86,400,000 = 604,800,000 ms, and RTC_WAKEUP wakes the device to deliver it.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
        } catch (Exception e) {
            ErrorLogger.logError(session, e);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
            String[] whereArgs = new String[1];
            // Notifications older than one month are removed
            Calendar calendar = Calendar.getInstance();
            // Calendar steps back one calendar month and clamps the day, so 31 March gives the
            // last day of February at the current time of day.
            calendar.add(Calendar.MONTH, -1);
            AnalyticsTracker.Companion session = AnalyticsTracker.Companion;

            try {
                String date = q0_2.c(calendar.getTime());
                session.getInstance();
                whereArgs[0] = date;
                AnalyticsTracker.logMessage("NotificationDao-deleteAllUnpinnedNotificationBeforeDate: date = " + date);
                SQLiteDatabase database = JobApplication.instance.database.getWritableDatabase();
                // The cutoff is bound through the ? placeholder, and every row whose date_time
                // compares lower than it is deleted.
                database.delete("NOTIFICATION", "date_time < ?", whereArgs);
            } catch (Exception e) {
                ErrorLogger.logError(session, e);
            }

        // Posted outside the try, so listeners are told even when the delete failed.
        AppEventHub.getInstance().bus.post(new EventAction(1));
    }
}
