/*
 * Closes the progress dialog once work is done. Kind 0 first refreshes the fragment's list through
 * updateItems and then dismisses the dialog. Any other kind dismisses it and shows the second
 * import-limit message. Both paths touch views, so it is meant to be posted to the main thread.
 */
package fr.cytelix.solica.interventions.process.components.video;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.solica.R;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;

public final class DismissAndNotifyRunnable implements Runnable {

    public final int kind;
    public final VideoPickerFragment owner;
    public final ProgressDialogHelper dialog;

    public DismissAndNotifyRunnable(VideoPickerFragment owner, ProgressDialogHelper dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        final int i = kind;
        final ProgressDialogHelper dialog = this.dialog;
        VideoPickerFragment fragment = owner;
        if (i == 0) {
            fragment.updateItems();
            dialog.dismiss();
        } else {
            dialog.dismiss();
            t0_2.t(fragment.binding.rootView, R.string.video_import_limit_reached_2, 0);

        }
    }
}
