/*
 * Activity-result contract that asks for several runtime permissions through the androidx
 * request-permissions action and extra keys. getSynchronousResult can answer before anything is
 * launched; otherwise parseResult turns the returned arrays into a map from each permission name
 * to whether it was granted.
 */
package app.intents

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.Context
import androidx.activity.result.contract.ActivityResultContract
import compat.ThemeColors
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult

class RequestPermissionsContract: ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>) =
        Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)

    // Answers at once when every requested permission is already granted
    override fun getSynchronousResult(context: Context, input: Array<String>): SynchronousResult<Map<String, Boolean>>? {
        // An empty request yields an empty map at once, with nothing launched.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        for (permission in input) {
            if (ThemeColors.checkPermission(context, permission) != PERMISSION_GRANTED) {
                // Returning null makes the framework launch the intent built by createIntent.
                return null
            }
        }

        // Two already granted names give a two-entry map, with both values true.
        return SynchronousResult(input.associateWith { true })
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled request or missing data gives an empty map rather than a map of denials.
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
        // zip stops at the shorter list, so three names with two grant codes give two entries.
        return permissions.asList().zip(result).toMap()
    }
}
