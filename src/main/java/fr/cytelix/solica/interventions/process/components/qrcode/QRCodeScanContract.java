/*
 * Defines the activity result contract for QR scanning: it opens QRcodeActivity and reads back the
 * list of scanned strings.
 */
package fr.cytelix.solica.interventions.process.components.qrcode;

import android.app.Activity;
import android.content.Intent;

import android.content.Context;

import androidx.activity.result.contract.ActivityResultContract;

import fr.cytelix.solica.interventions.process.components.QRcodeActivity;

public final class QRCodeScanContract extends ActivityResultContract {
    @Override
    public final Intent createIntent(Context context, Object input) {

        // The input is ignored, and the click listener launches with null.
        return new Intent(context, QRcodeActivity.class);
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        Object result = null;
        // A cancelled result or a missing intent yields null, which the result callback receives.
        // On success the value is the "text" string list, which is itself null if that extra is
        // absent.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            result = intent.getStringArrayListExtra("text");
        }
        return result;
    }
}
