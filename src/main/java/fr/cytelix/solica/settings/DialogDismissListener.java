package fr.cytelix.solica.settings;

import android.content.DialogInterface;
import android.widget.Spinner;

/**
 * Closing of a settings dialog, told apart by kind.
 * <ul>
 * <li>2: the confirmation dialog of a ChoiceDialogPreference: the spinner goes back to the last
 * confirmed choice (selectedIndex2), so a cancelled choice is undone; after a confirmation
 * selectedIndex2 already holds the new choice and nothing moves.</li>
 * </ul>
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        restore();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        restore();
    }

    private void restore() {
        if (kind == 2) {
            ChoiceDialogPreference preference = (ChoiceDialogPreference) target;
            Spinner spinner = preference.spinner;
            if (spinner != null && preference.selectedIndex2 >= 0
                    && spinner.getSelectedItemPosition() != preference.selectedIndex2) {
                // The selection is put back without telling the listener, as fillDetails does.
                spinner.setOnItemSelectedListener(null);
                spinner.setSelection(preference.selectedIndex2, false);
                spinner.setOnItemSelectedListener(new SpinnerSelectionListener(preference, 1));
            }
        }
    }
}
