/*
 * Starts the download of one audio's file when the sync control on its row is tapped. The
 * adapter's listener must be a StepAudioFragment; the listener reloads the audio and checks s0_2.o
 * on the context. It then marks the row as downloading and hands the audio's "_id" and its local
 * file to a ValueHolder. The AudioSyncCallback attached to that ValueHolder reports progress back
 * to the same row. Any failure is logged and the row's downloading state is cleared.
 */
package app.interventions.ui;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.gson.JsonObject;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;
import app.support.ValueHolder;
import app.json.ApiDataHelper;

import fr.cytelix.solica.interventions.process.components.audio.AudioListAdapter;
import fr.cytelix.solica.model.Audio;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;

public final class AudioSyncClickListener implements View.OnClickListener {
    public final AudioListAdapter activity;
    public final Audio audio;
    public final int position;
    public final StepViewHolder holder;

    public AudioSyncClickListener(AudioListAdapter audioListAdapter, Audio audio, int position, StepViewHolder stepViewHolder) {
        this.activity = audioListAdapter;
        this.audio = audio;
        this.position = position;
        this.holder = stepViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int position = this.position;
        AudioListListener listener = activity.listener;
        // With no listener set, the tap does nothing.
        if (listener != null) {
            Long audioId = audio.id;
            long audioIdValue = audioId;
            // The holder's appBar view is the progress bar that the callback will animate.
            LinearProgressIndicator progressIndicator = (LinearProgressIndicator) holder.binding.appBar;
            // The cast sits outside the try, so a listener of another type throws instead of being
            // logged.
            StepAudioFragment fragment = (StepAudioFragment) listener;
            try {
                Audio storedAudio = DatabaseQueries.findAudioById(audioIdValue);
                Context context = fragment.requireContext();
                // When s0_2.o returns false, only a string is passed to t0_2.u and no download
                // starts.
                if (!s0_2.o(context)) {
                    t0_2.u(fragment.binding.coordinator, fragment.getContext().getString(2131821724), 0);
                } else {
                    if (storedAudio.json == null) {
                        // A missing json, or a null storedAudio, ends in the catch below, which
                        // logs the error and resets the row.
                        throw new Exception("no ids3");
                    }
                    // The row is marked before the download begins, and the catch resets it with
                    // false if any later step fails.
                    fragment.audioAdapter.updateDownloadProgress(audioId, true, position);
                    JsonObject audioJson = storedAudio.json.getJsonElement().getAsJsonObject();
                    // A missing "_id" becomes an empty string. The download uses the current
                    // user's account for the SOLI module.
                    new ValueHolder(context, ApiDataHelper.optStringOrDefault("_id", "", audioJson), storedAudio.getFile(context), new AudioSyncCallback(fragment, audioIdValue, position, progressIndicator))
                            .downloadFile(JobApplication.currentUser.account.forModule(AppModule.SOLI));
                }
            } catch (Exception e) {
                ErrorLogger.log(AnalyticsTracker.Companion, e);
                fragment.audioAdapter.updateDownloadProgress(audioId, false, position);
            }
        }
    }
}
