package com.google.android.gms.internal.mlkit_vision_barcode

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.auth.LoginResult
import account.UserCompanyAuth
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.utils.padding
import com.mikepenz.iconics.utils.size
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.model.StepType
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.utils.decodeToken
import java.io.InputStreamReader
import java.io.Reader
import okio.BufferedSource

/**
 * App helpers: JSON parsing, dp sizes, the app's accounts and their tokens (AccountManager, account
 * type fr.cytelix.solica, token type "Full access.<base64ClientId>.<companyId>"), the login and
 * start intents, the step fragment factory, and small list builders.
 */
object N5_2 {

    /** The account type of the app's accounts (res/xml/authenticator.xml). */
    const val ACCOUNT_TYPE = "fr.cytelix.solica"

    // ---- JSON

    /** Parses JSON text. */
    @JvmStatic
    fun u(json: String?): JsonElement = JsonParser.parseString(json)

    /** Parses JSON text. */
    @JvmStatic
    fun s(json: String?): JsonElement = JsonParser.parseString(json)

    /** Parses JSON from a reader. */
    @JvmStatic
    fun s(reader: Reader): JsonElement = reader.use { JsonParser.parseReader(it) }

    /** Parses JSON from a response body source. */
    @JvmStatic
    fun s(source: BufferedSource): JsonElement =
        InputStreamReader(source.inputStream(), Charsets.UTF_8).use { JsonParser.parseReader(it) }

    // ---- sizes

