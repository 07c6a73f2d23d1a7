/*
 * Records a video from a CameraX camera into the file passed in the launching intent, with a
 * preview, a torch toggle, pinch zoom, camera switching and a quality choice for each camera.
 * onCreate first builds the list of available back and front cameras with their allowed qualities
 * and picks the quality index from the saved preference. bindUseCases then binds a Preview and a
 * Recorder-backed VideoCapture to the activity lifecycle. The start button starts a Recording
 * whose events go to captureListener, which runs a one-second duration timer and resets the UI
 * once the file is finalized. cameraIndex and qualityIndex are shared state: each change to them
 * is followed by a rebind through initCameraProvider.
 */
package fr.cytelix.solica.interventions.process.components.video

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.text.format.DateUtils
import android.util.Log
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.E_2
import app.ui.ListenerHost
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.common.util.concurrent.ListenableFuture
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.ui.binding.VariantViewBinding
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.R
import app.photo.ZoomListener
import reporting.ErrorReporter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.util.Timer
import java.util.TimerTask

class TakeVideoActivity : ListenerHost() {

    /**
     * Holds one entry per camera the provider reports, in back-then-front order; it is assigned
     * only inside the provider listener in onCreate, so reading it earlier throws.
     */
    internal lateinit var cameraCapabilities: Array<CameraCapability>

    /**
     * Every read goes through cameraCapabilities, so this property carries the same initialization
     * requirement.
     */
    internal val selectedCapabilities: CameraCapability
        get() = cameraCapabilities[cameraIndex]

    /**
     * cameraIndex indexes cameraCapabilities and qualityIndex indexes that camera's qualities;
     * qualityIndex must be recomputed whenever cameraIndex changes, because the other camera's
     * list may be shorter.
     */
    internal var cameraIndex = 0
    var qualityIndex = 0

    private var durationTimer: Timer? = null
    /**
     * Non-null from the start click until the stop click or the Finalize event clears it.
     */
    var pendingRecording: Recording? = null

