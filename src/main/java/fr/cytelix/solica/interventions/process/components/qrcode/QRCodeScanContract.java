package fr.cytelix.solica.interventions.process.components.qrcode;

import android.content.Intent;

import androidx.activity.h_2;

import com.google.android.gms.internal.mlkit_vision_barcode.u0_2;

import fr.cytelix.solica.interventions.process.components.QRcodeActivity;

/**
 * Opens QRcodeActivity. The input is ignored.
 */
public final class QRCodeScanContract extends u0_2 {
    @Override
    public final Intent a(h_2 context, Object input) {

        Intent intent = new Intent(context, QRcodeActivity.class);
        return intent;
    }

    @Override
    public final Object c(Intent intent, int resultCode) {
        Object result = null;
        // Returns the "text" string list only for RESULT_OK (-1) with a result intent. A cancel or
        // a missing intent yields null.
        if (resultCode == -1 && intent != null) {
            result = intent.getStringArrayListExtra("text");
        }
        return result;
    }
}
