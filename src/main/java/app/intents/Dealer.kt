/*
 * Activity-result contract that launches an IntentSenderRequest through the androidx intent-sender
 * request action and extra keys.
 */
package app.intents

import android.content.Intent
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract

class Dealer : ActivityResultContract<IntentSenderRequest, ActivityResult>() {
    override fun createIntent(context: Context, input: IntentSenderRequest): Intent {
        return Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
            .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // The result code is passed through unchecked, so a cancelled launch also yields an
        // ActivityResult, and its data may be null.
        return ActivityResult(resultCode, intent)
    }
}