    // Follows the recording lifecycle: duration display while recording, UI reset once the file is finalized
    internal val captureListener = Consumer<VideoRecordEvent> { event ->
        when (event) {
            is VideoRecordEvent.Start -> {
                updateUiState(UiState.RECORDING)
                // The timer runs on its own thread, so each tick derives seconds from the
                // monotonic clock and posts the text to the UI thread; for example 65000 ms
                // elapsed gives 65 s, shown as 01:05.
                val startTime = SystemClock.elapsedRealtime()
                durationTimer = Timer().apply {
                    // The first tick runs with no delay, so 00:00 appears as soon as recording
                    // starts.
                    scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000
                            runOnUiThread {
                                binding.textViewDuration.text = DateUtils.formatElapsedTime(seconds)
                            }
                        }
                    }, 0L, 1000L)
                }
            }
            is VideoRecordEvent.Finalize -> {
                // Cancelling here stops the ticks once the file is closed, whether the recording
                // was ended by the stop button or by an error.
                durationTimer?.cancel()
                durationTimer = null
                pendingRecording = null

                // On error the cause is logged and a message is passed to t0_2.v with the root
                // view; either way the controls return through IDLE.
                if (event.hasError()) {
                    Log.e("TakeVideoActivity", "Recording error: ${event.error}", event.cause)
                    t0_2.v(binding.root, getText(R.string.error_capturing_video).toString(), -1)
                }
                updateUiState(UiState.IDLE)
            }
        }
    }

    /**
     * IDLE shows the capture controls and RECORDING shows the stop button and timer; FINALIZED
     * hides every control while a binding or finalization is pending.
     */
    enum class UiState {
        IDLE, RECORDING, FINALIZED
    }

    lateinit var binding: VariantViewBinding
    /**
     * Read from the intent extra named file on each access; the result is cast to File, so
     * anything else, null included, throws.
     */
    internal val outputFile: File
        get() = q0_2.p(intent, "file", File::class.java) as File

    var camera: Camera? = null
    var videoCapture: VideoCapture<Recorder>? = null

    private val scaleListener = ZoomListener(this, 1)
    /**
     * Created on first use in onResume and disabled again in onPause.
     */
    private val orientationListener: TakeVideoOrientationListener by lazy {
        TakeVideoOrientationListener(this)
    }

    /**
     * Runs on the main executor after the provider future has completed, so get() returns at once.
     * It builds the preview and recorder for the current cameraIndex and qualityIndex, replaces
     * any earlier binding and ends in IDLE; any exception is reported and leaves the UI in
     * FINALIZED with an error message.
     */
    fun bindUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        try {
            val cameraProvider = cameraProviderFuture.get()

            val capabilities = selectedCapabilities
            val cameraSelector = capabilities.camSelector
            val quality = capabilities.qualities[qualityIndex]

            val selector = QualitySelector.from(quality as Quality)

            val previewBuilder = Preview.Builder()

            // The preview aspect ratio follows the recording quality, each with automatic
            // fallback: UHD, FHD and HD use 16:9 and SD uses 4:3; any other quality throws into
            // the catch below.
            val aspectRatioStrategy = when (quality) {
                Quality.UHD, Quality.FHD, Quality.HD -> AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY
                Quality.SD -> AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY
                else -> throw UnsupportedOperationException()
            }

            val resolutionSelector = ResolutionSelector.Builder()
                .setAspectRatioStrategy(aspectRatioStrategy)
                .build()

            previewBuilder.setResolutionSelector(resolutionSelector)

            val preview = previewBuilder.build()

            preview.setSurfaceProvider(binding.previewView.surfaceProvider)

            val recorder = Recorder.Builder()
                .setQualitySelector(selector)
                .build()

            // Stored so the start button can prepare recordings from its Recorder; it stays null
            // until the first successful bind, so earlier start clicks do nothing.
            val videoCapture = VideoCapture.withOutput(recorder)
            this.videoCapture = videoCapture

            // Unbinding first releases the previous use cases before binding the ones for the
            // newly chosen camera or quality.
            cameraProvider.unbindAll()

            val camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                videoCapture
            )
            this.camera = camera

            // The icon follows the torch state the camera reports, not the button clicks, so it
            // changes only once the camera confirms the new state.
            camera.cameraInfo.torchState
                .observe(this) { torchState ->
                    when (torchState) {
                        TorchState.ON -> binding.imageButtonTorch.setImageDrawable(
                            IconicsDrawable(this, CommunityMaterial.Icon2.cmd_flash)
                                .apply { TorchIconStyle(this) }
                        )
                        TorchState.OFF -> binding.imageButtonTorch.setImageDrawable(
                            IconicsDrawable(this, CommunityMaterial.Icon2.cmd_flash_off)
                                .apply { TorchIconStyle(this) }
                        )
                        else -> { /* no-op */ }
                    }
                }

            // IDLE is applied after camera is assigned, so its flash-unit check sees the newly
            // bound camera.
            updateUiState(UiState.IDLE)
        } catch (e: Exception) {
            ErrorReporter.Companion.prepare()
            ErrorReporter.report(e)
            Log.e("TVA", "Use case binding failed", e)
            // FINALIZED keeps the capture controls hidden after a failed bind.
            updateUiState(UiState.FINALIZED)
            t0_2.v(binding.root, getText(R.string.error_camera_use_case_binding).toString(), -1)
        }
    }

    /**
     * Rebinds on the main thread once the provider is ready; used after each quality or camera
     * change.
     */
    fun initCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({ bindUseCases(cameraProviderFuture) }, ContextCompat.getMainExecutor(this))
    }

    /**
     * The FINALIZED branch is the only one that reads neither cameraCapabilities nor camera, so it
     * is the only state usable before the capabilities are loaded.
     */
    internal fun updateUiState(state: UiState) {
        when(state) {
            UiState.IDLE -> {
                binding.imageButtonStartCapture.visibility = View.VISIBLE
                binding.imageButtonStopCapture.visibility = View.INVISIBLE

                binding.textViewDuration.visibility = View.INVISIBLE

                // The quality label, which also opens the quality dialog, appears only when the
                // current camera offers more than one quality; the switch button appears only when
                // there are at least two cameras.
                binding.textViewSelectedQuality.visibility = if (selectedCapabilities.qualities.size > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                binding.imageButtonSwitchCamera.visibility = if (cameraCapabilities.size > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Before any bind camera is null, so the torch button stays hidden.
                if (camera?.cameraInfo?.hasFlashUnit() == true) {
                    binding.imageButtonTorch.visibility = View.VISIBLE
                } else {
                    binding.imageButtonTorch.visibility = View.GONE
                }

                // Unknown qualities yield null, which clears the label.
                binding.textViewSelectedQuality.text = when(selectedCapabilities.qualities[qualityIndex]) {
                    Quality.UHD -> getText(R.string.video_quality_setting_uhd).toString()
                    Quality.FHD -> getText(R.string.video_quality_setting_fhd).toString()
                    Quality.HD -> getText(R.string.video_quality_setting_hd).toString()
                    Quality.SD -> getText(R.string.video_quality_setting_sd).toString()
                    else -> null
                }
            }
            UiState.RECORDING -> {
                binding.imageButtonStartCapture.visibility = View.INVISIBLE
                binding.imageButtonStopCapture.visibility = View.VISIBLE
                binding.textViewDuration.visibility = View.VISIBLE

                // Quality and camera changes are hidden during recording because both trigger a
                // rebind; the torch stays usable.
                binding.textViewSelectedQuality.visibility = View.GONE
                binding.imageButtonSwitchCamera.visibility = View.GONE
                binding.imageButtonTorch.visibility = if (camera?.cameraInfo?.hasFlashUnit() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            UiState.FINALIZED -> {
                binding.imageButtonStartCapture.visibility = View.INVISIBLE
                binding.imageButtonStopCapture.visibility = View.INVISIBLE
                binding.textViewDuration.visibility = View.GONE
                binding.textViewSelectedQuality.visibility = View.GONE
                binding.imageButtonSwitchCamera.visibility = View.GONE
                binding.imageButtonTorch.visibility = View.GONE
            }
        }
    }

    /**
     * The dialog cannot be cancelled by the back button or an outside tap, and both buttons only
     * dismiss it.
     */
    private fun showDialog(message: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.dialog_title_information)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_button_ok, ) { _, _ ->

            }
            .setNegativeButton(R.string.dialog_button_ignore, ) { _, _ ->

            }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display on while this window is shown, so the screen does not time out during
        // a recording.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding = VariantViewBinding.inflate(layoutInflater, null, false)

        setContentView(binding.root)

        // Lists the current camera's qualities in stored order and marks qualityIndex. A choice
        // sets qualityIndex and rebinds but is not saved, so the next camera switch restores the
        // preferred quality through selectQualityIndex.
        binding.textViewSelectedQuality.setOnClickListener {
            SingleChoiceDialogHelper.callSingleChoiceDialog(
                context = this,
                title = R.string.dialog_title_capture_quality_settings,
                choices = selectedCapabilities.qualities.mapIndexed { index, quality ->
                    DialogChoice(
                        value = when(quality) {
                            Quality.UHD -> getText(R.string.video_quality_setting_uhd).toString()
                            Quality.FHD -> getText(R.string.video_quality_setting_fhd).toString()
                            Quality.HD -> getText(R.string.video_quality_setting_hd).toString()
                            Quality.SD -> getText(R.string.video_quality_setting_sd).toString()
                            else -> throw IllegalStateException("Unsupported video quality")
                        },
                        isChoosed = qualityIndex == index,
                        onClick = {
                            qualityIndex = index
                            updateUiState(UiState.FINALIZED)
                            if (camera == null) {
                                initCameraProvider()
                            } else {
                                initCameraProvider()
                            }
                        }
                    )
                }
            )
        }

        binding.imageButtonStartCapture.setOnClickListener {
            // With no VideoCapture yet, the click does nothing.
            val videoCapture = videoCapture ?: return@setOnClickListener

            var preparedRecording = videoCapture.output.prepareRecording(
                this,
                FileOutputOptions.Builder(outputFile).build()
            )
            // Audio is added only if RECORD_AUDIO is granted at the moment of the click; otherwise
            // the file is video only.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                preparedRecording = preparedRecording.withAudioEnabled()
            }
            // Events arrive on the main executor, so captureListener can update views directly.
            pendingRecording = preparedRecording.start(ContextCompat.getMainExecutor(this), captureListener)
        }

        // stop() finalizes asynchronously: FINALIZED hides the controls until the Finalize event
        // switches to IDLE.
        binding.imageButtonStopCapture.setOnClickListener {
            pendingRecording?.stop()
            pendingRecording = null
            updateUiState(UiState.FINALIZED)
        }

        binding.imageButtonTorch.setOnClickListener {
            camera?.let {
                // Turns the torch on whenever its state is not ON, including when no state has
                // been reported yet, and off otherwise.
                it.cameraControl.enableTorch(it.cameraInfo.torchState.value != TorchState.ON)
            }
        }

        binding.imageButtonSwitchCamera.setOnClickListener {
            // Cycles through the cameras: with two entries, 0 becomes 1 and 1 becomes 0. The
            // quality index is then recomputed for the new camera before the rebind.
            cameraIndex = (cameraIndex + 1) % cameraCapabilities.size
            updateUiState(UiState.FINALIZED)
            selectQualityIndex()
            initCameraProvider()
        }

        binding.textViewScale.visibility = View.GONE

        val scaleGestureDetector = ScaleGestureDetector(
            /* context = */ this,
            /* listener = */ scaleListener
        )

        // The listener returns the detector's result, so touches it does not consume are passed
        // on.
        binding.previewView.setOnTouchListener { _, event ->
            scaleGestureDetector.onTouchEvent(event)
        }

        // Keeps the controls hidden until the first bind succeeds.
        updateUiState(UiState.FINALIZED)

        // Collects the usable cameras and their supported qualities before the first binding
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // Keeps back then front and drops any camera the device lacks; each camera keeps only the
        // qualities its CameraInfo supports that are also in SUPPORTED_QUALITIES.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            cameraCapabilities = arrayOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)
                .filter { cameraProvider.hasCamera(it) }
                .map { cameraSelector ->
                    val cameraInfo = cameraSelector.filter(cameraProvider.availableCameraInfos).first()
                    CameraCapability(
                        cameraSelector,
                        QualitySelector.getSupportedQualities(cameraInfo).filter { it in SUPPORTED_QUALITIES }
                    )
                }
                .toTypedArray()
            // Must run after the list exists and before binding, since bindUseCases reads
            // qualities[qualityIndex].
            selectQualityIndex()
            bindUseCases(cameraProviderFuture)
        }, ContextCompat.getMainExecutor(this))

        onBackPressedDispatcher.addCallback(this, E_2(this, 2))
    }

    /**
     * Paired with onResume, so orientation events are received only while the activity is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        orientationListener.disable()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so the prompt returns each time the permission is still
        // missing; its retry action requests RECORD_AUDIO with request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            t0_2.x(
                binding.root,
                R.string.message_record_audio_permission,
                R.string.dialog_button_retry,
                View.OnClickListener {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 0)
                }
            )
        }

        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        }
    }

    /**
     * Maps the saved preference string to a Quality and takes its position in the current camera's
     * list, falling back to 0. For example, a preference of UHD with qualities [FHD, HD, SD] gives
     * indexOf -1 and so index 0; an unrecognized string also gives 0.
     */
    fun selectQualityIndex() {
        val qualities = selectedCapabilities.qualities
        val quality = when(Z3_2.g(this, BaseTools.Pref.VideoQualitySetting)) {
            "UHD" -> Quality.UHD
            "FHD" -> Quality.FHD
            "HD" -> Quality.HD
            "SD" -> Quality.SD
            else -> null
        }

        qualityIndex = if (quality != null) {
            val index = qualities.indexOf(quality)

            index.takeIf { it >= 0 } ?: 0
        } else {
            0
        }
    }

    companion object {
        /**
         * A camera's qualities are kept only if they appear here, in the order the camera reports
         * them.
         */
        private val SUPPORTED_QUALITIES: List<Quality> = N5_2.n(
            arrayOf(
                Quality.FHD,
                Quality.HD,
                Quality.SD
            )
        )
    }
}
