package app.badge

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import fr.cytelix.solica.model.User

class AnalyticsTracker {
    lateinit var firebaseAnalytics: FirebaseAnalytics

    fun logEvent(s: String?, bundle: Bundle?) {
        firebaseAnalytics.logEvent(s.orEmpty(), bundle)
    }

    fun setUser(user: User?) {
        // Enregistre le userId auprès de firebase pour tracker les crash log
        val userId: String? = user?.userId
        // A null user is stored as an empty id; Crashlytics stores and persists only a changed id.
        FirebaseCrashlytics.getInstance().setUserId(userId ?: "")

        // Enregistre le company Id
        val companyId: String? = user?.companyId
        // Crashlytics rethrows a bad key in debuggable builds and logs it otherwise.
        FirebaseCrashlytics.getInstance().setCustomKey("companyId", companyId ?: "")

        // Analytics receives the raw userId, which is null for a null user, not the sanitized
        // value.
        firebaseAnalytics.setUserId(userId)

        // Here companyId can be null, while the crash key above uses an empty string.
        firebaseAnalytics.setUserProperty("companyId", companyId)
    }

    companion object {
        @Volatile private var instance: AnalyticsTracker? = null

        fun logMessage(message: String) {
            // Crashlytics stamps the message relative to its start time.
            FirebaseCrashlytics.getInstance().log(message)
        }

        fun logException(exception: Throwable) {
            // Recorded as a non-fatal with the current thread and time.
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}
