/*
 * Handles a dialog button for AudioRecordActivity, with the action code fixed at construction
 * choosing the behaviour. Action 0 calls the activity's confirmDiscard. Any other value passes the
 * current audio's file to s0_2.e and the audio to Z3_2.c, then finishes the activity. The index of
 * the button pressed is ignored, so each listener instance must be attached to the button it
 * serves.
 */
package app.interventions.ui;

import android.content.DialogInterface;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;

import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity;
import fr.cytelix.solica.model.Audio;

import java.util.ArrayList;

public final class AudioDeleteDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AudioRecordActivity activity;

    public AudioDeleteDialogListener(AudioRecordActivity audioRecordActivity, int action) {
        this.action = action;
        this.activity = audioRecordActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        AudioRecordActivity audioRecordActivity = this.activity;
        switch (action) {
            case 0:
                int initialState = AudioRecordActivity.INITIAL_STATE;
                audioRecordActivity.confirmDiscard();
                break;
            default:
                int state = AudioRecordActivity.INITIAL_STATE;
                // The list holds exactly one entry, currentAudio, which may be null; the loop
                // skips a null entry.
                ArrayList arrayList = new ArrayList<>();
                arrayList.add(audioRecordActivity.currentAudio);
                try {
                    for (Audio audio : (ArrayList<Audio>) arrayList) {
                        if (audio != null) {
                            s0_2.e(audio.getFile(audioRecordActivity));
                            Z3_2.c(audio);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(AnalyticsTracker.Companion, e);
                }
                // The activity closes whether or not the calls on the audio succeeded.
                audioRecordActivity.finish();
                break;
        }
    }
}
