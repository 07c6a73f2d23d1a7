/*
 * Runs a team or account switch for the caller and reports the outcome only through the activity
 * result. onStart builds an RxJava chain of TaskCallable observables: one from the current user's
 * session for fromModule, then one from the password stored on the account. The chain runs on the
 * io scheduler, and ResultCallback receives it on the main thread. When no chain can be built, or
 * s0_2.o returns false, completeIfAuthorized looks for a stored access token. It then finishes
 * with RESULT_OK or with RESULT_CANCELED plus an "errorMessage" extra. The disposables created in
 * onStart are disposed in onStop.
 */
package fr.cytelix.solica.base

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import app.ui.base.ResultCallback
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.material.progressindicator.CircularProgressIndicator
import account.UserCompanyAuth
import app.ui.binding.ScrollCardBinding
import androidx.appcompat.app.AppCompatActivity
import app.ui.ListenerHost
import fr.cytelix.authenticator.api.SignInRequestException
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.R
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.isTokenValid
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.y_2
import app.auth.LoginResult
import app.badge.AnalyticsTracker
import app.badge.SessionApi
import tasks.TaskCallable
import java.net.HttpURLConnection

class ChangeTeamActivity : ListenerHost() {

	companion object {
		/**
		 * Errors are reported as RESULT_CANCELED, so callers tell a failure from a plain cancel
		 * only by the "errorMessage" extra.
		 */
		const val NO_RESULT_CODE = Activity.RESULT_CANCELED

		/**
		 * Tries each module until one returns a token. A SignInRequestException with HTTP 401
		 * moves on to the next module, and any other response code is rethrown at once. If every
		 * module answers 401, the last 401 exception is thrown. On success the companyId comes
		 * from N5_2.f(account, token).
		 */
		@JvmStatic
		fun requestAccessToken(activity: ChangeTeamActivity, authSucceeded: UserCompanyAuth, password: String?, preferredModule: AppModule): LoginResult {
			// The preferred module is tried first, then all the others
			val modulesToTry = mutableListOf(*AppModule.values())
			// Removing and then inserting at index 0 keeps each module once; for example, values
			// [A, B, C] with B preferred give [B, A, C].
			modulesToTry.remove(preferredModule)
			modulesToTry.add(0, preferredModule)
			var exception: SignInRequestException? = null
			for (module in modulesToTry) {
				val token = try {
					SessionApi.fetchAuthToken(activity, authSucceeded, password, module)
				} catch (ex: SignInRequestException) {
					exception = ex
					if (ex.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
						throw ex
					}
					continue
				}
				val account = authSucceeded.account
				return LoginResult(
						account,
						null,
						N5_2.f(account, token).companyId,
						module,
						token,
						false
				)
			}
			if (exception != null) {
				throw exception
			}
			throw Exception(activity.getString(R.string.error_something_went_wrong))
		}
	}

	lateinit var binding: ScrollCardBinding
	/**
	 * Recreated in each onStart and disposed in onStop, so a subscription never outlives the
	 * started state.
	 */
	var disposables: CompositeDisposable? = null
	/**
	 * These four fields are filled from intent extras in onCreate, and appModule falls back to
	 * AppModule.DEFAULT.
	 */
	var email: String? = null
	var company: String? = null
	var appModule: AppModule? = null
	var fromModule: AppModule? = null

