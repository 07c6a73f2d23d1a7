/*
 * Dialog button listener that calls CompletionCallback.onComplete() on a click. The button index
 * is not inspected, so one listener can serve any button.
 */
package app.intervention.form;

import android.content.DialogInterface;

import fr.cytelix.solica.utils.views.CompletionCallback;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CompletionCallback callback;


    public ConfirmClickListener(CompletionCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                if (callback != null) {
                    callback.onComplete();
                }
                return;
            }
            // With kind 0 a null callback is skipped; any other kind calls it directly and so
            // requires a non-null callback.
            default: {
                callback.onComplete();
            }
        }
    }
}
