/*
 * Pass-through activity-result contract: it launches the caller's Intent unchanged and wraps the
 * returned code and data in an ActivityResult.
 */
package app.intents

import android.content.Intent
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

class PhotoTaskHandle : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent) = input

    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)
}
