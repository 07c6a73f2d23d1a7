package app.badge

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.json.ApiDataHelper
import fr.cytelix.solica.model.User

class AnalyticsTracker {
    lateinit var firebaseAnalytics: FirebaseAnalytics

    fun logEvent(s: String?, bundle: Bundle?) {
        firebaseAnalytics.logEvent(s!!, bundle)
    }

    fun setUser(user: User?) {
        // Enregistre le userId auprès de firebase pour tracker les crash log
        val userId: String? = user?.userId
        // A null user is stored as an empty id.
        FirebaseCrashlytics.getInstance().setUserId(userId ?: "")

        // Enregistre le company Id
        val companyId: String? = user?.companyId
        FirebaseCrashlytics.getInstance().setCustomKey("companyId", companyId ?: "")

        // Analytics receives the raw userId, which is null for a null user, not the sanitized
        // value.
        firebaseAnalytics.setUserId(userId)
        // Here companyId can be null, while the crash key above uses an empty string.
        firebaseAnalytics.setUserProperty("companyId", companyId)
    }

    companion object {
        @JvmField @Volatile var instance: AnalyticsTracker? = null

        /** The helper the callers reach the tracker through (lock.getInstance(), lock.prepare() ...). */
        @JvmField val lock = ApiDataHelper()

        /** The tracker, created on first use. */
        @JvmStatic
        fun getInstance(): AnalyticsTracker =
            instance ?: synchronized(this) { instance ?: AnalyticsTracker().also { instance = it } }

        @JvmStatic
        fun logMessage(message: String) {
            FirebaseCrashlytics.getInstance().log(message)
        }

        @JvmStatic
        fun logException(exception: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}
