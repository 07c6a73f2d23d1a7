/*
 * Serves the Android account framework for this app's accounts and hands out access tokens.
 * addAccount answers with a launch intent rather than creating an account itself. getAuthToken
 * sends accounts flagged as demo to a login intent. Otherwise it takes a cached token stored under
 * a key built from client id and role code, or a refresh token from the options, and exchanges it
 * through refreshAuthToken, falling back to reauthenticateAccount with the stored password. Both
 * companion helpers cache their new token under that same key format, and getAuthToken logs any
 * failure and rethrows it unchecked.
 */
package app.auth

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.badge.AnalyticsTracker
import app.badge.SessionApi
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import fr.cytelix.authenticator.api.SignInRequestException
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.utils.decodeToken
import fr.cytelix.utils.isTokenValid
import okhttp3.ResponseBody
import java.net.HttpURLConnection

class ZenAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {
    override fun editProperties(
        accountAuthenticatorResponse: AccountAuthenticatorResponse?,
        accountType: String?
    ): Bundle? {
        return null
    }

    override fun addAccount(
        accountAuthenticatorResponse: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<String>?,
        options: Bundle?
    ): Bundle {
        val intent = N5_2.i(this.context)
        // The three flags are ORed onto whatever flags the intent already has, so none set by
        // N5_2.i are lost.
        intent.flags =
            intent.flags or (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("IS_ADDING_ACCOUNT", true)
        // The caller's response object travels with the intent, making it available to the
        // launched screen.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, accountAuthenticatorResponse)
        val result = Bundle()
        // A result holding KEY_INTENT tells the AccountManager caller that an activity must be
        // started, instead of returning an account.
        result.putParcelable(AccountManager.KEY_INTENT, intent)
        return result
    }

    override fun confirmCredentials(
        accountAuthenticatorResponse: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle? {
        return null
    }

    override fun getAuthToken(
        accountAuthenticatorResponse: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        args: Bundle?
    ): Bundle {
        val ctx = context
        try {
            // A null account fails here with a NullPointerException, which the catch below turns
            // into a RuntimeException.
            val demoAccount = N5_2.g(ctx, account!!.name)
            if(demoAccount != null){
                // The comparison ignores case, so a 'demo' value of TRUE or True also matches; a
                // missing value does not.
                if("true".equals(AccountManager.get(ctx).getUserData(demoAccount, "demo"), true)){
                    N5_2.p(ctx)
                    val loginIntent = N5_2.i(ctx)
                    // Unlike addAccount, this intent clears the existing task, so the login screen
                    // starts on a fresh one.
                    loginIntent.flags =
                        loginIntent.flags or (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    val demoResult = Bundle()
                    demoResult.putParcelable(AccountManager.KEY_INTENT, loginIntent)
                    return demoResult
                }
            }
            val manager = AccountManager.get(ctx)
            // Both option keys are mandatory: a null args bundle or a missing 'company' or
            // 'appModule' string throws, and AppModule.valueOf throws for a name that is not an
            // enum constant.
            val roleCode = args!!.getString("company")!!
            val module = AppModule.valueOf(
                args.getString(
                    "appModule"
                )!!
            )
            val storedAccount = N5_2.g(ctx, account.name)
            var token: String? = null
            // The cache key joins three parts with dots, so client id abc and role code r1 give
            // 'Full access.abc.r1'; refreshAuthToken and reauthenticateAccount write under this
            // same format, and changing it in one place only makes every lookup miss.
            var authToken = if (storedAccount == null) null else AccountManager.get(ctx).peekAuthToken(
                storedAccount, String.format(
                    "%1\$s.%2\$s.%3\$s",
                    "Full access", module.getBase64ClientId(), roleCode
                )
            )
            // Only whether a token was found is logged, never the token itself.
            AnalyticsTracker.logMessage("CytelixAuthenticator-getAuthToken: peekAuthToken returned a token: " + !TextUtils.isEmpty(authToken))
            // a cached token that has not expired is exchanged as well, else the refresh token from the options is used
            if (!TextUtils.isEmpty(authToken) && isTokenValid(authToken!!)) {
                token = authToken
            } else if (args.containsKey("refresh")) {
                token = args.getString("refresh")
            }
            // The exchange returns null after a 400, 401 or 403, which empties authToken and sends
            // the flow to password reauthentication below.
            if (!TextUtils.isEmpty(token)) {
                authToken = refreshAuthToken(ctx, account, token)
            }
            // without a token, re-authenticate with the credentials stored in the password
            val resultToken = if (TextUtils.isEmpty(authToken)) {
                // This can also return null, when no password is stored or the server refuses it,
                // and the bundle then carries a null token.
                reauthenticateAccount(ctx, manager, account, roleCode, module)
            } else {
                authToken
            }
            val result = Bundle()
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            result.putString(AccountManager.KEY_AUTHTOKEN, resultToken)
            return result
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
            throw RuntimeException(e)
        }
    }

    override fun getAuthTokenLabel(authTokenType: String?): String {
        return "Full access to an CyteLix account"
    }

    override fun updateCredentials(
        accountAuthenticatorResponse: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle? {
        return null
    }

    override fun hasFeatures(
        accountAuthenticatorResponse: AccountAuthenticatorResponse?,
        account: Account?,
        features: Array<String>?
    ): Bundle {
        // No feature is ever reported as supported, whatever features are asked for.
        val result = Bundle()
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)
        return result
    }

    companion object {
        /**
         * Exchanges the given token at the account API and caches the resulting access token; an
         * empty or null token returns null without any network call.
         */
        @Throws(Exception::class)
        fun refreshAuthToken(context: Context, account: Account, refreshToken: String?): String? {
            var authToken: String? = null

            // we have a refresh token, try to exchange it for a new access token
            if (!TextUtils.isEmpty(refreshToken)) {
                val api = ApiClientFactory.createAccountApi(context)
                // execute() runs the request synchronously, so this blocks the calling thread
                // until the server answers.
                val response = api.refreshToken(refreshToken!!).execute()
                // On success the body is parsed as JSON and its 'token' member is read; a body
                // without that member throws out of this method.
                if (response.raw().isSuccessful) {
                    // read the new access token from the response body
                    authToken = N5_2.s((response.body() as ResponseBody).string()).asJsonObject["token"].asString
                } else {
                    val message = if ((if (response.errorBody() != null) response.errorBody() else null) != null) response.errorBody()!!.string() else "no answer"
                    val code = response.raw().code
                    // 400, 401 and 403 are only logged, any other error is thrown
                    if (code == HttpURLConnection.HTTP_BAD_REQUEST
                        || code == HttpURLConnection.HTTP_UNAUTHORIZED
                        || code == HttpURLConnection.HTTP_FORBIDDEN
                    ) {
                        AnalyticsTracker.logMessage("CytelixAuthenticator-refreshToken: $message")
                    } else {
                        throw Exception(message)
                    }
                }
            }
            if (TextUtils.isEmpty(authToken)) {
                return null
            }
            // we have an access token through the refresh token, cache it in the AccountManager
            val info = decodeToken(authToken!!)
            // The cache key uses the company id and module decoded from the new token itself, not
            // the options getAuthToken received, so the two sources can name different keys.
            val accountName = account.name
            val roleCode = info.companyId
            val module = info.appModule
            // When no stored account matches the name, the token is still returned but not cached.
            val storedAccount: Account = N5_2.g(context, accountName) ?: return authToken
            AccountManager.get(context).setAuthToken(
                storedAccount,
                String.format("%1\$s.%2\$s.%3\$s", "Full access", module.getBase64ClientId(), roleCode),
                authToken
            )
            return authToken
        }

        /**
         * Signs in again with the password the AccountManager keeps for this account and caches
         * the new token; returns null when there is no password, when Z3_2.b(context) is false, or
         * when sign-in answers 401 or 403.
         */
        @Throws(Exception::class)
        fun reauthenticateAccount(context: Context, manager: AccountManager, account: Account, roleCode: String?, module: AppModule?): String? {
            val password = manager.getPassword(account)
            if (TextUtils.isEmpty(password)) {
                return null
            }
            try {
                AnalyticsTracker.logMessage("CytelixAuthenticator-getAuthToken: re-authenticating with the existing password")
                return if (Z3_2.b(context)) {
                    val authToken = SessionApi.userSignIn(context, account.name, password, roleCode, module)
                    // An empty token from a sign-in that did not throw is an error; this plain
                    // Exception escapes the SignInRequestException handler below.
                    if (TextUtils.isEmpty(authToken)) throw Exception("relog user did not retrieve any token")

                    // store with metas specific to current company/role into the authenticator cache
                    val storedAccount: Account = N5_2.g(context, account.name) ?: return authToken
                    // module is forced non-null only here, after sign-in, and only when a stored
                    // account was found.
                    AccountManager.get(context).setAuthToken(
                        storedAccount,
                        String.format("%1\$s.%2\$s.%3\$s", "Full access", module!!.getBase64ClientId(), roleCode),
                        authToken
                    )
                    authToken
                } else {
                    AnalyticsTracker.logMessage("No valid Google Play Services APK found. impacting user : " + account.name)
                    null
                }
            } catch (e: SignInRequestException) {
                // 401 and 403 mean the stored credentials were refused and yield null; any other
                // response code is rethrown to getAuthToken.
                if (e.responseCode == HttpURLConnection.HTTP_UNAUTHORIZED
                    || e.responseCode == HttpURLConnection.HTTP_FORBIDDEN
                ) {
                    return null
                } else {
                    throw e
                }
            }
        }
    }
}
