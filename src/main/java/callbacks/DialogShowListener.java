package callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import app.ui.binding.CardDiagramBinding;

import filter.DialogResultListener;

/**
 * Once a detail item's location dialog (DetailItemModalFactory.createTextDialog) shows, its confirm
 * button hands the listener the picked location, a map of "value" (the typed text) and "warehouse"
 * (the checkbox's state, as the "true"/"false" text the dialog was opened with), and closes the
 * dialog.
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
            java.util.HashMap<String, String> location = new java.util.HashMap<>();
            CharSequence text = binding.inputField.getText();
            location.put("value", text == null ? "" : text.toString());
            location.put("warehouse", String.valueOf(binding.checkBox.isChecked()));
            listener.setValue(location);
            dialog.dismiss();
        });
    }
}
