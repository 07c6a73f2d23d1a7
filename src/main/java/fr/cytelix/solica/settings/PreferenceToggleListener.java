/*
 * Handles the intervention settings' switches, chosen by kind, with two further entry points on
 * the same object. applyToggle passes the new state for one preference key to Z3_2.k, and for the
 * late and unfinished reminders also starts or cancels their alarms. applyTime handles the
 * reminder time. subscribe, as an RxJava SingleOnSubscribe, measures the attachments folder for a
 * Single.
 */
package fr.cytelix.solica.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;

import fr.cytelix.basemodule.utils.BaseTools.Pref;
import fr.cytelix.solica.receiver.InterventionLateReminderReceiver;
import fr.cytelix.solica.receiver.InterventionOnPauseReminderReceiver;
import fr.cytelix.solica.receiver.InterventionUnfinishedReminderReceiver;
import fr.cytelix.solica.utils.Tools;

import java.io.File;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class PreferenceToggleListener implements ToggleMarker, SingleOnSubscribe {
    /**
     * Selects the setting handled; applyToggle and applyTime read it, while subscribe does not.
     */
    public final int kind;
    public final InterventionSettingsFragment fragment;

    public final void applyToggle(boolean isChecked){
        switch (this.kind) {
            case 0:
                Z3_2.k(this.fragment.getContext(), Pref.InterventionLateReminderEnabled, isChecked);
                if (isChecked) {
                    InterventionLateReminderReceiver.startNotificationAlarms(this.fragment.getContext());
                } else {
                    Context context = this.fragment.getContext();
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // AlarmManager.cancel removes any alarm whose Intent matches this explicit
                    // intent for the receiver under Intent.filterEquals.
                    PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
                            new Intent(context, InterventionLateReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    if (broadcast != null) {
                        alarmManager.cancel(broadcast);
                    }
                }

                break;
            case 1:
                Z3_2.k(this.fragment.getContext(), Pref.BackOnIntervention, isChecked);
                break;
            case 2:
                Z3_2.k(this.fragment.getContext(), Pref.LaunchDirectionsStartTravel, isChecked);
                break;
            case 3:
                Z3_2.k(this.fragment.getContext(), Pref.ResizePhoto, isChecked);
                break;
            case 4:
                Z3_2.k(this.fragment.getContext(), Pref.InterventionUnfinishedReminderEnabled, isChecked);
                if (isChecked) {
                    InterventionUnfinishedReminderReceiver.startNotificationAlarms(this.fragment.getContext());
                } else {
                    Context context = this.fragment.getContext();
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
                            new Intent(context, InterventionUnfinishedReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    if (broadcast != null) {
                        alarmManager.cancel(broadcast);
                    }
                }
                break;
            case 6:
                Z3_2.k(this.fragment.getContext(), Pref.DownloadAttachment, isChecked);
                break;
            // Reached for kind 5 and any kind above 6. Unlike kinds 0 and 4, it starts the alarms
            // whichever state was chosen.
            default:
                Z3_2.k(this.fragment.getContext(), Pref.InterventionOnPauseReminderEnabled, isChecked);
                InterventionOnPauseReminderReceiver.startNotificationAlarms(this.fragment.getContext());
        }
    }

    /**
     * A time of day ("HH:mm") chosen in a TimeSetting: kind 5 is the time of the unfinished
     * intervention reminder, whose alarms are set again when the reminder is on.
     */
    public final void applyTime(String time) {
        if (this.kind == 5) {
            Z3_2.j(this.fragment.getContext(), Pref.InterventionUnfinishedReminderTime, time);
            if (Z3_2.e(this.fragment.getContext(), Pref.InterventionUnfinishedReminderEnabled)) {
                InterventionUnfinishedReminderReceiver.startNotificationAlarms(this.fragment.getContext());
            }
        }
    }

    // Emits the size of the attachments folder, 0 when it does not exist
    @Override
    public final void subscribe(SingleEmitter callback) {
        // requireContext throws IllegalStateException when the fragment is not attached, and this
        // call sits outside the try.
        Context context = this.fragment.requireContext();

        try {
            // A null result from s0_2.k is treated like a missing folder and also emits 0.
            File internalDirectory = s0_2.k(context, "attachments");
            if (internalDirectory != null) {
                if (!internalDirectory.exists()) {
                    if (!callback.isDisposed()) {
                        callback.onSuccess(0L);
                    }
                } else {
                    long cacheSize = Tools.getFolderSize(internalDirectory);
                    // Each signal is guarded by isDisposed, so nothing is delivered to a
                    // subscriber that has already disposed.
                    if (!callback.isDisposed()) {
                        callback.onSuccess(cacheSize);
                    }
                }
            } else if (!callback.isDisposed()) {
                callback.onSuccess(0L);
            }
        } catch (Exception e) {
            // Errors from the folder lookup or the size walk reach the subscriber through onError
            // instead of being thrown.
            if (!callback.isDisposed()) {
                callback.onError(e);
            }
        }

    }

    public PreferenceToggleListener(InterventionSettingsFragment fragment, int type) {
        this.kind = type;
        this.fragment = fragment;
    }
}
