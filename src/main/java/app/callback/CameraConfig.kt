package app.callback

import androidx.camera.video.internal.encoder.EncodeException

/** Told when the camera's video encoder fails. */
interface CameraConfig {
    fun onEncodeError(e: EncodeException?)
}
