package fr.cytelix.solica.service;

import android.widget.LinearLayout;

import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity;

/**
 * Once-a-second tick of a running audio recording: shows the elapsed time on the recording screen
 * and stops the recording at the 30-minute limit. The same tick is the last case of a copy of a
 * library lambda class (androidx/activity/e_2.java, left out of the build); here it is under the
 * names RecordSoundService and AudioRecordActivity use.
 */
public final class RecordTimerRunnable implements Runnable {
    public final RecordSoundService recordService;

    public RecordTimerRunnable(RecordSoundService recordService) {
        this.recordService = recordService;
    }

    @Override
    public final void run() {
        RecordSoundService recordService = this.recordService;
        // A null handler ends the tick loop, since nothing is reposted.
        if (recordService.handler != null) {
            if (recordService.audioActivity != null) {
                long time = 0;

                if (recordService.startedAt != null) {
                    // Without a start time the elapsed time shown is 0.
                    time = System.currentTimeMillis() - recordService.startedAt;
                }

                AudioRecordActivity activity = (AudioRecordActivity) recordService.audioActivity;
                activity.elapsedTime = time;
                ((LinearLayout) activity.binding.formLayout).setClickable(true);
                activity.showElapsedTime(time);

                // durée maximale d'enregistrement : 30 min
                if (time >= 1800000L) {
                    activity.onMaxDurationReached();
                    // At the limit the tick returns before reposting, so the timer stops with the
                    // recording.
                    recordService.stopRecording();
                    return;
                }
            }

            // Ticks repeat every 1000 ms even when no listener is attached.
            recordService.handler.postDelayed(this, 1000);
        }
    }
}
