package app.auth

import android.accounts.AccountManager
import android.content.Intent
import fr.cytelix.solica.users.AppModule

/**
 * Outcome of a sign-in or a company/module switch: the account (login e-mail), the password typed
 * (null when switching), the company and module the token was issued for, the access token and
 * whether it is the demo account. N5_2.w stores it in the AccountManager; toIntent is the result
 * handed back to an AccountManager add-account request.
 */
class LoginResult(
    val account: String,
    val password: String?,
    val companyId: String,
    val appModule: AppModule,
    val token: String,
    val demo: Boolean
) {
    fun toIntent(): Intent {
        val intent = Intent()
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account)
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE)
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, token)
        intent.putExtra("company", companyId)
        intent.putExtra("appModule", appModule.name)
        return intent
    }

    companion object {
        /** Account type of res/xml/authenticator.xml. */
        const val ACCOUNT_TYPE = "fr.cytelix.solica"
    }
}
