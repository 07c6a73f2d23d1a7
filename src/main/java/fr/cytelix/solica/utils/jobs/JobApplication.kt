/*
 * Sets up process-wide services when the app starts. It turns on Firebase crash and analytics
 * collection, then creates the intervention database, WorkManager and its wrapper. It then runs a
 * one-time move of company data between accounts, sets the current-user snapshot, schedules four
 * reminder alarms and registers five notification channels. onCreate keeps these steps in a fixed
 * order: the analytics tracker and Crashlytics are used by later steps, and notificationHelper is
 * assigned only after the channels exist. The companion object holds the shared instance and
 * currentUser, which updateCurrentUser rewrites and passes to the analytics tracker.
 */
package fr.cytelix.solica.utils.jobs

import android.accounts.AccountManager
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import account.UserCompanyAuth
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.firebase.analytics.FirebaseAnalytics
import app.badge.AnalyticsTracker
import app.badge.InterventionDatabaseHelper
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.User
import fr.cytelix.solica.receiver.InterventionLateReminderReceiver
import fr.cytelix.solica.receiver.InterventionOnPauseReminderReceiver
import fr.cytelix.solica.receiver.InterventionUnfinishedReminderReceiver
import fr.cytelix.solica.receiver.NotificationDeletionReceiver
import fr.cytelix.solica.users.AppModule
import fr.cytelix.utils.CytelixWorkManager
import notification.NotificationHelper

class JobApplication : Application() {
    /**
     * Assigned only at the end of onCreate, after every channel has been registered, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var notificationHelper: NotificationHelper
    lateinit var database: InterventionDatabaseHelper
    lateinit var appManager: CytelixWorkManager

    /**
     * Runs when the framework constructs the Application, before onCreate, so instance is usable
     * before any of the lateinit fields are set.
     */
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        // Library manifests are not merged, so FirebaseInitProvider does not set up Firebase
        FirebaseApp.initializeApp(this)
        // FirebaseApp must exist before the Crashlytics and Analytics getInstance calls below,
        // which is why initializeApp comes first.
        val tracker = AnalyticsTracker.getInstance()

