/*
 * Dialog click listener that runs the stored Runnable when any dialog button is clicked.
 */
package fr.cytelix.solica.utils.views;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final Runnable onConfirm;

    public ConfirmClickListener(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int stateIdle = SignatureComponentView.STATE_IDLE;
        // The which argument is never checked, so positive and negative buttons both confirm.
        onConfirm.run();
    }
}
