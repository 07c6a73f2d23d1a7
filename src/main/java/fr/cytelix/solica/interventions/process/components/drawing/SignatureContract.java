/*
 * Activity-result contract for the signature editor. It launches DrawingComponentActivity with the
 * current signature and turns the reply into a Pair of a success flag and the returned signature.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import androidx.activity.result.contract.ActivityResultContract;

import fr.cytelix.solica.utils.views.ViewSignature;

public final class SignatureContract extends ActivityResultContract
{

    @Override
    public Intent createIntent(android.content.Context context, Object input) {
        // The input must be a ViewSignature.Signature or null; any other type throws
        // ClassCastException.
        final ViewSignature.Signature signature = (ViewSignature.Signature) input;
        final Intent intent = new Intent(context, DrawingComponentActivity.class);
        intent.putExtra("signature", signature);
        return intent;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        boolean success = resultCode == Activity.RESULT_OK;
        ViewSignature.Signature result = null;
        if (success && intent != null && intent.hasExtra("signature")) {
            result = q0_2.p(intent, "signature", ViewSignature.Signature.class);
        } else {
            // A non-OK result code, a null intent or an intent without the signature extra all
            // give (false, null).
            success = false;
        }
        return new Pair<Boolean, ViewSignature.Signature>(success, result);
    }
}