	/**
	 * Back presses are ignored, so the activity ends only through finishWithError or
	 * completeIfAuthorized.
	 */
	override fun onBackPressed() {}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (intent == null) {
			finishWithError(getString(R.string.error_something_went_wrong))
			return
		}
		// If the progress indicator lookup returns null, an NPE naming that resource is thrown
		// instead of building the binding.
		val view = layoutInflater.inflate(2131558433, null, false)
		val indicator = y_2.d(view, 2131362073) as CircularProgressIndicator?
		if (indicator == null) {
			val resourceName = view.resources.getResourceName(2131362073)
			throw NullPointerException("Missing required view with ID: " + resourceName)
		}
		binding = ScrollCardBinding(view as LinearLayout, indicator, 0)
		setContentView(binding.root)
		email = intent.getStringExtra("email")
		company = intent.getStringExtra("company")
		appModule = q0_2.p(intent, "appModule", AppModule::class.java) as AppModule?
		fromModule = q0_2.p(intent, "fromModule", AppModule::class.java) as AppModule?
		if (appModule == null) {
			appModule = AppModule.DEFAULT
		}
		(binding.secondView as CircularProgressIndicator).visibility = View.INVISIBLE
	}

	override fun onStart() {
		super.onStart()
		disposables = CompositeDisposable()
		// Only exceptions thrown while the chain is being built land here; errors delivered later
		// by the observables go to ResultCallback.
		try {
			attemptTeamSwitch()
		} catch (ex: Exception) {
			AnalyticsTracker.getInstance()
			AnalyticsTracker.logException(ex)
			ex.printStackTrace()
			finishWithError(getString(R.string.process_error))
		}
	}

	override fun onStop() {
		super.onStop()
		disposables!!.dispose()
	}

	fun attemptTeamSwitch() {
		// Hide keyboard
		val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		// hideSoftInputFromWindow needs a window token, so an unattached View stands in when
		// nothing has focus.
		var view = currentFocus
		if (view == null) {
			view = View(this)
		}
		imm.hideSoftInputFromWindow(view.windowToken, 0)
		(binding.secondView as CircularProgressIndicator).visibility = View.VISIBLE

		// Connectivity check
		if (s0_2.o(this)) {
			if (!Z3_2.b(this)) {
				finishWithError(getString(R.string.error_invite_auth_process_error))
				return
			}
			val currentUser = JobApplication.currentUser
			val account = N5_2.g(
					this,
					email
			)
			// The password stored on the account is handed to TaskCallable 17; it is null when no
			// account matches the email.
			val accountAuthToken = account?.run { AccountManager.get(this@ChangeTeamActivity).getPassword(this) }
			var tokenObservable: Observable<Any>? = null
			// The token step is built only when the email, the company and that stored password
			// are all non-empty.
			if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(company) && !TextUtils.isEmpty(accountAuthToken)) {
				tokenObservable = Observable.create(TaskCallable(17, this, accountAuthToken))
			}
			var unlockSystemObservable: Observable<Any>? = null
			if (currentUser != null) {
				val fromModule = fromModule
				// The session step needs the signed-in user to be the requested email and a
				// fromModule. flatMap subscribes to the token step once per item the session step
				// emits.
				if (currentUser.email.equals(email)
						&& fromModule != null) {
					val session = currentUser.userCompany.getAuth(fromModule)
					unlockSystemObservable = Observable.create(TaskCallable(16, this, session))
					if (tokenObservable != null) {
						val next: Observable<Any> = tokenObservable
						unlockSystemObservable = unlockSystemObservable.flatMap { next }
					}
				}
			}
			// With both steps they run chained; with one step, that step runs alone; with neither,
			// authorization is checked at once, including token validity.
			if (unlockSystemObservable == null) {
				if (tokenObservable == null) {
					completeIfAuthorized(true)
					return
				}
				unlockSystemObservable = tokenObservable
			}
			val finalUnlockSystemObservable = unlockSystemObservable!!
			val disposables = disposables!!
			// subscribeOn moves subscription work to io, while observeOn delivers results to
			// ResultCallback on the main thread.
			val scheduledObservable = finalUnlockSystemObservable
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.io())
			val resultCallback = ResultCallback(this)
			scheduledObservable.subscribe(resultCallback)
			disposables.add(resultCallback)
		} else {
			// This branch passes false, so any non-empty stored token is accepted without
			// isTokenValid.
			completeIfAuthorized(false)
		}
	}

	fun finishWithError(error: String?) {
		val intent = Intent()
		intent.putExtra("errorMessage", error)
		setResult(NO_RESULT_CODE, intent)
		finish()
	}

	/**
	 * The token type is "Full access.<clientId>.<company>"; for example, client id "abc" and
	 * company "acme" give "Full access.abc.acme". peekAuthToken only reads a cached token.
	 */
	fun completeIfAuthorized(checkTokenValidity: Boolean) {
		if (TextUtils.isEmpty(email)
				|| TextUtils.isEmpty(company)) {
			finishWithError(getString(2131820815))
			return
		}
		val login = email!!
		val domain = company!!
		val appModule = appModule!!
		val account = N5_2.g(
				this,
				login
		)
		val authToken = account?.run {
			AccountManager.get(this@ChangeTeamActivity).peekAuthToken(
					this,
					String.format(
							"%1\$s.%2\$s.%3\$s",
							"Full access",
							appModule.getBase64ClientId(),
							domain
					)
			)
		}
		var authorized = !TextUtils.isEmpty(authToken)
		if (authorized && checkTokenValidity) {
			// A validity check that throws counts as unauthorized.
			authorized = try {
				isTokenValid(authToken!!)
			} catch (ex: Exception) {
				false
			}
		}
		if (!authorized) { // No valid access token stored for this team
			finishWithError(getString(2131821724))
			return
		}
		// On success the email becomes the current-user preference and the company is stored under
		// "Full access.company". If no account is found, that user data is skipped, but the result
		// is still RESULT_OK.
		Z3_2.j(this, BaseTools.Pref.CurrentUser, email)
		val domain1 = company
		val account2 = N5_2.g(
				this,
				login
		)
		account2?.run {
			AccountManager.get(this@ChangeTeamActivity).setUserData(
					this,
					String.format(
							"%1\$s.company",
							"Full access"
					),
					domain1
			)
		}
		setResult(Activity.RESULT_OK)
		finish()
	}

}
