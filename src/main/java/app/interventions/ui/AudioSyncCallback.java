/*
 * Receives progress and completion events for one audio download and shows them in the fragment's
 * audio list. It keeps the audio id, list position and progress bar that were captured when the
 * download started. Progress results update the adapter's downloadProgress map and the bar. Both
 * error and finish clear the adapter's downloading state for that row.
 */
package app.interventions.ui;

import app.badge.AnalyticsTracker;
import app.observers.BaseCallback;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import fr.cytelix.solica.interventions.process.components.audio.AudioListAdapter;

import java.util.HashMap;

public final class AudioSyncCallback extends BaseCallback {
    public final StepAudioFragment fragment;
    public final long audioId;
    public final int position;
    public final LinearProgressIndicator progressIndicator;

    public AudioSyncCallback(StepAudioFragment stepAudioFragment, long audioId, int position, LinearProgressIndicator linearProgressIndicator) {
        this.fragment = stepAudioFragment;
        this.audioId = audioId;
        this.position = position;
        this.progressIndicator = linearProgressIndicator;
    }

    @Override
    public final void onError(Throwable th) {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.logException(th);
        th.printStackTrace();
        // After logging and printing the error, the row is taken out of its downloading state, as
        // on normal finish.
        this.fragment.audioAdapter.updateDownloadProgress(this.audioId, false, this.position);
    }

    @Override
    public final void onFinished() {
        this.fragment.audioAdapter.updateDownloadProgress(this.audioId, false, this.position);
    }

    @Override
    public final void onResult(Object obj) {
        // The result must be an Integer; any other type throws ClassCastException.
        Integer progress = (Integer) obj;
        AudioListAdapter adapter = this.fragment.audioAdapter;
        Long id = this.audioId;
        int progressValue = progress;
        HashMap downloadProgress = adapter.downloadProgress;
        // Only audios still being downloaded get their progress updated
        if (downloadProgress.containsKey(id)) {
            // A progress value of 40, for example, is stored for the id and the bar is animated to
            // 40.
            downloadProgress.put(id, progress);
            this.progressIndicator.setProgressCompat(progressValue, true);
        }
    }
}
