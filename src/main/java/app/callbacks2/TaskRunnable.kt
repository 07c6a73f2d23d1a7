package app.callbacks2

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.camera.core.CameraControl.OperationCanceledException
import androidx.camera.core.ProcessingException
import com.google.android.gms.internal.mlkit_vision_barcode.X3_2
import com.google.android.gms.internal.mlkit_vision_barcode.h0_2
import com.google.android.gms.internal.mlkit_vision_barcode.i0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_common.P4_2
import fr.cytelix.alia.model.Employee
import fr.cytelix.basemodule.controller.AttachmentTaskCallback
import fr.cytelix.basemodule.controller.AttachmentTaskListener
import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.entity.CreateEntityActivity
import fr.cytelix.basemodule.controller.entity.SelectEntityActivity
import fr.cytelix.fluidtech.activity.ContainerActivity
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.fluidtech.model.FluidContainerLookup
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.loka.model.QrCode
import fr.cytelix.loka.workers.DownloadQRCodesWorker
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.EmployeeImageLoadListener
import fr.cytelix.solica.interventions.process.components.video.CameraCapability
import fr.cytelix.solica.interventions.process.components.video.TakeVideoActivity
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.AttachmentAdapter
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import app.camera.zoom.ZoomStateImpl
import app.compat.ErrorLogger
import app.intervention.ResultListener
import app.data.ParcelReaderUtils
import app.runnable.CallbackRunnable
import app.runnable.RecorderCapabilities
import app.runnable.VideoQuality
import app.photo.ActivityRef
import app.camera.ViewfinderController
import app.camera.ZoomValue
import app.camera.PreviewSurfaceRequest
import app.camera.LensSelector
import app.camera.CameraDetails
import app.camera.DynamicRangeSpec
import app.capture.SessionCallbackCompat
import app.capture.SessionStateCallbackWrapper
import app.callback.CameraPipeline
import app.callback.OptionsListener
import app.callback.PipelineEvent
import app.britedex.list.ContainerListFragment
import app.britedex.list.DetectorListFragment
import app.check.StateChecks
import app.concurrent.ListenableResult
import app.encoder.BufferInput
import app.encoder.EncodingCallback
import app.holder.CardHolder
import app.host.BaseActivityHost
import app.intervention.form.InterventionFormFragment
import app.messaging.IntentTaskService
import app.preview.SurfaceRequestHandler
import app.preview.SurfaceViewPreview
import app.ui.ListenerHost
import app.tasks.PendingTask
import app.tasks.TaskSource
import app.work.TaskCallback
import app.work.TaskExecutors
import core.MultiRoleHolder

/**
 * Runs one of several unrelated callbacks picked by taskType, with target, first and second cast
 * to the types that case expects. A mismatched argument throws ClassCastException, and any
 * taskType without its own case, such as 4 or anything above 27, falls into the else branch.
 */
class TaskRunnable(val target: Any, val first: Any?, val second: Any?, val taskType: Int): Runnable {

    /**
     * Reorders the arguments so type 12 gets the executor as first and the listener as second.
     */
    constructor(codecs: BufferInput, listener: androidx.camera.core.impl.a0_2, executor: Executor) :
            this(codecs, executor, listener, 12)

