/*
 * Runs one of many small deferred actions, chosen by the integer kind passed to the constructor,
 * on the two untyped objects stored beside it. Each branch casts first and second to the types it
 * expects and then calls into an activity, fragment, DAO or queue. Several kinds share one shape:
 * kinds 24, 26 and 27 trim a search query and refresh a list, and kinds 10 and 19 switch between
 * an empty view and a list. The object holds no mutable state of its own, but branches read and
 * write shared state such as JobApplication.currentUser, AbsenceDao records and a PendingQueue's
 * list. The caller must pair each kind with the matching argument types.
 */
package app.dispatch

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import android.accounts.Account
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonObject
import R.MultiCallback
import app.badge.AnalyticsTracker
import com.google.common.util.concurrent.ListenableFuture
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.activity.AbsenceActivity
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.alia.fragment.AbsenceListFragment
import fr.cytelix.alia.model.Absence
import fr.cytelix.basemodule.controller.entity.CreateEntityActivity
import fr.cytelix.basemodule.controller.entity.EntitySearchFragment
import fr.cytelix.basemodule.controller.entity.EntityUtils
import fr.cytelix.basemodule.controller.entity.SearchFragmentAction
import fr.cytelix.basemodule.controller.entity.SelectEntityActivity
import fr.cytelix.solica.base.SplashScreen
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.interventions.process.InterventionActivity
import fr.cytelix.solica.interventions.process.InterventionCompletionCallback
import fr.cytelix.solica.interventions.process.components.drawing.ClipArtFragment
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity
import fr.cytelix.solica.interventions.process.components.video.TakeVideoActivity
import fr.cytelix.solica.interventions.solibox.SoliboxInterventionsFragment
import fr.cytelix.solica.interventions.solibox.SearchQueryListener
import fr.cytelix.solica.interventions.timeline.completed.InterventionCompletedFragment
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity
import fr.cytelix.solica.interventions.timeline.withdate.InterventionWithDateFragment
import fr.cytelix.solica.interventions.timeline.withoutdate.InterventionWithoutDateFragment
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.User
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.ItemConsumer
import fr.cytelix.utils.PendingQueue
import fr.cytelix.utils.googleapis.GoogleApisException
import app.dao.DatabaseQueries
import app.compat.ErrorLogger
import app.intervention.form.InterruptionFragment
import app.intervention.form.InterventionFormFragment
import app.dao2.AbsenceDao
import java.util.Date
import java.util.concurrent.Future

/**
 * Runnable that performs one of several deferred actions, selected by [kind],
 * on the two objects it was created with. Kinds 1 to 7 were runnables merged in from libraries
 * (thread-priority executor, transport-runtime, firebase-messaging, the document scanner's camera
 * start) and are built by no app code.
 */
class TaskRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    /**
     * Every branch uses unchecked `as` casts, so a kind paired with the wrong argument types
     * throws ClassCastException at its first cast. Any kind not listed, including 1 to 7 and
     * anything above 28, falls to the else branch and is treated as a PendingQueue drain.
     */
    override fun run() {
        when (kind) {
            8 -> {
                val re = first as Absence
                val modal = second as AbsenceActivity
                // Reloads the stored absence by rowId instead of updating the passed instance, so
                // the stored copy is what gets saved. rowId!! throws for an absence with no row
                // id.
                val model = AbsenceDao.absenceDao.loadRecord(re.rowId!!) as Absence?
                if (model != null) {
                    // State and updatedAt are set and saved before the upload is enqueued, so the
                    // record is stored in the uploading state before any upload job exists.
                    model.uploadState = Absence.AbsenceUploadState.UPLOADING
                    model.updatedAt = Date()
                    AbsenceDao.absenceDao.saveRecord(model as Absence)
                    val user = JobApplication.currentUser
                    // The upload is enqueued only when a user is signed in. Without one, the
                    // record stays saved as UPLOADING and no job is queued.
                    if (user != null) JobApplication.instance.appManager.enqueueUploadAbsence(user.companySettings, model.rowId!!)
                }
                // Finishes the activity in every case, including when no stored record was found.
                modal.finish()
            }
            9 -> {
                val re = first as AbsenceActivity
                val modal = second as Double?
                val binding = re.binding
                binding.daysLayout.endIconDrawable = null
                // A null day count clears the text field, and a non-null count is handed to t0_2.r
                // together with the field.
                if (modal == null) {
                    t0_2.t(binding.root, 2131820652, -1)
                    binding.editTextDays.text = null
                }
                else {
                    t0_2.r(binding.editTextDays, modal)
                }
            }
            10 -> {
                val re = first as List<Absence>
                val modal = second as AbsenceListFragment
                val binding = modal.binding
                // Exactly one of the two views is visible. With 0 absences the list is GONE and
                // the empty view VISIBLE, and with 3 absences it is the other way round.
                val empty = re.isEmpty()
                binding.recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
                binding.emptyView.visibility = if (empty) View.VISIBLE else View.GONE
            }
            11 -> {
                val re = first as ProgressDialogHelper
                val modal = second as CreateEntityActivity
                // The progress dialog is dismissed before the message is shown, so the dialog is
                // not left over the root layout.
                re.dismiss()
                t0_2.t(modal.binding.rootLayout, 2131821203, -1)
            }
            12 -> {
                val re = first as EntitySearchFragment
                val modal = second as JsonObject
                // The handler is read first so that both outcomes are posted back through it, as
                // SearchFragmentAction 0 on success and 1 on failure.
                val handler = re.mainHandler
                try {
                    // currentUser!! throws NullPointerException when nobody is signed in. That is
                    // an Exception, so it is caught below and takes the failure path like any load
                    // error.
                    re.entities = EntityUtils.loadEntities(re.requireContext(), JobApplication.currentUser!!.companySettings.buildUrl(re.appModule), modal, null)
                    handler.post(SearchFragmentAction(re, 0))
                }
                catch (ex: Exception) {
                    ex.printStackTrace()
                    // On failure the exception is printed, passed to
                    // AnalyticsTracker.logException, and then the failure action is posted.
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(ex)
                    handler.post(SearchFragmentAction(re, 1))
                }
            }
            13 -> {
                val re = first as SelectEntityActivity
                val modal = second as String
                SelectEntityActivity.applyQuery(re, modal)
            }
            14 -> {
                val re = first as SplashScreen
                val modal = second as AppModule
                re.openModule(modal)
            }
            15 -> {
                val re = first as DrawerActivity
                val modal = second as User
                re.showAccountChooser(modal.email)
            }
            16 -> {
                val re = first as DrawerActivity
                val modal = second as Account
                val accountName = modal.name
                // Does nothing unless a user is signed in and the account has a non-empty name.
                if (JobApplication.currentUser != null && !TextUtils.isEmpty(accountName)) {
                    val users = DatabaseQueries.findUsersByEmail(accountName)
                    // When more than one stored user shares this email, the chooser is shown. With
                    // 0 or 1 matches the account is compared with the current user's account name
                    // instead.
                    if (users.size > 1) re.showAccountChooser(accountName)
                    else {
                        if (JobApplication.currentUser!!.accountName == accountName) t0_2.t(re.binding.drawerLayout, 2131820771, -1)
                        else {
                            // For a different account, a confirmation dialog is shown. Its
                            // positive button runs ClickActionHandler kind 10 with the account
                            // name, and the dialog is kept in openDialogs.
                            re.openDialogs.add(AlertDialogBuilder(re, 0).setTitle(2131820851).setMessage(2131820850).setPositiveButton(2131822039, ClickActionHandler(10, re, accountName)).setNegativeButton(2131820833, null).show())
                        }
                    }
                }
            }
            17 -> {
                val re = first as InterventionFormFragment
                val modal = second as ProgressDialogHelper
                modal.dismiss()
                t0_2.t(re.requireView(), 2131821203, 0)
            }
            18 -> {
                val re = first as Intervention
                val modal = second as InterventionCompletionCallback
                // The intervention is finished before any screen closes. The callback's kind then
                // picks what to close: kind 0 finishes the activity hosting the
                // InterruptionFragment, which is skipped when getActivity() is null, and any other
                // kind finishes the InterventionActivity.
                InterventionActivity.finishIntervention(re)
                val action = modal as MultiCallback
                val target = action.target
                when (action.kind) {
                    0 -> {
                        val activityInterruption = (target as InterruptionFragment).getActivity()
                        activityInterruption?.finish()
                    }
                    else -> (target as InterventionActivity).finish()
                }
            }
            19 -> {
                val re = first as List<*>
                val modal = second as ClipArtFragment
                val binding = modal.binding
                val empty = re.isEmpty()
                // Mirrors kind 10, but for clip art. An empty list shows the text view in place of
                // the recycler view.
                binding.textView.visibility = if (empty) View.VISIBLE else View.GONE
                binding.recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
            }
            20 -> {
                val re = first as ((Bitmap?) -> Unit)
                val modal = second as Bitmap?
                re(modal)
            }
            21 -> {
                val re = first as PhotoActivity
                val modal: Future<*> = second as Future<*>
                try {
                    // Binds a preview and a capture use case to the activity lifecycle
                    val provider = modal.get() as ProcessCameraProvider
                    val preview = Preview.Builder().build()
                    val builder = ImageCapture.Builder()
                    builder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    // flashModeIndex must be a valid index into flashModes.
                    builder.setFlashMode(re.flashModes[re.flashModeIndex])
                    builder.setTargetRotation(re.state)
                    re.imageCapture = builder.build()
                    // unbindAll() runs first so that use cases from an earlier start are not still
                    // bound when the preview and capture use cases are bound to the activity's
                    // lifecycle with the back camera.
                    provider.unbindAll()
                    val selector = CameraSelector.DEFAULT_BACK_CAMERA
                    re.camera = provider.bindToLifecycle(re, selector, preview, re.imageCapture)
                    // The preview surface is attached after binding, and the flash button is updated
                    // only once binding has succeeded.
                    preview.setSurfaceProvider((re.binding.previewView as PreviewView).surfaceProvider)
                    re.updateGpsButton()
                }
                catch (e: Exception) {
                    // Errors are only reported, so the activity stays open without a working
                    // camera.
                    ErrorLogger.report(AnalyticsTracker, e)
                }
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val re = first as ListenableFuture<ProcessCameraProvider>
                val modal = second as TakeVideoActivity
                // The whole binding for video is delegated to the activity, which receives the
                // provider future unchanged.
                modal.bindUseCases(re)
            }
            23 -> {
                val re = first as SoliboxInterventionsFragment.MasterFragment
                val modal = second as String
                SearchQueryListener.updateSearchText(re, modal)
            }
            24 -> {
                val re = first as InterventionCompletedFragment.MasterFragment
                val modal = second as String
                // The regex removes only trailing whitespace. For example, "pump  " becomes
                // "pump", while "  pump" is left unchanged. refreshData() then reloads the list
                // with the trimmed query.
                re.searchQuery = modal.replace("\\s+$".toRegex(), "")
                re.refreshData()
            }
            25 -> {
                val re = first as InterventionsPlannedMapActivity
                val modal = second as GoogleApisException
                // Progress is hidden and the map cleared before the error is shown, so no stale
                // markers stay visible. The exception's message may be null.
                re.showProgress(false)
                re.clearMap()
                t0_2.v(re.requireBinding().root, modal.message, -1)
            }
            26 -> {
                val re = first as InterventionWithDateFragment.MasterFragment
                val modal = second as String
                // Same trimming and refresh as kind 24, applied to the dated interventions
                // fragment.
                re.searchQuery = modal.replace("\\s+$".toRegex(), "")
                re.refreshData()
            }
            27 -> {
                val re = first as InterventionWithoutDateFragment.MasterFragment
                val modal = second as String
                // Same trimming and refresh as kind 24, applied to the undated interventions
                // fragment.
                re.searchQuery = modal.replace("\\s+$".toRegex(), "")
                re.refreshData()
            }
            28 -> {
                val re = first as ItemConsumer
                val modal = second
                // Passes the second argument to the consumer unchanged, which may be null.
                re.accept(modal)
            }
            else -> {
                // Hands every pending item to the consumer
                val re = first as PendingQueue
                val consumer = second as ItemConsumer
                re.pending.size
                // Iterates while holding the pending list's monitor, so other code that
                // synchronizes on the same list waits until every item has been handed over. Items
                // are not removed here.
                synchronized(re.pending) {
                    for (item in re.pending) {
                        // Null entries are skipped, so the consumer never receives null from this
                        // branch.
                        if (item == null) continue
                        item.toString()
                        // The consumer runs while the lock is held, so a slow consumer delays
                        // every other thread waiting on the pending list.
                        consumer.accept(item)
                    }
                    re.pending.size
                }
            }
        }
    }
}
