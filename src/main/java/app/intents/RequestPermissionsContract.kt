package app.intents

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.activity.h_2
import com.google.android.gms.internal.mlkit_vision_barcode.u0_2
import compat.ThemeColors
import results.ImmediateResult

class RequestPermissionsContract: u0_2<Array<String>, Map<String, Boolean>>() {

    override fun a(context: h_2, input: Array<String>) =
        Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)

    // Answers at once when every requested permission is already granted
    override fun b(context: h_2, input: Array<String>): ImmediateResult<Map<String, Boolean>>? {
        // An empty request is answered at once with an empty map, so no permission screen is
        // needed for it.
        if (input.isEmpty()) {
            return ImmediateResult(emptyMap())
        }

        for (permission in input) {
            if (ThemeColors.checkPermission(context, permission) != PERMISSION_GRANTED) {
                // A single ungranted permission means no immediate answer is given for the whole
                // array.
                return null
            }
        }

        return ImmediateResult(input.associateWith { true })
    }

    override fun c(intent: Intent?, resultCode: Int): Map<String, Boolean> {
        // A cancelled or failed result yields an empty map, not entries set to false.
        if (resultCode != RESULT_OK) {
            return emptyMap()
        }

        if (intent == null) {
            return emptyMap()
        }

        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        if (grantResults == null || permissions == null) {
            return emptyMap()
        }

        val size = grantResults.size
        val result = ArrayList<Boolean>(size)
        for (grantResult in grantResults) {
            result.add(grantResult == PERMISSION_GRANTED)
        }
        // Zip stops at the shorter list, so three names with two grant results give only two
        // entries.
        return permissions.asList().zip(result).toMap()
    }
}
