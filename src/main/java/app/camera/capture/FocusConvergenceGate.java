/*
 * Filters camera frames before passing them on. An image reaches the superclass forward only when
 * the capture result reports locked or passive focus and converged exposure and white balance. Any
 * other image is closed here. Callers must use onCaptureResult, not forward.
 */
package app.camera.capture;

import app.camera.CapturedImage;
import app.camera.CapturedImageInfo;
import app.camera.zoom.ForwardingZoomState;
import app.notifications.EventAction;

import androidx.camera.core.impl.CameraCaptureMetaData;
import androidx.camera.core.impl.CameraCaptureResult;

import forwarding.ImageForwarder;

public final class FocusConvergenceGate extends ImageForwarder {
    public FocusConvergenceGate(int i, EventAction eventAction) {
        super(i, eventAction);
    }

    /**
     * Calling forward directly always ends in a NullPointerException; accepted images reach the
     * superclass forward through onCaptureResult instead.
     */
    @Override
    public final void forward(Object obj) {
        throw null;
    }

    // Forwards the image only once focus, exposure and white balance have settled; otherwise drops it
    public final void onCaptureResult(CapturedImage image) {
        CapturedImageInfo imageInfo = image.getInfo();
        CameraCaptureResult captureResult;
        // The image info must be a ForwardingZoomState to reach the capture result; other info
        // types leave captureResult null, and the state reads below then throw.
        if (imageInfo instanceof ForwardingZoomState) {
            captureResult = ((ForwardingZoomState) imageInfo).delegate;
        } else {
            captureResult = null;
        }
        boolean isFocusReady = captureResult.getAfState() == CameraCaptureMetaData.AfState.LOCKED_FOCUSED
                || captureResult.getAfState() == CameraCaptureMetaData.AfState.PASSIVE_FOCUSED;
        if (isFocusReady
                && captureResult.getAeState() == CameraCaptureMetaData.AeState.CONVERGED
                && captureResult.getAwbState() == CameraCaptureMetaData.AwbState.CONVERGED) {
            super.forward(image);
        } else {
            ((EventAction) listener).getClass();
            // Rejected frames are closed here, so their buffers return to the camera.
            image.close();
        }
    }
}
