package fr.cytelix.solica.interventions.solibox

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import fr.cytelix.solica.interventions.CreateInterventionActivity

/**
 * Opens the intervention creation screen from the Solibox list (the "add" menu item); the result
 * tells whether an intervention was created.
 */
class FieldListener : ActivityResultContract<Any?, Boolean>() {

    override fun createIntent(context: Context, input: Any?): Intent =
        Intent(context, CreateInterventionActivity::class.java)

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
        resultCode == Activity.RESULT_OK
}
