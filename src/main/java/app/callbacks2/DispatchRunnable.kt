/*
 * Runs one of several jobs picked by id, casting the four untyped arguments as that job needs. Id
 * 8 draws a filled circle of a given color as a view's background and reuses bitmaps through a
 * shared cache keyed by color. Id 9 creates an equipment type and returns its id to the calling
 * activity. Id 10 stores the signed-in user before posting a follow-up task. Id 11 imports a list
 * of picked videos, and any other id adds one recorded video. Each of these three hands dialog
 * dismissal and follow-up work to a Handler, passing a code that says how the job ended.
 */
package app.callbacks2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.concurrent.futures.CallbackToFutureAdapter
import account.UserCompanyAuth
import app.badge.AnalyticsTracker
import app.dispatch.TaskRunnable
import app.json.ApiDataHelper
import R.SwitchRunnable
import app.session.UserSessionHelper
import app.timeline.cluster.ActionRunnable
import app.ui.binding.CardDiagramBinding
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

/**
 * Runs one of several tasks chosen by id. The four arguments are untyped and each branch casts
 * them, so id and argument types must match that branch or run throws ClassCastException.
 * Ids 0 to 7 were runnables merged in from libraries (CameraX use-case and view internals, camera2
 * capture-callback dispatch, transport-runtime event scheduling) and are built by no app code.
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
            // When second is null the drawable stays null, so the background is cleared rather
            // than left unchanged.
            8 -> {
                // The cache is keyed only by color, so a bitmap drawn at one view's width is
                // returned unchanged to any later view that asks for the same color.
                val sc = CalendarDayViewHolder.sizeCache
                val tv = (first as CardDiagramBinding).circleView
                val c = second as Int?
                var d: BitmapDrawable? = null
                if (c != null) {
                    // The view must already have a nonzero size here, because Bitmap.createBitmap
                    // throws IllegalArgumentException for a width or height of 0.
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
                            // Center and radius both come from the width, so a 40 by 60 view gets
                            // a 40-pixel circle at the top with the lower 20 rows left
                            // transparent.
                            canvas.drawCircle(
                                width / 2F,
                                width / 2F,
                                width / 2F,
                                paint
                            )
                            // Only a cache miss stores a bitmap, so each color is drawn at most
                            // once per cache entry.
                            sc.put(c, this)
                        }
                    // Fourth must be a Context, because its resources give the drawable its
                    // density.
                    d = BitmapDrawable(
                        (fourth as Context).resources,
                        bm as Bitmap
                    )
                }
                tv.background = d
            }
            9 -> {
                val cu = second as CurrentUser
                val dh = fourth as ProgressDialogHelper
                val ac = first as CreateEquipmentTypeActivity
                // Posting to the main looper keeps the dismissal and ActionRunnable on the UI
                // thread, whichever thread runs this.
                val h = Handler(Looper.getMainLooper())
                // An Exception is caught by the inner block, which posts code 1 and returns
                // normally. Anything else is caught by the outer block, which posts code 2 and
                // rethrows. Only a clean run reaches code 0.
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
                                // The result is set before finish so that the caller receives the
                                // new id.
                                ac.setResult(Activity.RESULT_OK, intent)
                                ac.finish()
                            }
                    } catch (e: Exception) {
                        AnalyticsTracker.logException(e)
                        e.printStackTrace()
                        // ActionRunnable is posted ahead of the dismissal, so it runs first on the
                        // main thread.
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
                    // The user is stored before the post, so TaskRunnable 14 always runs after the
                    // session holds that user.
                    UserSessionHelper.setCurrentUser(this, second as UserCompanyAuth)
                    (third as Handler).post(TaskRunnable(14, this, fourth as AppModule))
                }
            }
            // The dismissal with code 3 is posted before any import starts.
            11 -> {
                (first as VideoPickerFragment).run {
                    (second as Handler).post(
                        DialogDismissRunnable(
                            third as ProgressDialogHelper,
                            3
                        )
                    )
                    // Counts failed URIs. With three URIs and one failure, n ends at 1, so
                    // ProcessingFinishedTask gets false.
                    var n = 0
                    // A failing URI is counted and skipped. Either way SwitchRunnable is posted
                    // with i + 1, so three URIs post 1, 2 and 3.
                    for (i in (fourth as List<Uri>).indices) {
                        try {
                            (first as VideoPickerFragment)
                                .run {
                                    // Each URI gets its own new file before its stream is opened.
                                    val videoFile = createVideoFile()
                                    s0_2.c(
                                        videoFile,
                                        requireContext()
                                            .contentResolver
                                            .openInputStream(fourth[i])
                                    )
                                    addVideo(videoFile, null, true)
                                }
                        } catch (e: Exception) {
                            AnalyticsTracker.logException(e)
                            e.printStackTrace()
                            // Only Exception subclasses are counted here; an Error ends the loop
                            // and skips the final ProcessingFinishedTask post.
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
                    // This branch takes every id not listed above. The duration comes from the
                    // TakeVideoResult, and the outcome is posted as code 0 on success or 1 on an
                    // Exception.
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
                        AnalyticsTracker.logException(e)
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
