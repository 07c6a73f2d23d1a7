package app.adapter;

import android.app.Dialog;

/**
 * The screen that hosts the equipment form fields: keeps the dialogs they open, shows their
 * messages and reloads the form after a field changed.
 */
public interface DialogHost {

    void addDialog(Dialog dialog);

    void showMessage(String message);

    void reload();

    /** A field was written: the form is reloaded. */
    default void update() {
        reload();
    }
}
