/*
 * Bundles four callbacks for the drawer screen, and kind decides which result type
 * onActivityResult expects. subscribe acts as an Observable source for a logout pass. It clears
 * the analytics user and queues one LogoutWorker request for each module of the current user that
 * yields a non-empty token. It then hands the emitter to DrawerAccountCallback with an outcome
 * code. onSuccess reacts to Play in-app update state, run resets the stored current user from the
 * first device account and restarts the task, and every method works on the DrawerActivity passed
 * in and its shared static fields.
 */
package fr.cytelix.solica.controller

import android.accounts.Account
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.drawerlayout.widget.DrawerLayout
import app.dao.DatabaseQueries
import app.badge.AnalyticsTracker
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import fr.cytelix.authenticator.job.LogoutWorker
import fr.cytelix.solica.model.User
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Action
import fr.cytelix.basemodule.utils.BaseTools.Pref
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.jobs.JobApplication
import app.intervention.ResultListener
import sorting.SortComparator

/**
 * Consolidité les différentes interfaces de comportement applicable dans un ou plusieurs contextes
 */
class DrawerCallback(
    val activity: DrawerActivity,
    val kind: Int
) : ActivityResultCallback<Any?>, OnSuccessListener<AppUpdateInfo>, Action, ObservableOnSubscribe<Any> {

    /**
     * The emitter is never completed here. It is passed to DrawerAccountCallback with kind 0 when
     * no exception occurred, kind 1 when an Exception was caught and already reported through
     * onError, or kind 2 when a non-Exception Throwable escapes.
     */
    override fun subscribe(status: ObservableEmitter<Any>) {

        val selectedModule = DrawerActivity.lastAppModule

        // 0 : succès, 1 : erreur interceptée
        var callbackKind = 0
        try {
            try {
                // Vider l'utilisateur sur le provider
                AnalyticsTracker.getInstance().setUser(null)

                // A null user skips the loop entirely, so nothing is queued and the outcome stays
                // 0.
                val currentUser = User.getCurrentUser(JobApplication.instance)
                if (currentUser != null) {
                    // récupérer les jetons d'authentification en checkant chaque module
                    val modules = currentUser
                        .appModules
                        .map { it.key }
                        .sortedWith(SortComparator(18))
                    for (module in modules) {
                        val token = N5_2.l(
                            activity,
                            currentUser.credentials.getAuth(module)
                        )
                        // TextUtils.isEmpty treats null and "" alike, so such modules queue no
                        // work. Each queued request carries the token and the device's
                        // Settings.Secure ANDROID_ID value.
                        if (!TextUtils.isEmpty(token)) {
                            // LogoutWorker unregisters the device from this module's session
                            WorkManager.getInstance(activity).enqueue(OneTimeWorkRequest.Builder(LogoutWorker::class.java).setInputData(workDataOf(
                                "userToken" to token,
                                "deviceId" to Settings.Secure.getString(activity.contentResolver, "android_id")
                            )).build())
                        }
                    }
                }
            } catch (throwable: Exception) {
                // RxJava sends onError on a disposed emitter to its global error handler, so this
                // check avoids reporting an error nobody is listening for.
                if (!status.isDisposed) {
                    status.onError(throwable)
                }
                // Setting 1 tells the final DrawerAccountCallback that the error has already been
                // signalled.
                callbackKind = 1
            }
        } catch (throwable: Throwable) {
            // Only Throwables that are not Exceptions, such as Errors, reach this point. The same
            // follow-up call is still made, with kind 2, before the throwable is rethrown.
            N5_2.o(activity, Z3_2.g(activity, Pref.CurrentUser), DrawerAccountCallback(status, 2))
            throw throwable
        }

        // Reached after a normal pass, with callbackKind 0, or after a caught Exception, with
        // callbackKind 1.
        N5_2.o(activity, Z3_2.g(activity, Pref.CurrentUser), DrawerAccountCallback(status, callbackKind))
    }

    /**
     * kind fixes the expected type of info: 0 expects a String or null, and any other value
     * expects an ActivityResult. A registration that does not match throws ClassCastException at
     * the cast.
     */
    override fun onActivityResult(info: Any?) {
        when (kind) {
            0 -> {
                val errorMessage = info as String?
                val selectedModule = DrawerActivity.lastAppModule

                // A null or empty message counts as success. The module selection is cleared, the
                // intent from N5_2.k is started carrying sharedOptions as "redirect" when set, and
                // this screen finishes.
                if (!TextUtils.isEmpty(errorMessage)) {
                    t0_2.u(
                        activity.binding.root as DrawerLayout,
                        errorMessage,
                        0
                    )
                } else {
                    DrawerActivity.lastAppModule = null

                    val intent = N5_2.k(activity)
                    val bundle = DrawerActivity.sharedOptions
                    if (bundle != null) {
                        intent.putExtra("redirect", bundle)
                    }

                    activity.startActivity(intent)
                    activity.finish()
                }
            }

            else -> {
                val result = info as ActivityResult
                val selectedModule = DrawerActivity.lastAppModule

                Log.d("InAppUpdate", "launcherUpdateApp resultCode: " + result.resultCode)

                // In Play Core, result code 1 is RESULT_IN_APP_UPDATE_FAILED. Any other code is
                // only logged.
                if (result.resultCode == 1) {
                    t0_2.v(
                        activity.binding.root as DrawerLayout,
                        activity.getString(R.string.action_update_failure),
                        -2
                    )
                }
            }
        }

    }

    /**
     * Acts only while activity.updateType is set. For 0 it waits for installStatus 11
     * (DOWNLOADED), then shows the confirm dialog, stops listening for install state and clears
     * updateType so later callbacks do nothing. info must be non-null whenever updateType is set,
     * or the !! throws.
     */
    override fun onSuccess(info: AppUpdateInfo?) {
        val event = info

        activity.updateType?.let {
            when (it) {
                0 -> {
                    if (event!!.installStatus() == 11) {
                        activity.showConfirmDialog()
                        activity.appUpdateManager.unregisterListener(activity.installStateListener)

                        activity.updateType = null
                    }
                }

                else -> {
                    // The else branch covers every non-null value other than 0. So only 1 together
                    // with availability 3 (DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS in Play Core)
                    // restarts the update.
                    if (activity.updateType == 1 && event!!.updateAvailability() == 3) {
                        activity.startInAppUpdate(event, 1)
                    }
                }
            }
        }
    }

    override fun run() {
        val selectedModule = DrawerActivity.lastAppModule
        val accounts = N5_2.h(activity)
        val accountsSize = accounts.size
        val currentUserKeyValue = Pref.CurrentUser

        // Only the first account is used. An empty list or a blank first name stores null under
        // Pref.CurrentUser and also clears the application's current user.
        if (accountsSize > 0 && !TextUtils.isEmpty((accounts[0] as Account).name)) {
            Z3_2.j(this.activity, currentUserKeyValue, (accounts[0] as Account).name)
        } else {
            Z3_2.j(this.activity, currentUserKeyValue, null)

            // pas d'utilisateur existant
            JobApplication.updateCurrentUser(null)
        }

        // NEW_TASK combined with CLEAR_TASK removes every activity of the existing task, so back
        // cannot return to any screen that was open before.
        this.activity.startActivity(
            N5_2.k(this.activity)
                .apply { this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
        )

        this.activity.finish()

    }
}
