/*
 * Handles clicks for the QR code component, with one class serving two buttons chosen by mode.
 * Mode 0 starts a scan through the launcher held by the owner's lifecycle observer. Any other mode
 * opens a simple text dialog for typing a code, and its answer goes to a QRCodeDialogCallback that
 * holds this listener.
 */
package fr.cytelix.solica.interventions.process.components.qrcode;

import android.view.View;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;

import fr.cytelix.solica.R;
import fr.cytelix.solica.utils.helpers.DialogHelper.DialogInputType;
import fr.cytelix.solica.utils.helpers.DialogHelper;

public final class QRCodeClickListener implements View.OnClickListener {
    public final int mode;
    public final QRCodeComponentView owner;

    public QRCodeClickListener(QRCodeComponentView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        QRCodeComponentView owner = this.owner;
        switch (this.mode) {
            case 0:
                // The launch is skipped silently until the observer exists and has registered its
                // launcher in its onCreate. Any exception from launching is logged instead of
                // escaping the click.
                try {
                    QRCodeComponentView$QRCodeLifecycleObserver lifecycleObserver = owner.lifecycleObserver;
                    if (lifecycleObserver != null) {
                        androidx.activity.result.ActivityResultLauncher resultLauncher = lifecycleObserver.resultLauncher;
                        if (resultLauncher != null) {
                            resultLauncher.launch((Void) null);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(AnalyticsTracker.Companion, e);
                }
                return;

            default:
                // The dialog that is returned is stored on the owner through setDialog.
                owner.setDialog(DialogHelper.showTextDialog(owner.getContext(), owner.getContext().getString(R.string.qrcode_manual), null, owner.getContext().getString(R.string.photo), DialogHelper.DialogInputType.SIMPLE, new QRCodeDialogCallback(this)));
                return;
        }
    }
}
