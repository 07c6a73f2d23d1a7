/*
 * Dialog dismiss listener that calls CompletionCallback.onComplete() when the dialog closes.
 * OnCallClickListener registers it with kind 0 on its travel prompt.
 */
package app.intervention.form;

import android.content.DialogInterface;

import fr.cytelix.solica.utils.views.CompletionCallback;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final CompletionCallback callback;
    public final int kind;

    public DismissListener(CompletionCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (kind) {
            // Kind 0 tolerates a null callback; other kinds call it unchecked.
            case 0: {
                if (callback != null) {
                    callback.onComplete();
                }
                return;
            }
            default: {
                callback.onComplete();
            }
        }
    }
}
