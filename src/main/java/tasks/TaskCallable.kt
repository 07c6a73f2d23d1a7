package tasks

import android.accounts.AccountManager
import android.text.TextUtils
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import account.UserCompanyAuth
import fr.cytelix.solica.R
import fr.cytelix.solica.base.ChangeTeamActivity
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * The two steps of ChangeTeamActivity's switch. kind 16: makes sure the session being left (arg, a
 * UserCompanyAuth) still has a token, refreshing it through the account authenticator, and emits
 * it. kind 17: asks a token for the chosen company and module with the account's current company
 * session (POST /token/switch, ChangeTeamActivity.requestAccessToken) and emits the LoginResult.
 */
class TaskCallable(private val kind: Int, private val activity: ChangeTeamActivity, private val arg: Any?) :
    ObservableOnSubscribe<Any> {

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        try {
            when (kind) {
                16 -> {
                    val token = N5_2.l(activity, arg as UserCompanyAuth)
                    if (TextUtils.isEmpty(token)) {
                        throw Exception(activity.getString(R.string.error_invite_auth_process_error))
                    }
                    emitter.onNext(token!!)
                }
                else -> {
                    val email = activity.email!!
                    val account = N5_2.g(activity, email)
                    // The session of the company the account is on now authorises the switch.
                    val currentCompany = account?.let {
                        AccountManager.get(activity).getUserData(it, String.format("%1\$s.company", "Full access"))
                    } ?: activity.company!!
                    val session = UserCompanyAuth(email, currentCompany, activity.fromModule ?: activity.appModule!!)
                    emitter.onNext(ChangeTeamActivity.requestAccessToken(activity, session, activity.company, activity.appModule!!))
                }
            }
            emitter.onComplete()
        } catch (e: Exception) {
            if (!emitter.isDisposed) emitter.onError(e)
        }
    }
}
