package app.timeline.cluster

import android.util.Size
import android.view.View
import android.widget.TextView

import androidx.camera.core.impl.L_2
import androidx.camera.core.impl.P_2
import androidx.camera.core.impl.T_2
import androidx.camera.core.impl.c0_2

import A4.k_2

import V2.z1_2

import app.intervention.form.CreateInterventionFragment
import app.photo.ZoomListener
import app.ui.ListenerHost

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.WeekCalendarView

import fr.cytelix.basemodule.controller.BaseQRCodeFragment
import fr.cytelix.basemodule.controller.QrCodeAnalyzer
import fr.cytelix.basemodule.controller.entity.SelectEntityActivity
import fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView
import fr.cytelix.fluidtech.activity.CreateEquipmentTypeActivity
import fr.cytelix.solica.interventions.SelectOrderActivity
import fr.cytelix.solica.interventions.process.components.QRcodeActivity
import fr.cytelix.solica.interventions.process.components.drawing.DrawingComponentActivity
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
import fr.cytelix.solica.interventions.process.components.video.FullscreenVideoActivity
import fr.cytelix.solica.interventions.process.components.video.VideoPickerFragment
import fr.cytelix.solica.interventions.timeline.grouped.InterventionGroupedFragment
import fr.cytelix.solica.photos.FullscreenImageActivity

import java.util.concurrent.ExecutionException

import app.camera.D_2
import app.camera.G_2
import app.camera.s_2

/**
 * Runs one of several small actions on [owner], chosen by [actionType].
 */
class ActionRunnable(val actionType: Int, val owner: Any) : Runnable {

    override fun run() {
        val actionType = this.actionType
        val owner = this.owner
        // Any actionType not listed, including negative values, falls to the last branch. Each
        // branch casts owner and throws ClassCastException on a mismatch.
        when (actionType) {
            0 -> {
                (owner as k_2).sendEmptyMessage(1)
            }
            1 -> CalendarView.p0(owner as CalendarView)
            2 -> WeekCalendarView.p0(owner as WeekCalendarView)
            3 -> {
                (owner as com.kizitonwose.calendar.view.internal.monthcalendar.b_2).r()
            }
            4 -> {
                (owner as com.kizitonwose.calendar.view.internal.weekcalendar.a_2).r()
            }
            5 -> {
                val fragment = owner as BaseQRCodeFragment
                val logger = app.badge.AnalyticsTracker.lock
                try {
                    // The previous provider is released and the field cleared first, so the field
                    // stays null unless every binding step below succeeds.
                    fragment.cameraProvider?.f()
                    fragment.cameraProvider = null
                    // This blocks until the provider future completes. Only interruption and
                    // execution failures are caught and logged; other exceptions propagate.
                    val provider = fragment.cameraProviderFuture.get() as androidx.camera.lifecycle.c_2
                    val filters = LinkedHashSet<T_2>()
                    filters.add(T_2(1))
                    val cameraSelector = s_2()
                    cameraSelector.a = filters
                    val preview = D_2(2).a()
                    val config = D_2(0).x
                    // The analysis use case targets 1280x720.
                    val sizeSelector = I.c_2(2, Size(1280, 720))
                    val resolutionSelector = I.b_2(I.a_2.b, sizeSelector, 0)
                    config.n(P_2.z, resolutionSelector)
                    config.n(L_2.x, 0)
                    val analysisConfig = L_2(c0_2.a(config))
                    P_2.G(analysisConfig)
                    val imageAnalysis = G_2(analysisConfig)
                    // Frames are analysed on cameraExecutor, and QR results go to scanListener.
                    imageAnalysis.F(fragment.cameraExecutor, QrCodeAnalyzer(fragment.scanListener))
                    provider.a(fragment, cameraSelector, preview, imageAnalysis)
                    // The surface provider is attached after binding, so preview output starts
                    // only once the use cases are bound.
                    preview.F(fragment.requirePreviewView().getSurfaceProvider())
                    fragment.cameraProvider = provider
                } catch (e: InterruptedException) {
                    logger.q()
                    app.badge.AnalyticsTracker.logException(e)
                } catch (e: ExecutionException) {
                    logger.q()
                    app.badge.AnalyticsTracker.logException(e)
                }
            }
            6 -> {
                val activity = owner as SelectEntityActivity
                activity.progressDialog?.dismiss()
                activity.progressDialog = null
            }
            7 -> {
                val activity = owner as CreateEquipmentTypeActivity
                t0_2.v(activity.binding.b(), activity.getString(2131821203), -1)
            }
            8 -> {
                val fragment = owner as CreateInterventionFragment
                if (fragment.getActivity() != null) {
                    fragment.getActivity()?.finish()
                }
            }
            9 -> {
                val activity = owner as SelectOrderActivity
                activity.showError(activity.getString(2131821203))
            }
            10 -> {
                val scanner = owner as QRcodeActivity.QRScannerFragment
                if (scanner.N()) {
                    scanner.A0()
                }
            }
            11 -> {
                z1_2(owner as ListenerHost).i()
            }
            12 -> {
                val activity = owner as DrawingComponentActivity
                // Clears the current signature and re-enables drawing before updateState, so the
                // state reflects the empty canvas.
                activity.binding.drawingView.setSignature(null)
                activity.binding.drawingView.setDrawingEnabled(true)
                activity.updateState()
            }
            13 -> {
                val activity = (owner as ZoomListener).owner as PhotoActivity
                (activity.binding.messageText as TextView).visibility = View.GONE
                (activity.binding.messageText as TextView).text = null
            }
            14 -> {
                (owner as PhotoListFragment).refresh()
            }
            15 -> (owner as FullscreenVideoActivity).finish()
            16 -> {
                (owner as VideoPickerFragment).refresh()
            }
            17 -> {
                val fragment = owner as InterventionGroupedFragment.PageFragment
                (fragment.binding.letterList as ComponentLetterExpandableListView).refresh()
            }
            else -> (owner as FullscreenImageActivity).finish()
        }
    }
}
