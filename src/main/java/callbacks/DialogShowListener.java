package callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.ui.binding.CardDiagramBinding;

import filter.DialogResultListener;

/**
 * Once a detail item's boolean dialog shows, its confirm button hands the checkbox's state to the
 * listener, as the "true"/"false" text the dialog was opened with, and closes the dialog.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final CardDiagramBinding binding;
    public final Context context;
    public final DialogResultListener listener;

    public DialogShowListener(CardDiagramBinding binding, Context context, DialogResultListener listener) {
        this.binding = binding;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            listener.setValue(String.valueOf(((CheckBox) binding.checkBox).isChecked()));
            dialog.dismiss();
        });
    }
}
