/*
 * Runs once a batch of video files has been processed: it closes the progress dialog, reloads the
 * fragment's video list from the database and, only when showResult is false, passes a message to
 * t0_2.u for the fragment's coordinator layout, in singular or plural form depending on the number
 * of files.
 */
package fr.cytelix.solica.interventions.process.components.video;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;

import java.util.List;

public final class ProcessingFinishedTask implements Runnable {
    public final VideoPickerFragment fragment;
    public final ProgressDialogHelper progressDialog;
    public final boolean showResult;
    /**
     * Only the size of this list is read here, and it picks the singular or plural text, so its
     * element type does not matter.
     */
    public final List files;

    public ProcessingFinishedTask(VideoPickerFragment fragment, ProgressDialogHelper progressDialog, boolean showResult, List list) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.showResult = showResult;
        files = list;
    }

    @Override
    public final void run() {
        int i = VideoPickerFragment.STATE_IDLE;
        VideoPickerFragment videoPickerFragment = fragment;
        progressDialog.dismiss();
        videoPickerFragment.updateItems();
        if (!showResult) {
            t0_2.u(videoPickerFragment.binding.coordinatorLayout, Tools.getPluralString(videoPickerFragment.getContext(), 2131821191, 2131821190, files.size()), -1);
        }
    }
}
