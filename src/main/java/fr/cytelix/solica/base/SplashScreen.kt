/*
 * Drives app startup as a chain of checks that ends by opening a module screen. onCreate binds the
 * layout and calls requestStoragePermissions, which on API 28 and below may ask for storage access
 * before moving to checkNotificationPermission. On API 33 and above that step may ask for
 * POST_NOTIFICATIONS before checkUserAndProceed. Launcher results and dialog buttons are handed to
 * SplashScreenResultCallback and SplashScreenClickListener, built with this activity and an
 * integer selector. checkUserAndProceed sends a missing user to login; otherwise it prunes CONFIG,
 * migrates preferences and calls startSession. startSession picks the module and either runs a
 * DispatchRunnable on a background thread or opens the module directly.
 */
package fr.cytelix.solica.base

import android.Manifest
import android.accounts.AccountManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.base.SplashScreenClickListener
import app.ui.base.SplashScreenResultCallback
import app.clicks.ClickHandler
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.snackbar.Snackbar
import app.intents.ActivityContract
import app.intents.RequestPermissionsContract
import app.dao.DatabaseQueries
import app.ui.binding.ToolbarPagerBinding2
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.solica.R
import fr.cytelix.solica.model.User
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2
import androidx.core.content.ContextCompat
import app.compat.ErrorLogger
import app.badge.AnalyticsTracker
import sorting.SortComparator
import app.callbacks2.DispatchRunnable
import java.util.ArrayList
import java.util.concurrent.Executors

class SplashScreen : BaseActivity() {

	companion object {
        const val DEFAULT_FLAG = 0
    }

    lateinit var binding: ToolbarPagerBinding2
    /**
     * The launchers are registered as property initializers, so registration happens during
     * construction, before the activity starts, as registerForActivityResult requires.
     */
    val storagePermissionLauncher = registerForActivityResult(RequestPermissionsContract(), SplashScreenResultCallback<Map<String, Boolean>>(this, 0))
	@JvmField
	val notificationPermissionLauncher = registerForActivityResult(ActivityContract(3), SplashScreenResultCallback(this, 1))
	@JvmField
	val activityLauncher = registerForActivityResult(ActivityContract(28), SplashScreenResultCallback(this, 2))

