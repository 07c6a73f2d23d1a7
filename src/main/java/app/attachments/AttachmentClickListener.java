/*
 * Routes a click on the full-screen attachment screen to one of three behaviours chosen by the
 * action code fixed at construction: 0 forwards to the activity's download handler, 1 saves the
 * typed comment onto the StepFile record and closes the screen, and any other value tries to open
 * the stored file. Every branch reads the target record by the activity's stepFileId, so that id
 * must be set before a click arrives.
 */
package app.attachments;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.r0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.textfield.TextInputEditText;

import fr.cytelix.solica.interventions.process.components.attachment.FullScreenStepFileActivity;
import fr.cytelix.solica.model.StepFile;
import fr.cytelix.utils.RecordStatus;

public final class AttachmentClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 and 1 are special-cased, and every other value falls
     * through to the open-file branch.
     */
    public final int action;
    public final FullScreenStepFileActivity activity;

    public AttachmentClickListener(FullScreenStepFileActivity fullScreenStepFileActivity, int i) {
        this.action = i;
        this.activity = fullScreenStepFileActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        FullScreenStepFileActivity fullScreenStepFileActivity = this.activity;
        switch (i) {
            case 0:
                fullScreenStepFileActivity.onDownloadRequested(view);
                return;
            case 1:
                StepFile findStepFileById = DatabaseQueries.findStepFileById(fullScreenStepFileActivity.stepFileId);
                if (findStepFileById != null) {
                    findStepFileById.comment = fullScreenStepFileActivity.binding.commentInput.getText().toString();
                    // The edited record is flagged DIRTY before it is handed on, so the comment
                    // change is marked as not yet synchronised.
                    findStepFileById.status = RecordStatus.DIRTY;
                    Z3_2.m(findStepFileById);
                }
                // The screen closes even when no record matches the id, in which case the comment
                // is discarded.
                fullScreenStepFileActivity.finish();
                return;
            default:
                int i2 = FullScreenStepFileActivity.DEFAULT_VALUE;
                try {
                    StepFile findStepFileById2 = DatabaseQueries.findStepFileById(fullScreenStepFileActivity.stepFileId);
                    // If the file is not on the device, a short snackbar is shown and no open is
                    // attempted.
                    if (!StepFile.fileExists(fullScreenStepFileActivity, findStepFileById2)) {
                        t0_2.u((CoordinatorLayout) fullScreenStepFileActivity.binding.coordinatorLayout, fullScreenStepFileActivity.getString(2131821915), 0);
                        return;
                    }
                    r0_2.g(fullScreenStepFileActivity, findStepFileById2.getFile(fullScreenStepFileActivity));
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(AnalyticsTracker.Companion, e);
                    t0_2.u((CoordinatorLayout) fullScreenStepFileActivity.binding.coordinatorLayout, fullScreenStepFileActivity.getString(2131821916), 0);
                    return;
                }
        }
    }
}
