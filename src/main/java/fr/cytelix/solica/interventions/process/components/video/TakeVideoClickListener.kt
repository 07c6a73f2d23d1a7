/*
 * Handles the buttons of TakeVideoActivity, picking the behaviour from action: choosing a video
 * quality, starting or stopping a recording, toggling the torch, switching cameras or, for any
 * other value, opening the app's settings. All state lives on the activity. pendingRecording holds
 * the active recording and gates start and stop, cameraIndex selects the camera, and camera,
 * videoCapture and outputFile must be set for their branches to act.
 */
package fr.cytelix.solica.interventions.process.components.video

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.widget.ImageButton
import androidx.camera.video.Recorder
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.Tools
import androidx.core.content.ContextCompat
import dialogs.AlertDialogBuilder

class TakeVideoClickListener(val activity: TakeVideoActivity, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                with(activity) {
                    val qualities = activity.selectedCapabilities.qualities
                    // Unknown qualities map to an empty label instead of being dropped, so the
                    // label positions stay aligned with qualityIndex and with the qualities list
                    // handed to the OK handler.
                    val qualitiesDescription = qualities.map {
                        when {
                            it == Quality.FHD -> getString(R.string.video_quality_fhd)
                            it == Quality.HD -> getString(R.string.video_quality_hd)
                            it == Quality.SD -> getString(R.string.video_quality_sd)
                            it == Quality.LOWEST -> getString(R.string.video_quality_lowest)
                            else -> null
                        } ?: ""
                    }
                    // The list preselects qualityIndex and has no item listener;
                    // ClickActionHandler with action 24 receives the qualities list when OK is
                    // pressed.
                    val dialogBuilder = AlertDialogBuilder(activity, 0).setTitle(R.string.video_quality).setSingleChoiceItems(qualitiesDescription.toTypedArray<CharSequence>(), activity.qualityIndex, null).setPositiveButton(R.string.ok, ClickActionHandler(24, activity, qualities)).setNegativeButton(R.string.cancel, null as? DialogInterface.OnClickListener)
                    dialogBuilder.show()
                }
            }
            1 -> {
                val videoRecordEvent = activity
                // A recording starts only when none is active and both the capture use case and
                // the output file exist; otherwise the click does nothing.
                if (videoRecordEvent.pendingRecording == null) {
                    val recorder = videoRecordEvent.videoCapture
                    if (recorder != null) {
                        val outputFile = videoRecordEvent.outputFile
                        if (outputFile != null) {
                            // The file size limit is in bytes, so a recording is capped at
                            // 100,000,000 bytes.
                            val outputOptions = FileOutputOptions.Builder(outputFile).setFileSizeLimit(100_000_000L).setDurationLimitMillis(0L).build()
                            val pendingRecording = (recorder.output as Recorder).prepareRecording(activity, outputOptions)
                            // Audio is enabled only when RECORD_AUDIO is granted; without that
                            // permission the video is recorded without audio.
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                Log.i("TVA", "With audio permission")
                                pendingRecording.withAudioEnabled()
                            } else {
                                Log.i("TVA", "No audio permission")
                            }
                            // captureListener receives events on the main thread, and storing the
                            // started recording blocks a second start until action 2 clears it.
                            videoRecordEvent.pendingRecording = pendingRecording.start(ContextCompat.getMainExecutor(activity), activity.captureListener)
                        }
                    }
                }
            }
            2 -> {
                val videoRecordEvent = activity
                val pendingRecording = videoRecordEvent.pendingRecording
                pendingRecording?.close()
                // Clearing the field is what lets action 1 start a new recording.
                videoRecordEvent.pendingRecording = null
            }
            3 -> {
                val camera = activity.camera
                // The torch button is disabled while the change is pending, and TakeVideoRunnable
                // with action 1 runs on the main thread once the enableTorch future completes.
                if (camera != null) {
                    (activity.binding.torchButton as ImageButton).isEnabled = false
                    val torchState = camera.cameraInfo.torchState.value as Int?
                    val enableTorch: Boolean
                    // A state of 1 requests the torch off and 0 requests it on; any other value,
                    // null included, ends the click without a request.
                    if (torchState == 1) {
                        enableTorch = false
                    } else if (torchState == 0) {
                        enableTorch = true
                    } else {
                        return
                    }
                    camera.cameraControl.enableTorch(enableTorch).addListener(TakeVideoRunnable(activity, 1), ContextCompat.getMainExecutor(activity))
                }
            }
            4 -> {
                // Cycles through the cameras and wraps to 0: with 2 cameras, index 1 becomes 0.
                // cameraCapabilities must not be empty, or the modulo throws ArithmeticException.
                activity.cameraIndex = (activity.cameraIndex + 1) % activity.cameraCapabilities.size;
                // Quality is reselected for the new camera and the UI reset before the camera
                // provider is set up again.
                activity.selectQualityIndex()
                activity.updateUiState(TakeVideoActivity.UiState.FINALIZED)
                activity.initCameraProvider()
            }
            else -> {
                Tools.openAppSettings(activity)
            }
        }
    }
}
