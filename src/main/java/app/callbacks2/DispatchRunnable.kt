package app.callbacks2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.camera.camera2.internal.i_2
import androidx.camera.camera2.internal.m_2
import androidx.camera.core.impl.E_2
import androidx.concurrent.futures.b_2
import account.UserCompanyAuth
import app.badge.AnalyticsTracker
import app.callback.CameraConfig
import app.callback.CameraPipeline
import app.callback.OptionsListener
import app.camera.CameraSession
import app.camera.PreviewRequest
import app.camera.ViewfinderController
import app.capture.CaptureCallbackWrapper
import app.data.ParcelReaderUtils
import app.dispatch.TaskRunnable
import app.futures.FutureCombiner
import app.json.ApiDataHelper
import app.preview.TextureSurfaceView
import R.SwitchRunnable
import app.scan.ResultCallback
import app.session.UserSessionHelper
import app.timeline.cluster.ActionRunnable
import app.transport.backends.BackendFactory
import app.transport.callbacks.ScheduleCallback
import app.transport.events.EventPayload
import app.transport.events.TransportContext
import app.transport.scheduling.EventDispatcher
import app.transport.storage.EventStore
import app.ui.binding.CardDiagramBinding
import com.google.android.gms.internal.mlkit_vision_barcode.X3_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import fr.cytelix.alia.fragment.CalendarDayViewHolder
import fr.cytelix.fluidtech.activity.CreateEquipmentTypeActivity
import fr.cytelix.fluidtech.activity.DialogDismissRunnable
import fr.cytelix.solica.base.SplashScreen
import fr.cytelix.solica.interventions.process.components.video.DismissAndNotifyRunnable
import fr.cytelix.solica.interventions.process.components.video.ProcessingFinishedTask
import fr.cytelix.solica.interventions.process.components.video.TakeVideoResult
import fr.cytelix.solica.interventions.process.components.video.VideoPickerFragment
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import java.util.concurrent.Executor

/**
 * Runs one of several tasks chosen by id. The four arguments are untyped and each branch casts
 * them, so id and argument types must match that branch or run throws ClassCastException.
 */
class DispatchRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val id: Int
) : Runnable {

    override fun run() {
        when (id) {
            // fourth is added as a listener on the combined future of w and third.e, and runs on
            // the getPrimaryInstance executor.
            0 -> {
                (first as i_2).m0.remove(second as m_2)
                val w = first.B(second)
                (third as E_2).a()
                val af = listOf(w, FutureCombiner.wrap(third.e))
                FutureCombiner.combine(af)
                    .addListener(fourth as Runnable, ParcelReaderUtils.getPrimaryInstance())
            }
            // Ids 1 to 3 forward a capture event to the wrapped callback with the same session and
            // request.
            1 -> (first as CaptureCallbackWrapper)
                .callback
                .onCaptureCompleted(second as CameraCaptureSession, third as CaptureRequest, fourth as TotalCaptureResult)
            2 -> (first as CaptureCallbackWrapper)
                .callback
                .onCaptureProgressed(second as CameraCaptureSession, third as CaptureRequest, fourth as CaptureResult)
            3 -> (first as CaptureCallbackWrapper)
                .callback
                .onCaptureFailed(second as CameraCaptureSession, third as CaptureRequest, fourth as CaptureFailure)
            4 -> {
                (first as ViewfinderController)
                    .run {
                        // dispatchRequest is called only on the main looper. From any other
                        // thread, an identical id-4 task is handed to the main handler executor so
                        // the check runs again there.
                        if (Looper.getMainLooper() == Looper.myLooper())
                            dispatchRequest(third as Executor, null, fourth as ResultCallback, second as PreviewRequest)
                        else
                            ParcelReaderUtils.getMainHandlerInstance().execute(
                                DispatchRunnable(
                                    first,
                                    second,
                                    third,
                                    fourth,
                                    4
                                )
                            )
                    }
            }
            5 -> {
                // fourth is completed with null on success or with the RuntimeException on
                // failure. Any other Throwable escapes run() and leaves fourth uncompleted.
                try {
                    (first as CameraPipeline).delegate.bind(second as CameraSession, third as CameraConfig)
                    (fourth as b_2).b(null)
                } catch (e: RuntimeException) {
                    (fourth as b_2).c(e)
                }
            }
            6 -> {
                (first as TextureSurfaceView).run {
                    X3_2.a("TextureViewImpl", "Safe to release surface.")
                    // The listener is cleared after running, so it fires only once.
                    val listener = releaseListener
                    if (listener != null) {
                        listener.execute()
                        releaseListener = null
                    }
                    (second as Surface).release()
                    // Identity checks clear the fields only if they still hold the future and spec
                    // this release was scheduled for. A newer value set in the meantime is kept.
                    if (surfaceFuture === third)
                        surfaceFuture = null
                    if (surfaceSpec === fourth)
                        surfaceSpec = null
                }
            }
            7 -> {
                val context = second as TransportContext
                val callback = third as ScheduleCallback
                val payload = fourth as EventPayload
                (first as EventDispatcher).run {
                    try {
                        // An unregistered backend is logged and reported to the callback as an
                        // IllegalArgumentException, and nothing is stored.
                        val backend = backendRegistry.get(context.backendName)
                        if (backend == null) {
                            val p = "Transport backend '${context.backendName}' is not registered"
                            EventDispatcher.logger.warning(p)
                            callback.onSchedule(IllegalArgumentException(p))
                        } else {
                            val decorated = (backend as BackendFactory).decorate(payload)
                            val r = guard as EventStore
                            val t = OptionsListener(
                                this,
                                context,
                                decorated,
                                4
                            )
                            // onSchedule(null) runs only after runCriticalSection returns
                            // normally. Any exception skips it and reaches the catch, so the
                            // callback is called once either way.
                            r.runCriticalSection(t)
                            callback.onSchedule(null)
                        }
                    } catch (e: Exception) {
                        EventDispatcher.logger.warning("Error scheduling event ${e.message}")
                        callback.onSchedule(e)
                    }
                }
            }
            8 -> {
                // One bitmap is cached per colour. A cached bitmap is reused whatever the view's
                // current size.
                val sc = CalendarDayViewHolder.sizeCache
                val tv = (first as CardDiagramBinding).circleView
                val c = second as Int?
                var d: BitmapDrawable? = null
                // A null colour leaves d null and clears the background.
                if (c != null) {
                    // Bitmap.createBitmap throws when width or height is 0, so this needs a
                    // laid-out view.
                    val width = tv.width
                    val height = tv.height
                    val bm = sc.get(c)
                        ?: Bitmap.createBitmap(
                            width,
                            height,
                            Bitmap.Config.ARGB_8888
                        ).apply {
                            val canvas = Canvas(this)
                            val paint = Paint().apply {
                                style = Paint.Style.FILL
                                color = c
                            }
                            // The centre y and the radius both come from width, so the circle fits
                            // the bitmap exactly only when width equals height.
                            canvas.drawCircle(
                                width / 2F,
                                width / 2F,
                                width / 2F,
                                paint
                            )
                            sc.put(c, this)
                        }
                    d = BitmapDrawable(
                        (fourth as Context).resources,
                        bm
                    )
                }
                tv.background = d
            }
            9 -> {
                val cu = second as CurrentUser
                val dh = fourth as ProgressDialogHelper
                val ac = first as CreateEquipmentTypeActivity
                val h = Handler(Looper.getMainLooper())
                // The inner catch handles Exceptions: it logs, posts action 7 and dismiss mode 1,
                // then returns. The outer catch sees only other Throwables and posts dismiss mode
                // 2 before rethrowing. Success posts mode 0, so every path posts exactly one
                // dismissal.
                try {
                    try {
                        ApiDataHelper
                            .createEquipmentType(
                                cu.id.toLong(),
                                ac,
                                cu.userCompany,
                                third as String
                            )
                            .let { equipmentTypeId ->
                                val intent = Intent().apply {
                                    putExtra(
                                        "equipmentTypeId",
                                        equipmentTypeId
                                    )
                                }
                                ac.setResult(Activity.RESULT_OK, intent)
                                ac.finish()
                            }
                    } catch (e: Exception) {
                        AnalyticsTracker.getInstance().logException(e)
                        e.printStackTrace()
                        h.post(ActionRunnable(7, ac))
                        h.post(DialogDismissRunnable(dh, 1))
                        return
                    }
                } catch (e: Throwable) {
                    h.post(DialogDismissRunnable(dh, 2))
                    throw e
                }
                h.post(DialogDismissRunnable(dh, 0))
            }
            10 -> {
                (first as SplashScreen).run {
                    // The user is stored before task 14 is posted.
                    UserSessionHelper.setCurrentUser(this, second as UserCompanyAuth)
                    (third as Handler).post(TaskRunnable(14, this, fourth as AppModule))
                }
            }
            11 -> {
                (first as VideoPickerFragment).run {
                    (second as Handler).post(
                        DialogDismissRunnable(
                            third as ProgressDialogHelper,
                            3
                        )
                    )
                    // n counts failed Uris. A failure doesn't stop the loop, progress i + 1 is
                    // posted after every Uri either way, and an empty list or a run with no
                    // failures reports success.
                    var n = 0
                    for (i in (fourth as List<Uri>).indices) {
                        try {
                            (first as VideoPickerFragment)
                                .run {
                                    val videoFile = createVideoFile()
                                    s0_2.c(
                                        videoFile,
                                        q0()
                                            .contentResolver
                                            .openInputStream(fourth[i])
                                    )
                                    addVideo(videoFile, null, true)
                                }
                        } catch (e: Exception) {
                            AnalyticsTracker.getInstance().logException(e)
                            e.printStackTrace()
                            n++
                        }
                        (second as Handler).post(SwitchRunnable(i + 1, 4, third))
                    }
                    (second as Handler)
                        .post(
                            ProcessingFinishedTask(
                                this,
                                third,
                                n == 0,
                                fourth
                            )
                        )
                }
            }
            else -> (first as VideoPickerFragment)
                .run {
                    // Ids 12 and above land here. Dismiss mode 0 is posted on success and mode 1
                    // on failure.
                    try {
                        addVideo(
                            videoFile,
                            (second as TakeVideoResult).durationSeconds,
                            false
                        )
                        (third as Handler).post(
                            DismissAndNotifyRunnable(
                                this,
                                fourth as ProgressDialogHelper,
                                0
                            )
                        )
                    } catch (e: Exception) {
                        AnalyticsTracker.getInstance().logException(e)
                        e.printStackTrace()
                        (third as Handler).post(
                            DismissAndNotifyRunnable(
                                this,
                                fourth as ProgressDialogHelper,
                                1
                            )
                        )
                    }
                }
        }
    }
}
