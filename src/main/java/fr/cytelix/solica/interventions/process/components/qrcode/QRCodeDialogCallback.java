/*
 * Receives the text typed in the manual QR code dialog and adds it to the owning component's
 * scanned values, then redraws them.
 */
package fr.cytelix.solica.interventions.process.components.qrcode;

import android.text.TextUtils;

import java.util.ArrayList;

import fr.cytelix.solica.utils.helpers.ProgressView2;

public final class QRCodeDialogCallback implements ProgressView2 {
    public final QRCodeClickListener clickListener;

    public QRCodeDialogCallback(QRCodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void update(Object obj) {

        String text = (String) obj;
        // TextUtils.isEmpty is true for both null and "", so a blank entry adds nothing and
        // triggers no redraw.
        if (!TextUtils.isEmpty(text)) {
            QRCodeClickListener clickListener = this.clickListener;
            // The value is wrapped in a one-element list because addValues takes a list of values.
            ArrayList<String> values = new ArrayList<String>() {
                {
                    this.add(text);
                }
            };
            QRCodeComponentView.addValues(clickListener.owner.getScannedValues(), values);
            clickListener.owner.renderScannedValues();

        }


    }
}
