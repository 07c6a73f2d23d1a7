/*
 * Serves as the shared click handler for the audio list and the step-file list. The action value
 * decides which adapter and payload types are expected, and each branch casts target and payload
 * to those types, so a mismatched pairing throws ClassCastException. Each branch reaches its
 * fragment through the adapter's listener, cast to the concrete fragment class, and does nothing
 * when no listener is set. Failures while opening an audio file or a step file are logged, and a
 * message is shown instead of the error being thrown on.
 */
package app.interventions.ui;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.attachments.AttachmentFragment;
import app.attachments.StepFileAdapter;
import app.attachments.StepFileListener;
import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;
import app.ui.binding.StepListBinding;
import app.ui.binding.CoordinatorListBinding;

import com.google.android.gms.internal.mlkit_vision_barcode.r0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.solica.interventions.process.components.attachment.FullScreenStepFileActivity;
import fr.cytelix.solica.interventions.process.components.audio.AudioListAdapter;
import fr.cytelix.solica.interventions.process.components.audio.AudioPlayActivity;
import fr.cytelix.solica.model.Audio;
import fr.cytelix.solica.model.StepFile;

import java.io.File;

public final class InterventionClickListener implements View.OnClickListener {
    // 0 opens the audio file, 1 opens the audio player, anything else shows the step file full screen
    public final int action;
    public final RecyclerView.Adapter target;
    public final Object payload;

    public InterventionClickListener(RecyclerView.Adapter target, Object payload, int flags, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The same tracker is used by both catch blocks below.
        AnalyticsTracker.Companion tracker = AnalyticsTracker.Companion;
        switch (action) {
            case 0:
                AudioListAdapter audioListAdapter = (AudioListAdapter) target;
                Audio audio = (Audio) payload;
                AudioListListener audioListener = audioListAdapter.listener;
                if (audioListener != null) {
                    long audioId = audio.id;
                    StepAudioFragment stepAudioFragment = (StepAudioFragment) audioListener;
                    try {
                        // The audio is reloaded by id, so the path below is built from the stored
                        // interventionId and fileName rather than from the row's copy.
                        Audio storedAudio = DatabaseQueries.findAudioById(audioId);
                        // requireContext throws IllegalStateException when the fragment is
                        // detached; the catch below handles that case.
                        Context applicationContext = stepAudioFragment.requireContext();
                        Context context = stepAudioFragment.getContext();
                        String interventionId = storedAudio.interventionId;
                        String fileName = storedAudio.fileName;
                        File directory = s0_2.k(context, interventionId);
                        // The file is the intervention directory from s0_2.k plus fileName; a null
                        // directory passes a null File to r0_2.g.
                        r0_2.g(applicationContext, directory == null ? null : new File(directory, fileName));
                        return;
                    } catch (Exception e) {
                        // Any failure, including a null stored audio, is logged, and string
                        // 2131820811 is passed to t0_2.u with the fragment's coordinator.
                        ErrorLogger.log(tracker, e);
                        StepListBinding audioBinding = stepAudioFragment.binding;
                        t0_2.u(audioBinding.coordinator, stepAudioFragment.getContext().getString(2131820811), 0);
                        return;
                    }
                }
                return;
            case 1:
                AudioListAdapter playAdapter = (AudioListAdapter) target;
                Audio playAudio = (Audio) payload;
                AudioListListener playListener = playAdapter.listener;
                if (playListener != null) {
                    long playAudioId = playAudio.id;
                    StepAudioFragment stepAudioFragment2 = (StepAudioFragment) playListener;
                    // Only the id travels in the intent; AudioPlayClickListener later reloads the
                    // audio by the activity's audioId.
                    Intent intent = new Intent(stepAudioFragment2.getActivity(), (Class<?>) AudioPlayActivity.class);
                    intent.putExtra("audio", playAudioId);
                    // The flag reflects the fragment's read-only state at the moment of the click.
                    intent.putExtra("isReadOnly", stepAudioFragment2.isRead());
                    stepAudioFragment2.startActivity(intent);
                    return;
                }
                return;
            default:
                StepFileAdapter stepFileAdapter = (StepFileAdapter) target;
                StepFile stepFile = (StepFile) payload;
                StepFileListener fileListener = stepFileAdapter.listener;
                if (fileListener != null) {
                    // The step file's rowId is passed on as the stepFileId extra.
                    long stepFileId = stepFile.rowId;
                    AttachmentFragment attachmentFragment = (AttachmentFragment) fileListener;
                    try {
                        Intent intent2 = new Intent(attachmentFragment.getActivity(), (Class<?>) FullScreenStepFileActivity.class);
                        intent2.putExtra("isReadOnly", attachmentFragment.isRead());
                        intent2.putExtra("stepFileId", stepFileId);
                        attachmentFragment.startActivity(intent2);
                        return;
                    } catch (Exception e2) {
                        // The error is logged and printed rather than passed to ErrorLogger as in
                        // the audio branch.
                        tracker.getInstance();
                        AnalyticsTracker.logException(e2);
                        e2.printStackTrace();
                        // The message is only shown while the fragment is attached to an activity;
                        // string 2131820837 and -1 are passed to t0_2.t.
                        if (attachmentFragment.getActivity() != null) {
                            CoordinatorListBinding fileBinding = attachmentFragment.binding;
                            int layoutType = fileBinding.layoutType;
                            t0_2.t(fileBinding.root, 2131820837, -1);
                            return;
                        }
                        return;
                    }
                }
                return;
        }
    }
}
