/*
 * Handles clicks on AudioPlayActivity, with the action code choosing one of three behaviours.
 * Action 0 forwards the click to onDownloadRequested. Action 1 saves the typed comment on the
 * stored audio and closes the screen. Any other value tries to open the audio's file. The audio is
 * looked up in the database by the activity's audioId on each click, so the listener holds no copy
 * of the record.
 */
package app.interventions.ui;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.textfield.TextInputEditText;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;

import fr.cytelix.solica.interventions.process.components.audio.AudioPlayActivity;
import fr.cytelix.solica.model.Audio;
import fr.cytelix.utils.RecordStatus;

import java.io.File;

public final class AudioPlayClickListener implements View.OnClickListener {
    public final int action;
    public final AudioPlayActivity activity;

    public AudioPlayClickListener(AudioPlayActivity audioPlayActivity, int action) {
        this.action = action;
        this.activity = audioPlayActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        AudioPlayActivity audioPlayActivity = this.activity;
        switch (action) {
            case 0:
                audioPlayActivity.onDownloadRequested(view);
                break;
            case 1:
                // When no row matches the id, nothing is saved, but the activity still finishes.
                Audio findAudio = DatabaseQueries.findAudioById(audioPlayActivity.audioId);
                if (findAudio != null) {
                    // The comment and the DIRTY status are both set on the loaded object before it
                    // is passed to Z3_2.m, so that call sees both changes.
                    findAudio.comment = audioPlayActivity.binding.commentInput.getText().toString();
                    findAudio.status = RecordStatus.DIRTY;
                    Z3_2.m(findAudio);
                }
                audioPlayActivity.finish();
                break;
            default:
                int defaultValue = AudioPlayActivity.DEFAULT_VALUE;
                try {
                    Audio findAudio2 = DatabaseQueries.findAudioById(audioPlayActivity.audioId);
                    // When the file check fails, the root layout is passed to t0_2.u together with
                    // string 2131820800, and nothing is opened.
                    if (!Audio.fileExists(audioPlayActivity, findAudio2)) {
                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) audioPlayActivity.binding.rootLayout;
                        t0_2.u(coordinatorLayout, audioPlayActivity.getString(2131820800), 0);
                    } else {
                        String interventionId = findAudio2.interventionId;
                        String fileName = findAudio2.fileName;
                        // The path is the intervention's directory from s0_2.k plus the stored
                        // fileName; a null directory passes a null File to r0_2.g.
                        File directory = s0_2.k(audioPlayActivity, interventionId);
                        r0_2.g(audioPlayActivity, directory == null ? null : new File(directory, fileName));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(AnalyticsTracker.Companion, e);
                    CoordinatorLayout coordinatorLayout2 = (CoordinatorLayout) audioPlayActivity.binding.rootLayout;
                    t0_2.u(coordinatorLayout2, audioPlayActivity.getString(2131820811), 0);
                }
                break;
        }
    }
}
