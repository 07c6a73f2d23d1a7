/*
 * Serves the attachment fragment in three roles. As a list filter it tells the item decoration
 * which rows to decorate; as the picker callback it trims the picked URIs to the remaining
 * capacity, opens a progress dialog sized to that count and starts the upload; as an Rx completion
 * action it closes that dialog and reloads the list. The dialog is stored on the fragment so run
 * and onDestroy can dismiss it.
 */
package app.attachments;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.ui.binding.CoordinatorListBinding;

import android.net.Uri;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import io.reactivex.rxjava3.functions.Action;

import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;
import fr.cytelix.solica.utils.views.IntFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FileResultHandler implements androidx.activity.result.ActivityResultCallback, IntFilter, Action {
    public final AttachmentFragment fragment;

    public FileResultHandler(AttachmentFragment attachmentFragment) {
        this.fragment = attachmentFragment;
    }

    @Override
    public final boolean accept(int itemPosition) {
        int itemViewType = this.fragment.adapter.getItemViewType(itemPosition);
        return !(itemViewType == 1 || itemViewType == 3);
    }

    @Override
    public final void onActivityResult(Object obj) {
        List list = (List) obj;
        int i = AttachmentFragment.DEFAULT_CODE;
        AttachmentFragment attachmentFragment = this.fragment;
        // A null result from the picker is ignored and nothing is reloaded.
        if (list != null) {
            try {
                Date date = new Date();
                ArrayList arrayList = new ArrayList();
                // Keep only as many picked files as the maximum still allows
                int i2 = 0;
                // For example with max 5, 3 existing files and 4 picked, the loop stops once 3 +
                // i2 reaches 5, keeping 2 URIs; with max null every pick is kept.
                while (i2 < list.size() && (attachmentFragment.max == null || attachmentFragment.stepFiles.size() + i2 < attachmentFragment.max.intValue())) {
                    arrayList.add((Uri) list.get(i2));
                    i2++;
                }
                // The notice is shown only when the limit was reached and some picks were dropped;
                // in the example above 3 + 2 equals 5 and 2 is less than 4, so it appears.
                if (attachmentFragment.max != null && attachmentFragment.stepFiles.size() + i2 == attachmentFragment.max.intValue() && i2 < list.size()) {
                    CoordinatorListBinding binding = attachmentFragment.binding;
                    t0_2.t(binding.root, 2131821646, -1);
                }
                ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(attachmentFragment.requireContext());
                progressDialogBuilder.message = Tools.getPluralString(attachmentFragment.getContext(), 2131821222, 2131821221, arrayList.size());
                int size = arrayList.size();
                progressDialogBuilder.showProgress = true;
                // The dialog's maximum matches the kept count, which is also the final progress
                // value emitted by the copy loop.
                progressDialogBuilder.maxProgress = size;
                progressDialogBuilder.showCounter = true;
                progressDialogBuilder.cancelable = false;
                progressDialogBuilder.builder.configure();
                attachmentFragment.progressDialog = progressDialogBuilder.build();
                attachmentFragment.uploadFiles(arrayList, date);
            } catch (Exception e) {
                ErrorLogger.log(AnalyticsTracker.Companion, e);
                CoordinatorListBinding binding2 = attachmentFragment.binding;
                t0_2.t(binding2.root, 2131821193, -1);
            }
            // The list is reloaded right after the batch starts or fails, and again by run when
            // the batch completes.
            attachmentFragment.reloadFiles();
        }
    }

    @Override
    public final void run() {
        AttachmentFragment attachmentFragment = this.fragment;
        ProgressDialogHelper progressDialogHelper = attachmentFragment.progressDialog;
        if (progressDialogHelper != null) {
            progressDialogHelper.dismiss();
            // Clearing the reference prevents a second dismiss from onDestroy or a later run.
            attachmentFragment.progressDialog = null;
        }
        attachmentFragment.reloadFiles();
    }
}
