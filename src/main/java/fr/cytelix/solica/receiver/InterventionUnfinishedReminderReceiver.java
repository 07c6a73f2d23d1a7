/*
 * Posts a daily notification that counts interventions still in progress. startNotificationAlarms
 * writes defaults for the enabled flag and the time of day when they are absent. It then either
 * cancels the alarm or sets an inexact daily repeating alarm at the next occurrence of the stored
 * time. Each trigger runs onReceive, which queries the in-progress interventions and posts or
 * cancels notification 2547. Both methods catch exceptions and report them instead of passing them
 * on.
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
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;

import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.basemodule.utils.BaseTools.Pref;
import fr.cytelix.solica.R;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import androidx.core.app.NotificationCompat;

public class InterventionUnfinishedReminderReceiver extends BroadcastReceiver {
    public static final int REQUEST_CODE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        PendingIntent contentIntent;
        Log.d("Reminder", "InterventionUnfinishedReminderReceiver: onReceive");
        try {
            Log.d("Reminder", "InterventionUnfinishedReminderReceiver: notifyUserAboutUnfinishedInterventions");
            ArrayList lateList = InterventionDao.getInProgressInterventions();
            // When nothing is in progress, any previously posted notification is removed so that
            // it does not show an outdated count.
            if (lateList.size() == 0) {
                JobApplication.instance.notificationHelper.cancel(2547);
                return;
            }
            Intent i = AppModule.SOLI.createIntent(context);

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Tapping opens the intent from AppModule.SOLI in a new task that replaces the
            // existing one.
            contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = JobApplication.instance.notificationHelper.newBuilder();
            builder.setSmallIcon(R.drawable.ic_stat_name);
            // Title and ticker come from Tools.getPluralString with the count; the quantity string
            // uses the count both to pick its plural form and as its format argument.
            builder.setContentTitle(Tools.getPluralString(context, R.string.jobcart_unachieved_notification_title_counter_plural, R.string.jobcart_unachieved_notification_title, lateList.size()));
            builder.setContentText(context.getResources().getQuantityString(R.plurals.jobcart_unachieved_notification_counter, lateList.size(), lateList.size()));
            builder.setTicker(Tools.getPluralString(context, R.string.jobcart_unachieved_notification_title_counter_plural, R.string.jobcart_unachieved_notification_title, lateList.size()));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            // Id 2547 lets each daily post replace the previous one.
            JobApplication.instance.notificationHelper.notify(2547, notification);
        } catch (Exception e) {
            ErrorLogger.report(AnalyticsTracker.Companion, e);
        }
    }

    public static void startNotificationAlarms(Context context) {
        AnalyticsTracker.Companion dataHelper = AnalyticsTracker.Companion;
        try {
            dataHelper.getInstance();
            AnalyticsTracker.logMessage("InterventionUnfinishedReminderReceiver-startNotificationAlarms: start notification alarm");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The fixed request code and missing extras make this the same PendingIntent on every
            // call, so setting it replaces the earlier daily alarm.
            PendingIntent pending = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, InterventionUnfinishedReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            BaseTools.Pref reminderEnabledPref = BaseTools.Pref.InterventionUnfinishedReminderEnabled;

            // Defaults when absent: disabled, and "17:00" as the time.
            if (!Z3_2.f(context).contains(reminderEnabledPref.getPreferenceKey(context))) {
                Z3_2.k(context, reminderEnabledPref, false);
            }

            if (Z3_2.e(context, reminderEnabledPref)) {
                BaseTools.Pref timePref = BaseTools.Pref.InterventionUnfinishedReminderTime;
                if (!Z3_2.f(context).contains(timePref.getPreferenceKey(context))) {
                    Z3_2.j(context, timePref, "17:00");
                }
                // The stored time is passed to q0_2.h with each Calendar field constant, and the
                // results are set as the hour and minute on today's date.
                String time = Z3_2.g(context, timePref);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, q0_2.h(Calendar.HOUR_OF_DAY, time));
                calendar.set(Calendar.MINUTE, q0_2.h(Calendar.MINUTE, time));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // A time that has already passed today moves to tomorrow. At 18:10 with 17:00, the
                // first alarm is tomorrow at 17:00; at 16:00, it is today at 17:00.
                if (new Date().after(calendar.getTime())) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                // Repeats about once a day; inexact repeating lets the system shift each trigger.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
            } else {
                // When the reminder is disabled, the matching daily alarm is cancelled.
                AlarmManager alarmManager22 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pending2 = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, InterventionUnfinishedReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                if (pending2 != null) {
                    alarmManager22.cancel(pending2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.report(dataHelper, e);
        }
    }
}