    /** dp to pixels, rounded. */
    @JvmStatic
    fun e(context: Context, dp: Int): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics))

    /** dp to pixels. */
    @JvmStatic
    fun d(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** Sets the icon's size in dp. */
    @JvmStatic
    fun A(drawable: IconicsDrawable, dp: Int) {
        drawable.size = IconicsSize.dp(dp)
    }

    /** Sets the icon's padding in dp. */
    @JvmStatic
    fun z(drawable: IconicsDrawable, dp: Int) {
        drawable.padding = IconicsSize.dp(dp)
    }

    // ---- lists

    /** A mutable list of the array's elements. */
    @JvmStatic
    fun <T> q(elements: Array<T>): ArrayList<T> = arrayListOf(*elements)

    /** A mutable list holding the element. */
    @JvmStatic
    fun <T> q(element: T): ArrayList<T> = arrayListOf(element)

    /** A read-only list holding the element. */
    @JvmStatic
    fun <T> m(element: T): List<T> = listOf(element)

    /** A read-only list of the array's elements. */
    @JvmStatic
    @JvmName("nArray")
    fun <T> n(elements: Array<out T>): List<T> = elements.toList()

    /** A read-only list of the elements. */
    @JvmStatic
    fun <T> n(vararg elements: T): List<T> = elements.toList()

    /** The index of the list's last element, -1 when empty. */
    @JvmStatic
    fun j(list: List<*>): Int = list.size - 1

    // ---- accounts and tokens

    private fun tokenType(auth: UserCompanyAuth): String =
        String.format("%1\$s.%2\$s.%3\$s", "Full access", auth.appModule.getBase64ClientId(), auth.companyId)

    /** The app's accounts. */
    @JvmStatic
    fun h(context: Context): List<Account> =
        AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).toList()

    /** The app's account of that name, or null. */
    @JvmStatic
    fun g(context: Context, name: String?): Account? {
        if (name == null) return null
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).firstOrNull { it.name == name }
    }

    /** The token stored for the user, company and module, without refreshing it; null if none. */
    @JvmStatic
    fun v(context: Context, auth: UserCompanyAuth?): String? {
        if (auth == null) return null
        val account = g(context, auth.account) ?: return null
        return AccountManager.get(context).peekAuthToken(account, tokenType(auth))
    }

    /** Stores the token for the user, company and module. */
    @JvmStatic
    fun x(context: Context, auth: UserCompanyAuth, token: String?) {
        val account = g(context, auth.account) ?: return
        AccountManager.get(context).setAuthToken(account, tokenType(auth), token)
    }

    /**
     * A valid token for the user, company and module, asking the authenticator (which refreshes or
     * signs in again when needed); blocks, so not on the main thread. Null when there is none.
     */
    @JvmStatic
    fun l(context: Context, auth: UserCompanyAuth?): String? {
        if (auth == null) return null
        val account = g(context, auth.account) ?: return null
        val options = Bundle()
        options.putString("company", auth.companyId)
        options.putString("appModule", auth.appModule.name)
        // The stored token, expired or not, is what the authenticator exchanges (GET /refresh).
        options.putString("refresh", AccountManager.get(context).peekAuthToken(account, tokenType(auth)))
        val result = AccountManager.get(context)
            .getAuthToken(account, tokenType(auth), options, false, null, null)
            .result
        return result.getString(AccountManager.KEY_AUTHTOKEN)
    }

    /** The user, company and module a token was issued for. */
    @JvmStatic
    fun f(account: String, token: String?): UserCompanyAuth {
        val holder = decodeToken(token)
        return UserCompanyAuth(account, holder.companyId, holder.appModule)
    }

    /**
     * Stores a successful login: creates the account if needed (with the password, if any, and the
     * demo flag), stores the token for the company and module, makes the company and module the
     * account's current ones, and the account the current user.
     */
    @JvmStatic
    fun w(activity: Activity, result: LoginResult) {
        val manager = AccountManager.get(activity)
        var account = g(activity, result.account)
        if (account == null) {
            account = Account(result.account, ACCOUNT_TYPE)
            manager.addAccountExplicitly(account, result.password, null)
        } else if (result.password != null) {
            manager.setPassword(account, result.password)
        }
        manager.setUserData(account, "demo", result.demo.toString())
        manager.setUserData(account, String.format("%1\$s.company", "Full access"), result.companyId)
        manager.setUserData(
            account,
            String.format("%1\$s.%2\$s.appModule", "Full access", result.companyId),
            result.appModule.name
        )
        x(activity, UserCompanyAuth(result.account, result.companyId, result.appModule), result.token)
        Z3_2.j(activity, BaseTools.Pref.CurrentUser, result.account)
    }

    /** Removes the account of that name; the callback gets the result. */
    @JvmStatic
    fun o(activity: Activity, accountName: String?, callback: AccountManagerCallback<*>) {
        @Suppress("UNCHECKED_CAST")
        val bundleCallback = callback as AccountManagerCallback<Bundle>
        val account = g(activity, accountName)
        if (account == null) {
            bundleCallback.run(null)
            return
        }
        AccountManager.get(activity).removeAccount(account, activity, bundleCallback, null)
    }

    /**
     * Removes the demo accounts (user data "demo" equal to "true") left over from earlier demos,
     * i.e. all but the current user's.
     */
    @JvmStatic
    fun p(context: Context) {
        val manager = AccountManager.get(context)
        val current = Z3_2.g(context, BaseTools.Pref.CurrentUser)
        for (account in manager.getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name != current && "true".equals(manager.getUserData(account, "demo"), true)) {
                manager.removeAccountExplicitly(account)
            }
        }
    }

    // ---- intents (the screens are named, as in the manifest, so that this helper, which they
    // all use, does not depend on them at compile time)

    /** The login screen. */
    @JvmStatic
    fun i(context: Context): Intent =
        Intent().setClassName(context, "fr.cytelix.solica.users.AuthenticatorActivity")

    /** The start screen, on a new task (it routes to the module, with "appModule" and "redirect"). */
    @JvmStatic
    fun k(context: Context): Intent =
        Intent().setClassName(context, "fr.cytelix.solica.base.SplashScreen")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    // ---- steps

    /**
     * Sets a step fragment's arguments: "intervention", "order", "stepTypeId" (the step type's
     * key, when there is one) and "read"; returns the fragment.
     */
    @JvmStatic
    fun b(fragment: Fragment, stepType: StepType?, order: Int, interventionId: String?, read: Boolean): Fragment {
        val args = fragment.arguments ?: Bundle()
        args.putString("intervention", interventionId)
        args.putInt("order", order)
        if (stepType != null) {
            // The stored STEP_TYPE_ID is already the full key (type.revision.step) that
            // findStepTypeById reads.
            args.putString("stepTypeId", stepType.stepTypeId)
        }
        args.putBoolean("read", read)
        fragment.arguments = args
        return fragment
    }

    /**
     * The fragment of a process step (a "Form" step), chosen by the type of the form's first input
     * (photo, video, audio, geolocation, PDF annotation, file, or a form of fields); the error step
     * for an unknown type.
     * The step fragments are instantiated by name (FragmentFactory), as they all use this helper.
     */
    @JvmStatic
    fun c(stepType: StepType, order: Int, interventionId: String?, read: Boolean): Fragment {
        val kind = try {
            val first = stepType.form?.getJsonElement()?.asJsonArray?.firstOrNull()?.asJsonObject
            first?.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        } catch (e: Exception) {
            ""
        }.lowercase()
        val className = when {
            kind.contains("photo") || kind.contains("image") ->
                "fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment"
            kind.contains("video") ->
                "fr.cytelix.solica.interventions.process.components.video.VideoPickerFragment"
            kind.contains("audio") || kind.contains("sound") -> "app.interventions.ui.StepAudioFragment"
            kind.contains("geoloc") || kind.contains("location") ->
                "fr.cytelix.solica.interventions.process.components.GeolocFragment"
            kind.contains("annot") || kind.contains("pdf") ->
                "fr.cytelix.solica.interventions.process.components.pdf.AnnotationFragment"
            kind.contains("file") || kind.contains("attachment") -> "app.attachments.AttachmentFragment"
            // A form of fields (commentary, checklist, choice, rating, signature, QR code,
            // diagram, summary).
            StepDataType.fromValue(kind) != null -> "fr.cytelix.solica.interventions.process.FormStepFragment"
            else -> "intervention.step.FormErrorStepFragment"
        }
        val fragment = FragmentFactory().instantiate(N5_2::class.java.classLoader!!, className)
        return b(fragment, stepType, order, interventionId, read)
    }
}
