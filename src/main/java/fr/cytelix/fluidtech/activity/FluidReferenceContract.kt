package fr.cytelix.fluidtech.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import app.intents.ActivityContract
import fr.cytelix.solica.users.AppModule

/**
 * Opens the module's QR code screen (as ActivityContract kind 8 does) and hands back the raw result
 * code and intent, which ContainerActivity reads its FluidReference from.
 */
class FluidReferenceContract : ActivityResultContract<AppModule, ActivityResult>() {

    override fun createIntent(context: Context, input: AppModule): Intent =
        ActivityContract(8).createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        ActivityResult(resultCode, intent)
}
