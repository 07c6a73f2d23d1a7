/*
 * Handles the record screen's buttons, with the action code choosing the behaviour. Action 0
 * resumes recording, or asks for microphone permission first. Any other value stops the recording
 * service and swaps the recording controls for the stopped controls. The swap happens even when no
 * service is attached: only the stop call is skipped.
 */
package app.interventions.ui;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity;
import fr.cytelix.solica.service.RecordSoundService;

import androidx.core.content.ContextCompat;

public final class AudioRecordClickListener implements View.OnClickListener {
    public final int action;
    public final AudioRecordActivity activity;

    public AudioRecordClickListener(AudioRecordActivity audioRecordActivity, int action) {
        this.action = action;
        this.activity = audioRecordActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        AudioRecordActivity audioRecordActivity = this.activity;
        switch (action) {
            case 0:
                int initialState = AudioRecordActivity.INITIAL_STATE;
                // Recording resumes only when the check returns 0. Otherwise RECORD_AUDIO is
                // requested through resultLauncher and nothing starts here.
                if (ContextCompat.checkSelfPermission(audioRecordActivity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    audioRecordActivity.resumeRecording();
                    break;
                } else {
                    // The outcome of the permission request is handled by the callback registered
                    // with resultLauncher, not by this listener.
                    audioRecordActivity.resultLauncher.launch("android.permission.RECORD_AUDIO");
                    break;
                }
            default:
                // soundService may be null; the layouts below are still swapped in that case.
                RecordSoundService recordSoundService = audioRecordActivity.soundService;
                if (recordSoundService != null) {
                    recordSoundService.stopRecording();
                }
                // GONE removes the recording controls from layout, so the stopped controls take
                // their space.
                audioRecordActivity.binding.recordingLayout.setVisibility(View.GONE);
                audioRecordActivity.binding.stoppedLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
