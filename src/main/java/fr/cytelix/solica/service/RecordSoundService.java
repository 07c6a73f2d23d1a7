/*
 * Holds audio recording state in a service that clients bind to through RecordServiceBinder.
 * stopRecording stops and releases the MediaRecorder, cancels notification 2500 and reports the
 * outcome to the attached activity. A non-null recordingPath marks a recording in progress, and
 * onDestroy uses it to stop that recording.
 */
package fr.cytelix.solica.service;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.recorder.RecordServiceBinder;
import app.recorder.Dealer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;

import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity;
import fr.cytelix.solica.utils.jobs.JobApplication;

public class RecordSoundService extends Service {
    public MediaRecorder recorder = null;
    public Dealer audioActivity = null;
    public String recordingPath = null;
    public Long startedAt = null;
    public Handler handler = null;

    public final RecordServiceBinder binder = new RecordServiceBinder(this);

    public RecordSoundService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        if (this.recordingPath != null) {
            this.stopRecording();
        }

        super.onDestroy();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // Only the notification is cancelled; the recorder and its fields are left as they are.
        JobApplication.instance.notificationHelper.cancel(2500);
        super.onTaskRemoved(rootIntent);
    }

    public final void stopRecording() {
        try {
            // State is cleared before stop, so it is reset even when stop throws. That happens,
            // for example, when stop follows start too closely for any data to be recorded, or
            // when recorder is null.
            this.recordingPath = null;
            this.startedAt = null;
            this.handler = null;
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
            JobApplication.instance.notificationHelper.cancel(2500);
            if (this.audioActivity != null) {
                ((AudioRecordActivity) this.audioActivity).onStopRecording();
            }
        } catch (Exception e) {
            // release is attempted here only while the field is still set, so a failure after the
            // recorder was nulled does not release it twice.
            if (this.recorder != null) {
                this.recorder.release();
                this.recorder = null;
            }
            JobApplication.instance.notificationHelper.cancel(2500);
            ErrorLogger.logError(AnalyticsTracker.Companion, e);
            if (this.audioActivity != null) {
                ((AudioRecordActivity) this.audioActivity).onRecordingFailed();
            }
        }

    }

}
