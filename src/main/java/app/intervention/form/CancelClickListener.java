/*
 * Dialog cancel listener that forwards a cancel to CompletionCallback.onComplete(), so the code
 * that opened the dialog learns that it ended. The kind value only decides whether a null callback
 * is tolerated.
 */
package app.intervention.form;

import android.content.DialogInterface;

import fr.cytelix.solica.utils.views.CompletionCallback;

public final class CancelClickListener implements DialogInterface.OnCancelListener {
    public final CompletionCallback callback;
    public final int kind;

    public CancelClickListener(CompletionCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                if (callback != null) {
                    callback.onComplete();
                }
                return;
            }
            // Any kind other than 0 calls the callback without a null check, so such listeners
            // need a non-null callback.
            default: {
                callback.onComplete();
            }
        }
    }
}
