package navigation

import android.content.Context
import android.content.Intent
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import fr.cytelix.solica.users.AppModule

/**
 * The way from the absences screen to the account of the company the ALIA module is set up for:
 * the login screen, adding an account, with the login and company to sign in with and the module
 * to open afterwards.
 */
object AbsenceRequestDetailActivity {
    @JvmStatic
    fun createIntent(
        context: Context,
        login: String?,
        companyId: String?,
        fromModule: AppModule,
        toModule: AppModule
    ): Intent = N5_2.i(context)
        .putExtra("IS_ADDING_ACCOUNT", true)
        .putExtra("login", login)
        .putExtra("domain", companyId)
        .putExtra("fromModule", fromModule)
        .putExtra("appModule", toModule)
}
