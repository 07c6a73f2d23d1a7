package app.model;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.recorder.RecordServiceBinder;

import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity;
import fr.cytelix.solica.service.RecordSoundService;

/**
 * A screen's connection to a bound service, by kind:
 * - 2: the audio recording screen and RecordSoundService: once bound the screen gets the service,
 *   the service reports to the screen, and the recording starts.
 */
public final class DirectionsPoint implements ServiceConnection {
    public final int kind;
    public final Object target;

    public DirectionsPoint(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        AudioRecordActivity activity = (AudioRecordActivity) target;
        RecordSoundService service = ((RecordServiceBinder) binder).service;
        activity.soundService = service;
        service.audioActivity = activity;
        activity.startRecording();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        AudioRecordActivity activity = (AudioRecordActivity) target;
        activity.soundService = null;
        activity.isBound = false;
    }
}
