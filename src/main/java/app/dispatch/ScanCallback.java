package app.dispatch;

import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.List;

import fr.cytelix.solica.interventions.process.components.qrcode.QRCodeComponentView;

/**
 * Receives the codes read by the QR code scanner (QRCodeScanContract: the "text" list, null when
 * cancelled) for a QR code field: adds the new ones to its values and shows them again. The
 * launcher is registered with a ScanCallback wrapping the field's own one.
 */
public final class ScanCallback implements ActivityResultCallback<Object> {

    public final QRCodeComponentView owner;

    public ScanCallback(QRCodeComponentView owner) {
        this.owner = owner;
    }

    public ScanCallback(ScanCallback callback) {
        this.owner = callback.owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(Object result) {
        if (result instanceof List) {
            QRCodeComponentView.addValues(owner.getScannedValues(), (List<String>) result);
            owner.renderScannedValues();
        }
    }
}