	/**
	 * Back presses are ignored on this screen.
	 */
	override fun onBackPressed() {}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val view = layoutInflater.inflate(2131558467, null, false)
		// missingId always holds the id of the lookup in progress, so a null at any level makes
		// the exception below name that view's resource.
		var missingId = 2131362019
		val button = y_2.d(view, 2131362019) as Button?
		if (button != null) {
			missingId = 2131362361
			val image = y_2.d(view, 2131362361) as ImageView?
			if (image != null) {
				missingId = 2131362558
				val layout = y_2.d(view, 2131362558) as RelativeLayout?
				if (layout != null) {
					missingId = 2131362584
					val layout1 = y_2.d(view, 2131362584) as RelativeLayout?
					if (layout1 != null) {
						// The root CoordinatorLayout is passed twice, as the binding root and as a
						// child slot.
						val coordinatorLayout = view as CoordinatorLayout
						missingId = 2131362986
						val text = y_2.d(view, 2131362986) as TextView?
						if (text != null) {
							binding = ToolbarPagerBinding2(coordinatorLayout, button, image, layout, layout1, coordinatorLayout, text)
							button.setOnClickListener(ClickHandler(16, this))
							setContentView(binding.root)
							// Starts the permission chain; every later step is reached from here
							// or from the launcher callbacks.
							requestStoragePermissions()
							return
						}
					}
				}
			}
		}
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	fun checkNotificationPermission() {
		(binding.menu as RelativeLayout).visibility = View.VISIBLE
		(binding.toolbar as RelativeLayout).visibility = View.GONE
		// Notification permission is only requested at runtime on API 33 and above, so older
		// versions continue straight away.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			checkUserAndProceed()
		} else {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
				checkUserAndProceed()
			} else {
				// The rationale flag is true after an earlier denial. In that case a
				// non-cancelable dialog with selectors 2 and 3 appears; otherwise the system
				// request is launched.
				if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
					MaterialAlertDialogBuilder(this).run {
						setTitle(R.string.dialog_authorization_notification_permission_title)
						setMessage(R.string.dialog_authorization_notification_permission_expl)
						setCancelable(false)
						setPositiveButton(2131821743, SplashScreenClickListener(this@SplashScreen, 2))
						setNegativeButton(R.string.action_miss, SplashScreenClickListener(this@SplashScreen, 3))
						show()
					}
				} else {
					notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
				}
			}
		}
	}

	fun migratePreferences() {
		val migrationFlag = Pref.MigrationConfigTable
		// A one-time cleanup removes keys ending in three suffixes. Removals are batched into one
		// editor, which is applied only if at least one key matched. The flag is then written true
		// whether or not anything was removed.
		if (!Z3_2.e(this, migrationFlag)) {
			val app = Z3_2.f(this)
            val keysToUnset = ArrayList<String>()
			for (entry in app.all.entries) {
				if (entry.key.endsWith("lastSyncProducts")
						|| entry.key.endsWith("lastOnCallDate")
						|| entry.key.endsWith("lastInterventionFiltersCall")) {
					keysToUnset.add(entry.key)
				}
			}
			if (keysToUnset.size > 0) {
				val editor = app.edit()
				for (key in keysToUnset) {
					editor.remove(key)
				}
				editor.apply()
			}
			Z3_2.k(this, migrationFlag, true)
		}
		// Former string values of these preferences are converted to booleans
		val prefs = arrayOf(
            Pref.VideoQualitySetting,
            Pref.BackOnIntervention,
            Pref.InterventionLateReminderFrequency,
            Pref.InterventionLateReminderEnabled,
            Pref.InterventionUnfinishedReminderEnabled,
            Pref.InterventionUnfinishedReminderTime,
            Pref.InterventionOnPauseReminderEnabled,
            Pref.InterventionGroupBy,
            Pref.Introslides,
            migrationFlag,
            Pref.Synchronous,
            Pref.TypeSync
        )
		// Runs on every launch. Stored strings "no", "false" and "default" become false, and
		// "yes", "done" and "true" become true. Other strings and non-string values stay as they
		// are; for example, a stored "done" becomes true.
		for (pref in prefs) {
			val key = pref.getPreferenceKey(this)
			val all = Z3_2.f(this).all
			if (all.containsKey(key)) {
				val obj = all[key]
				if (obj != null && obj is String) {
					when (obj) {
                        "no",
                        "false",
                        "default" -> Z3_2.k(this, pref, false)
                        "yes",
                        "done",
                        "true" -> Z3_2.k(this, pref, true)
                        else -> {}
					}
				}
			}
		}
		// Default values of the preferences not set yet
		for (pref in Pref.values()) {
			if (!Z3_2.f(this).contains(pref.getPreferenceKey(this))) {
                // Defaults are chosen by the ordinal of the Pref constant, so reordering Pref
                // changes which default lands on which key. Ordinals without a case, such as 14 to
                // 17 and 22 to 28, get null and stay unset.
                val value: Any? = when (pref.ordinal) {
                    0 -> getString(R.string.mapbox_default_map_style_uri)
                    1 -> "SD"
                    2 -> false
                    3 -> "30"
                    4 -> false
                    5 -> false
                    6 -> "17:00"
                    7 -> getString(R.string.interventionGroupBy_client)
                    8 -> "20"
                    9 -> false
                    10 -> false
                    11 -> false
                    12 -> false
                    13 -> false
                    18 -> false
                    19 -> "BEGIN_AT_ASC"
                    20 -> "PRIORITY_DESC"
                    21 -> "CREATED_AT_ASC"
                    29 -> true
                    30 -> false
                    31 -> "NONE"
                    32 -> "1month"
                    33 -> false
                    34,
                    35 -> "company"
                    36,
                    37 -> false
                    else -> null
                }
				if (value != null) {
					if (value is String) {
						Z3_2.j(this, pref, value)
					} else if (value is Boolean) {
						Z3_2.k(this, pref, value)
					}
				}
			}
		}
	}

	fun openModule(defaultModule: AppModule?) {
		// Returns without finishing when no user is found or the user has no modules.
		val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser) ?: return
		val modules: List<AppModule?> = ArrayList(user.appModules.keys).sortedWith(
				SortComparator(18)
		)
		if (modules.size == 0) return
		var module: AppModule? = null
		if (intent.hasExtra("appModule")) {
			try {
				module = q0_2.p(intent, "appModule", AppModule::class.java) as AppModule?
			} catch (ex: Exception) {
				ex.printStackTrace()
			}
		}
		val finalModule: AppModule?
		finalModule = if (module != null
				&& modules.contains(module)) {
			module
		} else if (defaultModule == null || !modules.contains(defaultModule)) {
			modules[0]
		} else {
			defaultModule
		}
		val extraBundle = Bundle()
		// Entries of the "redirect" bundle are passed to the module activity as extras.
		if (intent.hasExtra("redirect")) {
			extraBundle.putAll(intent.getBundleExtra("redirect"))
		}
		JobApplication.startModuleActivity(this, finalModule!!, extraBundle, null)
		finish()
	}

	fun requestStoragePermissions() {
		(binding.menu as RelativeLayout).visibility = View.VISIBLE
		(binding.toolbar as RelativeLayout).visibility = View.GONE
		val permissionsNeeded = ArrayList<String>()
        // Storage permissions are requested only on API 28 and below; newer versions leave the
        // list empty and skip straight to notifications.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
		if (permissionsNeeded.isEmpty()) {
			checkNotificationPermission()
		} else {
			var allGranted = true
			// One missing permission clears allGranted, and the whole list is then requested
			// again.
			for (permission in permissionsNeeded) {
				allGranted = (allGranted
						&& ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
			}
			if (allGranted) {
				checkNotificationPermission()
			} else {
				storagePermissionLauncher.launch(permissionsNeeded.toTypedArray())
			}
		}
	}

	/**
	 * Uses selectors 0 and 1, unlike the 2 and 3 used by the dialog in
	 * checkNotificationPermission.
	 */
	fun showNotificationRationale() {
		MaterialAlertDialogBuilder(this).run {
			setTitle(R.string.dialog_notification_permission_title)
			setMessage(R.string.dialog_notification_permission_expl)
			setCancelable(false)
			setPositiveButton(2131821743, SplashScreenClickListener(this@SplashScreen, 0))
			setNegativeButton(2131820783, SplashScreenClickListener(this@SplashScreen, 1))
			show()
		}
	}

	fun checkUserAndProceed() {
		N5_2.p(this)
		val user = User.getCurrentUser(this)
		val tracker = AnalyticsTracker.getInstance()
		// Without a user, the login intent is started and the activity finishes even when starting
		// it fails; the failure is logged and a snackbar is shown.
		if (user == null) {
			try {
				startActivity(N5_2.i(this))
			} catch (ex: Exception) {
				ErrorLogger.log(tracker, ex)
				t0_2.t(
                    binding.root,
                    R.string.error_cant_start_login_activity,
                    Snackbar.LENGTH_SHORT
                )
			}
			finish()
		} else {
			JobApplication.updateCurrentUser(user)
			try {
				val db = JobApplication.instance.database.writableDatabase
				// CONFIG rows whose version column differs from the fixed version string are
				// deleted first. Any exception here, in migration or in session start is logged,
				// shown as local_db_create_error, and ends the activity.
				db.delete("CONFIG", "version != ?", arrayOf("2.55.0"))
				migratePreferences()
				if (s0_2.o(this@SplashScreen)) {
					startSession(true)
				} else {
					startSession(false)
				}
			} catch (ex: Exception) {
				ErrorLogger.log(tracker, ex)
				t0_2.t(binding.root, R.string.local_db_create_error, Snackbar.LENGTH_LONG)
				finish()
			}
		}
	}

	fun startSession(performConnectivityCheck: Boolean) {
		// The current user was set by updateCurrentUser just before this method is called in
		// checkUserAndProceed.
		val enterprise = JobApplication.currentUser!!.userCompany
		// Modules for which a token is stored for this account
		val companyModules = ArrayList<AppModule>()
		for (module in AppModule.values()) {
			val token = N5_2.v(
					this,
					enterprise.getAuth(module)
			)
			if (!TextUtils.isEmpty(token)) {
				companyModules.add(module)
			}
		}
		// Only modules with a non-empty stored token count. None means AppModule.DEFAULT.
		// Otherwise the name saved under "Full access.<companyId>.appModule" is used when it is
		// among them, or else the first one; for example, tokens for B and C with B saved launch
		// B. An unknown saved name is logged and ignored.
		val launchModule: AppModule = if (companyModules.size == 0) {
			AppModule.DEFAULT
		} else {
			// Get the last stored active system
			var lastAppModule: AppModule? = null
			val userAccount = N5_2.g(
					this,
					enterprise.email
			)
			if (userAccount != null) {
				val currentSystem: String? = AccountManager.get(this).getUserData(
						userAccount, String.format("%1\$s.%2\$s.appModule", "Full access", enterprise.companyId)
				)
				if (!TextUtils.isEmpty(currentSystem)) {
					try {
						lastAppModule = AppModule.valueOf(currentSystem!!)
					} catch (ex: Exception) {
						ErrorLogger.log(AnalyticsTracker.getInstance(), ex)
					}
				}
			}
			if (lastAppModule == null || !companyModules.contains(lastAppModule)) {
				companyModules[0]
			} else {
				lastAppModule
			}
		}
		val session = enterprise.getAuth(launchModule)
		// Connectivity mode runs the DispatchRunnable on a single thread with a main-looper
		// Handler and enqueues a module download. openModule is not called here, unlike the other
		// branch.
		if (performConnectivityCheck) {
			val backgroundThreadExecutor = Executors.newSingleThreadExecutor()
			val uiHandler = Handler(Looper.getMainLooper())
			backgroundThreadExecutor.execute(
					DispatchRunnable(
							this,
							session,
							uiHandler,
							launchModule,
							10
					)
			)
			// shutdown lets the submitted task finish but refuses new ones, so the worker thread
			// ends afterwards.
			backgroundThreadExecutor.shutdown()
			JobApplication.instance.appManager.enqueueDownloadForModule(enterprise, launchModule)
		} else {
			JobApplication.instance.appManager.enqueueLoadUserData(session, launchModule)
			openModule(launchModule)
		}
	}

}