        // Enable Crashlytics data collection and persist the setting
        val enabled = true
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled)

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The tracker gets its analytics instance before the first logMessage call below.
        tracker.firebaseAnalytics = firebaseAnalytics
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
        AnalyticsTracker.logMessage("JobApplication: onCreate")

        database = InterventionDatabaseHelper(this, "solica.db", null, 81)
        // Library manifests are not merged, so androidx.startup does not set up WorkManager
        if (!androidx.work.WorkManager.isInitialized()) androidx.work.WorkManager.initialize(this, androidx.work.Configuration.Builder().build())
        // Built only after the line above has made sure WorkManager is initialised.
        appManager = CytelixWorkManager(this)

        // One-time migration of the company data stored on the accounts
        if (!Z3_2.e(this, BaseTools.Pref.MigrationAccount_2_48_0)) {
            val accountManager = AccountManager.get(this)
            // Stays true unless an account throws; accounts with no old company value are skipped
            // without changing it, so with zero accounts the flag is still set.
            var allMigrated = true
            for (account in N5_2.h(this)!!) {
                try {
                    val backup = accountManager.getUserData(account, "soli.currentCompany")
                    // An account that was already migrated has this entry cleared, so a rerun
                    // after a partial failure skips it.
                    if (TextUtils.isEmpty(backup)) {
                        continue
                    }
                    val saAccount = N5_2.g(this, account.name)
                    if (saAccount != null) {
                        // With backup "C1", this writes "C1" under the key "Full access.company"
                        // on the account that N5_2.g returns for the same account name.
                        AccountManager.get(this).setUserData(saAccount, String.format("%1\$s.company", "Full access"), backup)
                    }
                    val appModule = AppModule.SOLI
                    val saAccount_2 = N5_2.g(this, account.name)
                    if (saAccount_2 != null) {
                        // Same example: the key becomes "Full access.C1.appModule" and its value
                        // is appModule.name.
                        AccountManager.get(this).setUserData(saAccount_2, String.format("%1\$s.%2\$s.appModule", "Full access", backup), appModule.name)
                    }
                    val authTokenType = "Full access." + backup
                    // For company C1 the token type is "Full access.C1"; a token found under it is
                    // handed to N5_2.x with account name, company and module, then removed from
                    // the old account.
                    val token = accountManager.peekAuthToken(account, authTokenType)
                    if (!TextUtils.isEmpty(token)) {
                        N5_2.x(this, UserCompanyAuth(account.name, backup, appModule), token)
                        accountManager.setAuthToken(account, authTokenType, null)
                    }
                    // The old refresh-token entry is cleared whether or not a token was moved; its
                    // key ends with the module's base64 client id.
                    accountManager.setUserData(account, "Full access." + backup + ".refreshToken" + appModule.getBase64ClientId(), null)
                    // The old entry is cleared last, so an account that fails keeps it and is
                    // migrated again on a later launch.
                    accountManager.setUserData(account, "soli.currentCompany", null)
                } catch (e: Exception) {
                    // An account that cannot be migrated is recorded and retried on a later launch
                    FirebaseCrashlytics.getInstance().recordException(e)
                    allMigrated = false
                }
            }
            // Written only when no account threw, so any failure makes the whole check run again
            // on the next launch.
            if (allMigrated) {
                Z3_2.k(this, BaseTools.Pref.MigrationAccount_2_48_0, true)
            }
        }

        // Rebuilds currentUser from the stored user; a null user clears it.
        updateCurrentUser(User.getCurrentUser(this))

        val context = getApplicationContext()
        // All four alarm setups run on every launch, each given the application context.
        InterventionLateReminderReceiver.startNotificationAlarms(context)
        InterventionUnfinishedReminderReceiver.startNotificationAlarms(context)
        NotificationDeletionReceiver().startAlarm(context)
        InterventionOnPauseReminderReceiver.startNotificationAlarms(context)

        // Notification channels
        val helper = NotificationHelper(this)
        // Android keeps a channel's importance, lights and sound fixed after first creation, and
        // later launches re-register the same id; changing these settings for existing installs
        // therefore needs a new channel id.
        val interventionChannel = NotificationChannel(
            "fr.cytelix.solica.intervention",
            helper.applicationContext.getString(2131820856),
            NotificationManager.IMPORTANCE_HIGH
        )
        interventionChannel.enableLights(true)
        interventionChannel.lightColor = Color.GREEN
        interventionChannel.setShowBadge(true)
        // The sound URI points at a resource of this package by its numeric id, with null audio
        // attributes.
        interventionChannel.setSound(
            Uri.parse("android.resource://" + helper.applicationContext.packageName + "/2131755010"),
            null
        )
        interventionChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        helper.getNotificationManager().createNotificationChannel(interventionChannel)

        // Sync and misc channels use low importance, so their notifications make no sound;
        // intervention, equipment and absence channels use high importance.
        val syncChannel = NotificationChannel(
            "fr.cytelix.solica.sync",
            helper.applicationContext.getString(2131820858),
            NotificationManager.IMPORTANCE_LOW
        )
        syncChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        helper.getNotificationManager().createNotificationChannel(syncChannel)

        val miscChannel = NotificationChannel(
            "fr.cytelix.solica.misc",
            helper.applicationContext.getString(2131820857),
            NotificationManager.IMPORTANCE_LOW
        )
        miscChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        helper.getNotificationManager().createNotificationChannel(miscChannel)

        val equipmentChannel = NotificationChannel(
            "fr.cytelix.solica.equipment",
            helper.applicationContext.getString(2131820855),
            NotificationManager.IMPORTANCE_HIGH
        )
        equipmentChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        helper.getNotificationManager().createNotificationChannel(equipmentChannel)

        val absenceChannel = NotificationChannel(
            "fr.cytelix.solica.absence",
            helper.applicationContext.getString(2131820854),
            NotificationManager.IMPORTANCE_HIGH
        )
        absenceChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        helper.getNotificationManager().createNotificationChannel(absenceChannel)

        // Assigned last, once all five channels exist.
        this.notificationHelper = helper
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AnalyticsTracker.logMessage("JobApplication: onLowMemory")
    }

    /**
     * Android does not call onTerminate on production devices, only in emulated processes, so this
     * log line is not a shutdown signal.
     */
    override fun onTerminate() {
        super.onTerminate()
        AnalyticsTracker.logMessage("JobApplication: onTerminate")
    }

    companion object {
        @JvmField
        var currentUser: CurrentUser? = null
        @JvmStatic
        lateinit var instance: JobApplication

        @JvmStatic
        fun startModuleActivity(context: Context, appModule: AppModule, extras: Bundle?, flags: Int?): Intent {
            val intent = appModule.createIntent(context)
            if (extras != null) {
                intent.putExtras(extras)
            }
            if (flags != null) {
                intent.addFlags(flags)
            }
            context.startActivity(intent)
            return intent
        }

        @JvmStatic
        fun updateCurrentUser(user: User?) {
            // Holds the four values as they are at call time, in a new CurrentUser.
            currentUser = if (user != null) {
                CurrentUser(user.id, user.email, user.userId, user.companyId)
            } else {
                null
            }

            // The tracker receives the user on every call, null included.
            AnalyticsTracker.getInstance().setUser(user)
        }
    }
}
