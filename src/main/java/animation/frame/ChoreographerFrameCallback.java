/*
 * Wraps the calling thread's Choreographer together with a FrameCallbackDispatcher bound to this
 * object, so that scheduleFrame posts that dispatcher for the next display frame; each post yields
 * one doFrame call.
 */
package animation.frame;

import android.view.Choreographer;

import androidx.camera.core.impl.K_2;

import loop.FrameLoop;

public final class ChoreographerFrameCallback extends K_2 {
    public final Choreographer choreographer;
    public final FrameCallbackDispatcher frameCallback;

    public ChoreographerFrameCallback(FrameLoop frameLoop) {
        super(frameLoop);
        this.choreographer = Choreographer.getInstance();
        this.frameCallback = new FrameCallbackDispatcher(this);
    }

    public final void scheduleFrame() {
        FrameCallbackDispatcher frameCallback = this.frameCallback;
        this.choreographer.postFrameCallback(frameCallback);
    }
}
