/*
 * Reminds the user about an intervention left paused, using one one-shot alarm at a time.
 * startNotificationAlarms first cancels any pending alarm. If the reminder is enabled, it picks
 * the paused intervention whose reminder time (pause start plus the configured delay) comes
 * earliest while still in the future, and schedules an alarm that carries its id. onReceive checks
 * that this intervention is still paused and has a pause start, then posts notification 2548
 * showing when the pause began. onReceive sets no new alarm, so a later reminder needs
 * startNotificationAlarms to run again.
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
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.Calendar;
import java.util.Date;

import androidx.core.app.NotificationCompat;

public class InterventionOnPauseReminderReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent dataIntent) {
        Log.d("Reminder", "InterventionOnPauseReminderReceiver: onReceive");
        // A broadcast without the intervention id has nothing to report and is ignored.
        String interventionId = dataIntent.getStringExtra("id_intervention");
        if (interventionId == null) {
            return;
        }
        try {
            Log.d("Reminder", "InterventionOnPauseReminderReceiver: notifyUserAboutOnPauseInterventions");
            Intervention i = InterventionDao.findInterventionByIdIntervention(interventionId);
            // The intervention may have been resumed or removed since the alarm was set, so only
            // one that is still PAUSED produces a notification.
            if (i == null || Intervention.Status.PAUSED != i.getStatus()) {
                return;
            }
            Date beginAt = i.getLastOnPauseBeginAt();
            if (beginAt == null) {
                return;
            }

            PendingIntent contentIntent;

            // The pause start is shown in the device's own date and time formats, joined by a
            // space and inserted into the notification text.
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
            java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);


            String dateTime = dateFormat.format(beginAt) + " " + timeFormat.format(beginAt);

            String text = String.format(context.getResources().getString(R.string.intervention_on_pause_notification_text), dateTime);

            Intent notificationIntent = AppModule.SOLI.createIntent(context);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Tapping opens the intent from AppModule.SOLI in a new, cleared task.
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = JobApplication.instance.notificationHelper.newBuilder();
            builder.setSmallIcon(R.drawable.ic_stat_name);
            builder.setContentTitle(context.getString(R.string.intervention_on_pause_notification_title));
            builder.setContentText(text);
            builder.setTicker(text);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            // Its own id, 2548, keeps this notice apart from the late and unfinished ones, and a
            // later paused reminder replaces it.
            JobApplication.instance.notificationHelper.notify(2548, notification);
        } catch (Exception e) {
            ErrorLogger.report(AnalyticsTracker.Companion, e);
        }
    }

    public static void startNotificationAlarms(Context context) {
        AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so this intent without extras also cancels the
        // alarm set below, even though that one carries an intervention id.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(
                context, 0, new Intent(context, InterventionOnPauseReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent2 != null) {
            alarmManager2.cancel(pendingIntent2);
        }
        AlarmManager alarmManager;

        AnalyticsTracker.Companion dataHelper = AnalyticsTracker.Companion;
        try {
            dataHelper.getInstance();
            AnalyticsTracker.logMessage("InterventionOnPauseReminderReceiver-startNotificationAlarms: start notification alarm");

            BaseTools.Pref reminderEnabledPref = BaseTools.Pref.InterventionOnPauseReminderEnabled;
            // Absent preferences get defaults: disabled, and a delay of "1440".
            if (!Z3_2.f(context).contains(reminderEnabledPref.getPreferenceKey(context))) {
                Z3_2.k(context, reminderEnabledPref, false);
            }
            if (Z3_2.e(context, reminderEnabledPref)) {
                BaseTools.Pref reminderFrequencyPref = BaseTools.Pref.InterventionOnPauseReminderFrequency;
                if (!Z3_2.f(context).contains(reminderFrequencyPref.getPreferenceKey(context))) {
                    Z3_2.j(context, reminderFrequencyPref, "1440");
                }

                // hours holds the parsed preference, and it is added below with Calendar.MINUTE; a
                // parse failure leaves it at 0, so nothing is scheduled.
                int hours = 0;
                try {
                    String minutesString = Z3_2.g(context, reminderFrequencyPref);
                    if (minutesString != null) {
                        hours = Integer.parseInt(minutesString);
                    }
                } catch (Exception e1) {
                    dataHelper.getInstance();
                    AnalyticsTracker.logException(e1);
                    e1.printStackTrace();
                }

                dataHelper.getInstance();
                AnalyticsTracker.logMessage("InterventionOnPauseReminderReceiver-startNotificationAlarms: hours = " + hours);

                // A zero or negative value returns after the cancellation above, so no reminder
                // remains scheduled.
                if (hours <= 0) {
                    return;
                }

                // Example with a value of 1440: pauses begun at 08:00 and 09:30 yesterday, checked
                // at 08:30 today, give due times of 08:00 today (already past, so skipped) and
                // 09:30 today, which is chosen.
                Calendar curDateTime = Calendar.getInstance();
                String ids = null;
                Calendar futureDateTime = null;
                // keeps the paused intervention whose reminder falls due first
                for (Intervention i: InterventionDao.getPausedInterventions()) {
                    Date beginAt = i.getLastOnPauseBeginAt();
                    // An intervention without a recorded pause start has no due time and is
                    // skipped.
                    if (beginAt == null) {
                        continue;
                    }
                    Calendar curFutureDate = Calendar.getInstance();
                    curFutureDate.setTime(beginAt);
                    curFutureDate.add(Calendar.MINUTE, hours);
                    // Only due times strictly after now qualify, so reminders that are already
                    // overdue get no alarm.
                    if (curFutureDate.getTimeInMillis() > curDateTime.getTimeInMillis()) {
                        if (futureDateTime == null || curFutureDate.getTimeInMillis() < futureDateTime.getTimeInMillis()) {
                            futureDateTime = curFutureDate;
                            ids = i.getIdIntervention();
                        }
                    }
                }

                // A single one-shot alarm is set, and FLAG_UPDATE_CURRENT makes the pending intent
                // carry this id. On current Android, set is inexact, so delivery may be deferred.
                if (futureDateTime != null && ids != null) {
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent reminderIntent = new Intent(context, InterventionOnPauseReminderReceiver.class);
                    reminderIntent.putExtra("id_intervention", ids);
                    PendingIntent pending = PendingIntent.getBroadcast(context, 0, reminderIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, futureDateTime.getTimeInMillis(), pending);
                }
            } else {
                // When the reminder is disabled, the alarm is cleared again with the same intent
                // that has no extras.
                AlarmManager alarmManager22 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pending2 = PendingIntent.getBroadcast(context, 0, new Intent(context, InterventionOnPauseReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                if (pending2 != null) {
                    alarmManager22.cancel(pending2);
                }
            }
        } catch (Exception e) {
            ErrorLogger.report(dataHelper, e);
        }
    }
}
