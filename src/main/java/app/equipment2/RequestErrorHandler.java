/*
 * Rx error Consumer shared by two screens, where the branch decides how the fragment and payload
 * are cast. Branch 0 expects an EquipmentDetailFragment and its ProgressDialogHelper; any other
 * branch expects an AttachmentFragment and a List. Each branch dismisses its progress dialog and
 * then reports the error. A fragment or payload of the wrong type fails with ClassCastException.
 */
package app.equipment2;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.attachments.AttachmentFragment;
import io.reactivex.rxjava3.functions.Consumer;
import dialogs.AlertDialogBuilder;
import fr.cytelix.basemodule.utils.exception.APIErrorException;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;

import java.util.List;

public final class RequestErrorHandler implements Consumer {

    public final int branch;
    public final Fragment fragment;
    public final Object payload;

    public RequestErrorHandler(Fragment fragment, Object payload, int branch) {
        this.branch = branch;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final void accept(Object o) {
        switch (this.branch) {
            case 0: {
                EquipmentDetailFragment frg = (EquipmentDetailFragment) this.fragment;
                ProgressDialogHelper progressDialog = (ProgressDialogHelper) this.payload;
                Throwable error = (Throwable) o;
                int flags = EquipmentDetailFragment.defaultFlags;
                // The dialog is dismissed before the attachment check, so it closes even when the
                // fragment has left its activity and no alert is shown.
                progressDialog.dismiss();
                if (frg.getActivity() != null) {
                    // An APIErrorException shows its error body as the message, while any other
                    // Throwable gets a fixed string resource. Both alerts share the same title and
                    // button and are kept in frg.dialogs.
                    if (error instanceof APIErrorException) {
                        AlertDialogBuilder builder = new AlertDialogBuilder(frg.getActivity(), 0);
                        builder.setTitle(2131821800);
                        builder.setMessage(((APIErrorException) error).getErrorBody());
                        builder.setPositiveButton(2131820883, null);
                        frg.dialogs.add(builder.show());
                        return;
                    }

                    AlertDialogBuilder builder = new AlertDialogBuilder(frg.getActivity(), 0);
                    builder.setTitle(2131821800);
                    builder.setMessageRes(2131821997);
                    builder.setPositiveButton(2131820883, null);
                    frg.dialogs.add(builder.show());
                }

                return;
            }
            default: {
                AttachmentFragment frg = (AttachmentFragment) this.fragment;
                List items = (List) this.payload;
                Throwable error = (Throwable) o;
                // Tools.getPluralString picks the text from two resources according to
                // items.size(). The progress dialog is nulled after dismissal so later code sees
                // none, and reloadFiles runs whether or not a dialog existed.
                t0_2.u(frg.binding.coordinatorLayout, Tools.getPluralString(frg.getContext(), 2131821191, 2131821190, items.size()), -1);
                ProgressDialogHelper progressDialog = frg.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    frg.progressDialog = null;
                }

                frg.reloadFiles();
            }
        }

    }
}
