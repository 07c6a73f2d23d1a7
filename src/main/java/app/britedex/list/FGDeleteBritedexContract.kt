package app.britedex.list

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.intents.ActivityContract

/**
 * Opens the signature screen (BritedexSignsActivity) for the selected cerfas; the result is true
 * when they were signed (RESULT_OK).
 */
class FGDeleteBritedexContract : ActivityResultContract<Array<Long>, Boolean>() {

    private val contract = ActivityContract(13)

    override fun createIntent(context: Context, input: Array<Long>): Intent =
        contract.createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
        contract.parseResult(resultCode, intent) as Boolean
}
