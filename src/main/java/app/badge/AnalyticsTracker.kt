package app.badge

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import crashreport.FirebaseHub
import crashtask.ExceptionLogTask
import crashtask.MessageLogTask
import crashutil.PropertyUpdateTask
import crashutil.StringUtils
import fr.cytelix.solica.model.User
import java.util.concurrent.atomic.AtomicMarkableReference
import keys.CustomKeys
import tasks.DeferredTask
import app.support.ValueHolder

class AnalyticsTracker {
    lateinit var firebaseAnalytics: FirebaseAnalytics

    fun logEvent(s: String?, bundle: Bundle?) {
        val analytics = firebaseAnalytics
        analytics.logEvent(s!!, bundle)
    }

    fun setUser(user: User?) {
        // Enregistre le userId auprès de firebase pour tracker les crash log
        val userId: String? = user?.userId
        val userMetadata = FirebaseHub.getInstance().core.controller.d
        // A null user is stored as an empty id.
        val sanitizedUserId = StringUtils.sanitize(userId ?: "", 1024)
        @Suppress("UNCHECKED_CAST")
        val userIdReference = userMetadata.userId as AtomicMarkableReference<String?>
        // Only a changed id is stored and persisted
        val userIdChanged = synchronized(userIdReference) {
            if (sanitizedUserId == userIdReference.reference) {
                false
            } else {
                userIdReference.set(sanitizedUserId, true)
                true
            }
        }
        if (userIdChanged) {
            (userMetadata.backgroundWorker as ValueHolder).submit(PropertyUpdateTask(0, userMetadata))
        }

        // Enregistre le company Id
        val companyId: String? = user?.companyId
        val controller = FirebaseHub.getInstance().core.controller
        try {
            (controller.d.customKeys as CustomKeys).setKey("companyId", companyId ?: "")
        } catch (e: IllegalArgumentException) {
            val context = controller.a
            // Debuggable builds rethrow
            if (context != null && (context.applicationInfo.flags and 2) != 0) {
                throw e
            }
            // Non-debuggable builds log and continue, so a bad key never breaks setUser.
            Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null)
        }

        val userAnalytics = firebaseAnalytics
        // Analytics receives the raw userId, which is null for a null user, not the sanitized
        // value.
        userAnalytics.setUserId(userId)

        val companyAnalytics = firebaseAnalytics
        // Here companyId can be null, while the crash key above uses an empty string.
        companyAnalytics.setUserProperty("companyId", companyId)
    }

    companion object {
        @Volatile private var instance: AnalyticsTracker? = null

        fun logMessage(message: String) {
            val core = FirebaseHub.getInstance().core
            // Message time is relative to core.startTime, while logException uses absolute time.
            val timestamp = System.currentTimeMillis() - core.startTime
            val controller = core.controller
            controller.e.submit(MessageLogTask(controller, timestamp, message))
        }

        fun logException(exception: Throwable) {
            val controller = FirebaseHub.getInstance().core.controller
            val thread = Thread.currentThread()
            val timestamp = System.currentTimeMillis()
            val task = ExceptionLogTask(controller, timestamp, exception, thread)
            val worker = controller.e
            worker.submit(DeferredTask(3, worker, task))
        }
    }
}