    override fun run() {
        when (taskType) {
            0 -> {
                val callbackRegistry: CameraControlImpl = target as CameraControlImpl
                val executor: Executor = first as Executor
                val listener: androidx.camera.core.impl.m_2 = second as androidx.camera.core.impl.m_2

                val errorListeners: CaptureCallbackSet = callbackRegistry.captureCallbacks
                val listeners = errorListeners.callbacks as MutableSet<Any?>
                listeners.add(listener)

                val listenerExecutorMap = errorListeners.executors as MutableMap<Any?, Any?>
                listenerExecutorMap[listener] = executor
            }
            1 -> {
                val invalidOperation: ZoomController = target as ZoomController
                val completer: androidx.concurrent.futures.b_2 = first as androidx.concurrent.futures.b_2
                val zoomCtrl: ZoomValue = second as ZoomValue

                // An inactive camera gets no zoom change. The ratio is reset to 1.0, that state is
                // published, and the completer fails with OperationCanceledException.
                if (!invalidOperation.isActive) {
                    val zoomState: ZoomStateImpl
                    // The snapshot is taken inside the same lock as the reset, so the published
                    // state always shows ratio 1.0.
                    synchronized((invalidOperation.currentZoomState as ZoomStateHolder)) {
                        (invalidOperation.currentZoomState as ZoomStateHolder).setZoomRatio(1.0F)
                        zoomState = ZoomStateImpl.fromZoomState(invalidOperation.currentZoomState as ZoomStateHolder)
                    }
                    invalidOperation.updateLiveData(zoomState)
                    completer.c(OperationCanceledException("Camera is not active."))
                    return
                }

                // The requested value is published before the ratio is applied and the session
                // config is rebuilt.
                invalidOperation.updateLiveData(zoomCtrl)
                (invalidOperation.zoomImpl as ZoomImpl).setZoomRatio(zoomCtrl.getZoomRatio(), completer)
                (invalidOperation.cameraControl as CameraControlImpl).updateSessionConfigSynchronous()
            }
            2 -> {
                val addCameraRequest: SessionStateCallbackWrapper = target as SessionStateCallbackWrapper
                val attachedSession: CameraCaptureSession = first as CameraCaptureSession
                val requestedCameraId: Surface = second as Surface

                SessionCallbackCompat.onSurfacePrepared(addCameraRequest.callback, attachedSession, requestedCameraId)
            }
            3 -> {
                val session: ViewfinderController = target as ViewfinderController
                val executor: Executor = first as Executor
                val onSurfaceRequested: ActivityRef = second as ActivityRef

                // Surface providers are only attached from the main thread.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    // Re-posts the same type-3 task to the main handler and does nothing more on
                    // this thread, so the provider is attached later, on the main thread.
                    ParcelReaderUtils.getMainHandlerInstance().execute(TaskRunnable(session, executor, onSurfaceRequested, 3))
                }
                else
                    session.attachSurfaceProvider(executor, onSurfaceRequested, null, null)
            }
            5 -> {
                val provider: CardHolder = target as CardHolder
                val oldUseCase: androidx.camera.core.impl.U_2? = first as androidx.camera.core.impl.U_2?
                val newUseCase: androidx.camera.core.impl.U_2 = second as androidx.camera.core.impl.U_2

                // A null old use case skips removal, but the new one is always added.
                if (oldUseCase != null)
                    (provider.state as androidx.lifecycle.A_2).i(oldUseCase)

                (provider.state as androidx.lifecycle.A_2).f(newUseCase)
            }
            6 -> {
                val pipeline: CameraPipeline = target as CameraPipeline
                val onResume: Runnable = first as Runnable
                val onRestart: Runnable = second as Runnable

                if (pipeline.active)
                    onResume.run()
                else
                    onRestart.run()
            }
            7 -> {
                val activity: BaseActivityHost = target as BaseActivityHost
                val completer: androidx.concurrent.futures.b_2 = second as androidx.concurrent.futures.b_2
                try {
                    // Only a ProcessingException is handled here: the error listener is told
                    // first, then the completer fails. Any other exception from raise() propagates
                    // out of run().
                    ErrorLogger.raise(activity.input)
                } catch (e: ProcessingException) {
                    (activity.errorListener as ResultListener).onError(e)
                    completer.c(e)
                    return
                }
                // raise() does not return normally.
                throw NullPointerException()
            }
            8 -> {
                val adapter: ListenerHost = target as ListenerHost
                val event : PipelineEvent = first as PipelineEvent
                val cursor : Map.Entry<*, *> = second as Map.Entry<*, *>
                adapter.dispatch(event, cursor)
            }
            9 -> {
                val cancelled: AtomicBoolean = target as AtomicBoolean
                val appendExternalFrameCallback: androidx.camera.core.impl.k0_2 = first as androidx.camera.core.impl.k0_2
                val captureCallback: androidx.camera.core.impl.m_2 = second as androidx.camera.core.impl.m_2

                // Off the main thread checkState fails before anything changes. The flag is set
                // before the callback is removed from both collections.
                StateChecks.checkState("Surface update cancellation should only occur on main thread.", P4_2.g())
                cancelled.set(true)
                appendExternalFrameCallback.b.e.remove(captureCallback)
                appendExternalFrameCallback.f.remove(captureCallback)
            }
            10 -> {
                val provider: androidx.camera.video.internal.audio.c_2 = target as androidx.camera.video.internal.audio.c_2
                val executor: Executor = first as Executor
                val callback : CardHolder = second as CardHolder

                // Only ordinal 0 accepts the registration. Ordinals 1 and 2 throw AssertionError,
                // and any higher ordinal leaves the registration unchanged without an error.
                when (provider.g.ordinal) {
                    0  -> {
                        provider.j = executor
                        provider.k = callback
                    }
                    1, 2  ->
                        throw AssertionError("The audio recording callback must be registered before the audio source is started.")
                }
            }
            11 -> {
                val asyncFrameConsumer: androidx.camera.video.internal.encoder.f_2 = target as androidx.camera.video.internal.encoder.f_2
                val requestedIds: List<*> = first as List<*>
                val btReversed : Runnable = second as Runnable
                androidx.camera.video.internal.encoder.f_2.a(asyncFrameConsumer, requestedIds, btReversed)
            }
            12 -> {
                val codecs: BufferInput = target as BufferInput
                val executor: Executor = first as Executor
                val listener: androidx.camera.core.impl.a0_2 = second as androidx.camera.core.impl.a0_2
                // The listener is stored before its executor is handed the current codecs.state,
                // so it is registered by the time that task runs.
                val components = codecs.listeners
                components[listener] = executor
                executor.execute (CallbackRunnable (13, listener, codecs.state))
            }
            13 -> {
                val activeEncoder: androidx.camera.video.internal.encoder.e_2 = target as androidx.camera.video.internal.encoder.e_2
                val requestedBytes: Executor = first as Executor
                val rangeRequest : EncodingCallback = second as EncodingCallback
                androidx.camera.video.internal.encoder.e_2.a(activeEncoder, requestedBytes, rangeRequest)
            }
            14 -> {
                val surfaceImpl: SurfaceViewPreview = target as SurfaceViewPreview
                val surfaceUpdater: PreviewSurfaceRequest = first as PreviewSurfaceRequest
                val drawMode: OptionsListener = second as OptionsListener
                val surfaceViewImpl : SurfaceRequestHandler = surfaceImpl.requestCallback

                // Any earlier request is cancelled first. If a surface had already been provided,
                // the flag is cleared and this request is declined, with its completer resolved to
                // null.
                surfaceViewImpl.cancelPreviousRequest()
                if (surfaceViewImpl.wasSurfaceProvided) {
                    surfaceViewImpl.wasSurfaceProvided = false
                    surfaceUpdater.declineSurface()
                    surfaceUpdater.completer.b(null)
                    return
                }

                surfaceViewImpl.surfaceRequest = surfaceUpdater
                surfaceViewImpl.surfaceListener = drawMode

                val size: Size = surfaceUpdater.resolution
                surfaceViewImpl.requestedSize = size
                surfaceViewImpl.surfaceReady = false
                // When completion cannot happen yet, the holder is resized to the requested
                // resolution and completion waits for the new surface.
                if (!surfaceViewImpl.tryToComplete()) {
                    X3_2.a("SurfaceViewImpl", "Wait for new Surface creation.")
                    surfaceViewImpl.owner.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight())
                }
            }
            15 -> {
                val editorHolder: MultiRoleHolder = target as MultiRoleHolder
                val callback: h0_2 = first as h0_2
                val executor: ThreadPoolExecutor = second as ThreadPoolExecutor
                try {
                    val emoji: androidx.emoji2.text.h_2? = i0_2.a(editorHolder.content as Context)
                    // This throw lands in the catch below, so a missing font provider is reported
                    // through the callback like any other failure.
                    if (emoji == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }

                    val compatState: androidx.emoji2.text.s_2 = emoji.a as androidx.emoji2.text.s_2
                    // The executor is stored under the state lock before loading starts.
                    synchronized(compatState.X) {
                        compatState.Z = executor
                    }
                    emoji.a.i(androidx.emoji2.text.m_2(callback, executor))
                } catch (TypeException: Throwable) {
                    callback.a(TypeException)
                    executor.shutdown()
                }
            }
            /**
             * runs the call and sets the future on the provided taskSource.
             */
            16 -> {
                val call : Callable<*> = target as Callable<*>
                val executor: Executor? = first as Executor?
                val taskSource: TaskSource<*> = second as TaskSource<*>
                val INSTANCE : ExecutorService = TaskExecutors.executor
                // The call must return a PendingTask. Anything else causes a ClassCastException,
                // which is caught and set on taskSource like any exception from the call itself.
                // The executor may be null here.
                try {
                    (call.call() as PendingTask<*>).addListener(executor, TaskCallback(2, taskSource))
                } catch (ex: Exception) {
                    taskSource.setException(ex)
                }
            }
            17 -> {
                val service: IntentTaskService = target as IntentTaskService
                val intent: Intent? = first as Intent?
                val responseObserver: TaskSource<Any?> = second as TaskSource<Any?>

                try {
                    // The finally block resolves the source with null even when handleIntent
                    // throws; the exception still propagates afterwards.
                    service.handleIntent(intent)
                } finally {
                    responseObserver.setResult(null)
                }
            }
            18 -> {
                val callback: AttachmentTaskCallback = target as AttachmentTaskCallback
                val task: Attachment2 = first as Attachment2
                val listener: AttachmentTaskListener? = second as AttachmentTaskListener?
                val activity: AttachmentsActivity = callback.activity
                val adapter: AttachmentAdapter =  activity.adapter
                (adapter.progressByKey as MutableMap<Any?, Any?>).remove(task.getKey())
                val adapter2: AttachmentAdapter =  activity.adapter
                val position: Int = (adapter2.items as MutableList<Any?>).indexOf(task)
                // indexOf returns -1 when the task is not in the list, and then no row is
                // refreshed.
                if (position > -1) {
                    adapter2.e(position)
                 }
                listener?.onFinished()
            }
            19 -> {
                val taskCallback: AttachmentTaskCallback = target as AttachmentTaskCallback
                val task: Attachment2 = first as Attachment2
                val progress: Int = second as Int
                val activity: AttachmentsActivity = taskCallback.activity
                val adapter: AttachmentAdapter =  activity.adapter
                val progresses: MutableMap<Any?, Any?> = adapter.progressByKey as MutableMap<Any?, Any?>

                // Only 0 through 99 counts as in progress. For example, 42 is stored, while 100,
                // -1 or 150 clear the entry.
                if (progress < 100 && progress >= 0)
                    progresses[task.getKey()] = progress as kotlin.Any;
                else
                    progresses.remove(task.getKey())
                val adapter2: AttachmentAdapter =  activity.adapter
                val position: Int = (adapter2.items as MutableList<Any?>).indexOf(task)
                if (position > -1) adapter2.e(position)
            }
            20 -> {
                val callback = target as AttachmentTaskCallback
                val taskListener: AttachmentTaskListener? = first as AttachmentTaskListener?
                callback.activity.showMessage(2131820796)
                taskListener?.onError()
            }
            21 -> {
                val dialogHelper = target  as ProgressDialogHelper
                val activity = first as CreateEntityActivity
                val entity = second as Entity
                dialogHelper.dismiss()
                val intent = Intent()
                intent.putExtra("entity", entity)
                // -1 is Activity.RESULT_OK; the created entity is returned under the "entity"
                // extra.
                activity.setResult(-1, intent)
                activity.finish()
            }
            22 -> {
                val activity = target as SelectEntityActivity
                val query = first as String?
                val entities = second as List<Entity>
                activity.displayEntities(query, entities)
                // Clearing the field after dismissal means a later run finds null and skips the
                // dismiss call.
                activity.progressDialog?.dismiss()
                activity.progressDialog = null
            }
            23 -> {
                val fragment: ContainerListFragment = target as ContainerListFragment
                val origin: String = first as String
                val callback: ProgressDialogHelper = second as ProgressDialogHelper

                try {
                    // A missing user throws NullPointerException here, as does a null container id
                    // below. Both land in the catch, which dismisses the dialog and shows the
                    // error message.
                    val currentUser = JobApplication.userInfo!!
                    val container: FluidContainer? = FluidContainerLookup.findContainer(fragment.requireContext(), currentUser, origin)
                    // The dialog is dismissed on every path, including the not-found and exception
                    // paths, before navigating or showing a message.
                    callback.dismiss()

                    if (container != null) {
                        val intent = Intent(fragment.requireContext(), ContainerActivity::class.java)
                        intent.putExtra("containerId", container.id!!)
                        fragment.startActivity(intent)
                    } else {
                        t0_2.t(fragment.binding.rootView, 2131821371, -1)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    callback.dismiss()
                    t0_2.t(fragment.binding.rootView, 2131821203, -1)
                }
            }
            24 -> {
                val fragment: DetectorListFragment = target as DetectorListFragment
                val mQueryText: String? = first as String?
                val callback: ProgressDialogHelper = second as ProgressDialogHelper
                try {
                    val currentUser = JobApplication.userInfo!!

                    val rid = DownloadQRCodesWorker.resolveQrCode(
                        fragment.requireContext(),
                        currentUser.moduleAccess.forModule(AppModule.FLUIDTECH),
                        mQueryText,
                        QrCode.QrCodeModel.EQUIPMENT
                    )

                    // An unresolved QR code skips the DAO lookup and ends in the same not-found
                    // message as an unknown detector.
                    val detector: FluidDetector? = if (rid != null) {
                        FluidDetectorDao.instance.findByRemoteIdForUser(rid, currentUser.id.toLong()) as FluidDetector?
                    } else {
                        null
                    }

                    callback.dismiss()

                    if (detector != null) {
                        val intent = Intent(fragment.requireContext(), DetectorActivity::class.java)
                        intent.putExtra("detectorId", detector.id!!)
                        fragment.startActivity(intent)
                    } else {
                        t0_2.t(fragment.binding.rootView, 2131821410, -1)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    callback.dismiss()
                    t0_2.t(fragment.binding.rootView, 2131821203, -1)
                }
            }
            25 -> {
                val drawerActivity: DrawerActivity =(target as DrawerActivity)
                val user: Employee = (first as Employee)
                val imageView: ImageView =(second as ImageView)

                // The bitmap is sized from the view's current width and height. A null result
                // leaves the existing image in place.
                val avatarBitmap: Bitmap?= DrawerActivity.createAvatarBitmap(drawerActivity, user, imageView.width, imageView.height)

                if (avatarBitmap != null)
                    imageView.setImageBitmap(avatarBitmap)
            }
            26 -> {
                val handler: EmployeeImageLoadListener = target as EmployeeImageLoadListener
                val employee: Employee = first as Employee
                val avatarView: ImageView = second as ImageView
                val imageView: ImageView =  avatarView

                // Same sizing as type 25, but the activity is taken from the handler.
                val bitmapWidth = imageView.getWidth()
                val bitmapHeight = imageView.getHeight()

                val avatarBitmap: Bitmap? = DrawerActivity.createAvatarBitmap(handler.drawerActivity, employee, bitmapWidth, bitmapHeight)

                if (avatarBitmap != null)
                    imageView.setImageBitmap(avatarBitmap)
            }
            27 -> {
                val fragment: InterventionFormFragment = target as InterventionFormFragment
                val callback: ProgressDialogHelper = first as ProgressDialogHelper
                val interventionIdentifier: String? = second as String?

                callback.dismiss()

                // With no activity attached, only the dialog dismissal takes effect.
                if (fragment.getActivity() != null) {
                    // TextUtils.isEmpty treats both null and "" as empty, so the module activity
                    // starts only for a real identifier. The current activity is finished either
                    // way.
                    if (!TextUtils.isEmpty(interventionIdentifier)) {
                        val bundle = Bundle()
                        bundle.putString("interventionId", interventionIdentifier)
                        bundle.putString("target", JobApplication.userInfo!!.target)
                        bundle.putString("company", JobApplication.userInfo!!.company)
                        JobApplication.startModuleActivity(fragment.getActivity(), AppModule.SOLI, bundle, null)
                    }
                    fragment.getActivity().finish()
                }
            }

            else -> {
                val mixedinfo: ListenableResult<*> = target as ListenableResult<*>
                val base: TakeVideoActivity = first as TakeVideoActivity
                val tasksRunning: Runnable = second as Runnable

                // Cast to the lifecycle camera provider; a different result type throws
                // ClassCastException.
                val cameraProvider: androidx.camera.lifecycle.c_2 = mixedinfo.get() as androidx.camera.lifecycle.c_2

                cameraProvider.f()

                // Lenses to probe, in order.
                val cameraSelectors = arrayOf(LensSelector.BACK_CAMERA, LensSelector.FRONT_CAMERA)
                val cameraCapabilitiesList: ArrayList<CameraCapability> = ArrayList()

                for (cameraSelector in cameraSelectors) {

                    // Skips lenses that this device does not have.
                    try {
                        // A lens the device does not have throws IllegalArgumentException here and
                        // is skipped, without binding anything.
                        cameraSelector.select(cameraProvider.e!!.a.z())
                    }catch (ex: IllegalArgumentException) {
                        continue
                    }

                    val boundCamera = cameraProvider.a(base, cameraSelector)

                    // Use the bound camera to query capabilities
                    val camera: CameraDetails = boundCamera.b()
                    val recorder = androidx.camera.video.f_2.b0
                    // Filter capabilities according to the supported qualities by the app.
                    val qualityFilteredList: ArrayList<VideoQuality> = ArrayList()
                    // Only STANDARD dynamic range qualities are queried, and only those also
                    // listed in SUPPORTED_QUALITIES are kept.
                    for (quality in RecorderCapabilities(camera as androidx.camera.core.impl.t_2).supportedQualities(DynamicRangeSpec.STANDARD)) {
                        if (TakeVideoActivity.SUPPORTED_QUALITIES.contains(quality as VideoQuality)) {
                            qualityFilteredList.add(quality)
                        }
                    }

                    // A lens with no kept quality is left out entirely, so it cannot be switched
                    // to.
                    if (!qualityFilteredList.isEmpty()) {
                        cameraCapabilitiesList.add(
                            CameraCapability(cameraSelector, qualityFilteredList)
                        )
                    }
                }

                // Save capabilities for later use
                base.cameraCapabilities = cameraCapabilitiesList.toTypedArray()

                // Show the switch button only if more than one camera is available
                val switchButton: ImageButton = base.binding.imageButtonSwitchCamera
                // The button is visible only when both lenses yield at least one quality. For
                // example, back camera only gives size 1, so the button is GONE.
                switchButton.visibility =
                    if (base.cameraCapabilities.size > 1) View.VISIBLE else View.GONE

                // Runs last, after the capabilities are saved and the button visibility is set.
                tasksRunning.run()
            }
        }
     }
}
