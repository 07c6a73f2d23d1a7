/*
 * Runs one animation frame for the thread's FrameScheduler each time the Choreographer fires. It
 * stamps the frame time, walks the shared callbacks list, skips null slots and callbacks still
 * inside their start delay, and advances each SpringTarget through its SpringAnimation. It then
 * clamps, settles and pushes the value, and ends the animation once it has settled. Afterwards it
 * compacts nulled slots if needsCleanup is set, and posts another frame while any callback
 * remains, so the loop keeps itself alive until the list is empty.
 */
package animation.frame;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

import collection.SimpleMap;
import loop.FrameLoop;

public final class FrameCallbackDispatcher implements Choreographer.FrameCallback {
    public final ChoreographerFrameCallback owner;

    public FrameCallbackDispatcher(ChoreographerFrameCallback choreographerFrameCallback) {
        this.owner = choreographerFrameCallback;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // The owner's c field holds the FrameLoop, whose target must be a FrameScheduler for the
        // casts below to succeed.
        FrameLoop frameLoop = (FrameLoop) this.owner.c;
        ((FrameScheduler) frameLoop.target).lastFrameTime = SystemClock.uptimeMillis();
        // frameTime is the uptime just stored, not frameTimeNanos, so every target in this frame
        // is stepped against the same millisecond clock; uptimeMillis is read again separately for
        // the delay checks.
        FrameScheduler frameScheduler = (FrameScheduler) frameLoop.target;
        long frameTime = frameScheduler.lastFrameTime;
        long uptimeMillis = SystemClock.uptimeMillis();
        // The list size is re-read on each pass, so callbacks added during this frame are stepped
        // in the same frame.
        int i = 0;
        ArrayList callbacks;
        while (true) {
            callbacks = frameScheduler.callbacks;
            if (i >= callbacks.size()) {
                break;
            }
            AnimationTarget animationTarget = (AnimationTarget) callbacks.get(i);
            // Null slots mark removed callbacks; they stay in place until the cleanup pass below
            // so that indices don't shift mid-loop.
            if (animationTarget != null) {
                SimpleMap delayedCallbacks = frameScheduler.delayedCallbacks;
                Long delayedUntil = (Long) delayedCallbacks.getOrDefault(animationTarget, null);
                // Callbacks still inside their start delay are skipped this frame
                if (delayedUntil == null || delayedUntil.longValue() < uptimeMillis) {
                    // Once a delay has elapsed its entry is dropped, so later frames take the fast
                    // path with no lookup hit.
                    if (delayedUntil != null) {
                        delayedCallbacks.remove(animationTarget);
                    }
                    // Every non-null callback is treated as a SpringTarget; any other
                    // AnimationTarget here would throw ClassCastException.
                    SpringTarget springTarget = (SpringTarget) animationTarget;
                    boolean finished = true;
                    long lastUpdateTime = springTarget.lastUpdateTime;
                    // A zero lastUpdateTime means this target's first frame: only the time is
                    // recorded and the current value pushed, with no physics step, since there is
                    // no previous time to measure against.
                    if (lastUpdateTime == 0) {
                        springTarget.lastUpdateTime = frameTime;
                        springTarget.setValue(springTarget.value);
                    } else {
                        // Elapsed milliseconds since this target's last step, e.g. 1016 - 1000 =
                        // 16.
                        long deltaTime = frameTime - lastUpdateTime;
                        springTarget.lastUpdateTime = frameTime;
                        // Float.MAX_VALUE is the "no pending target" sentinel.
                        if (springTarget.pendingFinalPosition != Float.MAX_VALUE) {
                            // Half a step towards the current target, then half a step towards the pending one
                            SpringAnimation spring = springTarget.spring;
                            double finalPosition = spring.finalPosition;
                            double value = (double) springTarget.value;
                            float velocity = springTarget.velocity;
                            // Integer halving drops odd milliseconds: a 17 ms gap gives two 8 ms
                            // steps, so 16 ms are simulated.
                            long halfDeltaTime = deltaTime / 2;
                            SpringOutput firstStep = spring.stepSpring(value, (double) velocity, halfDeltaTime);
                            SpringAnimation pendingSpring = springTarget.spring;
                            // The same SpringAnimation is reused, with only its finalPosition
                            // retargeted. stepSpring returns one shared SpringOutput, so
                            // firstStep's fields are read into the arguments before the second
                            // call overwrites them.
                            pendingSpring.finalPosition = (double) springTarget.pendingFinalPosition;
                            springTarget.pendingFinalPosition = Float.MAX_VALUE;
                            SpringOutput secondStep = pendingSpring.stepSpring((double) firstStep.position, (double) firstStep.velocity, halfDeltaTime);
                            springTarget.value = secondStep.position;
                            springTarget.velocity = secondStep.velocity;
                        } else {
                            SpringOutput step = springTarget.spring.stepSpring((double) springTarget.value, (double) springTarget.velocity, deltaTime);
                            springTarget.value = step.position;
                            springTarget.velocity = step.velocity;
                        }
                        // The result is clamped to [minValue, maxValue] before the settle test, so
                        // a value past a bound is judged at the bound.
                        springTarget.value = Math.max(springTarget.value, springTarget.minValue);
                        springTarget.value = Math.min(springTarget.value, springTarget.maxValue);
                        float currentVelocity = springTarget.velocity;
                        SpringAnimation currentSpring = springTarget.spring;
                        // The spring counts as settled only when both speed and distance to
                        // finalPosition fall under the spring's thresholds; it then snaps exactly
                        // onto the target with zero velocity.
                        if (Math.abs(currentVelocity) < currentSpring.velocityThreshold
                                && Math.abs(springTarget.value - ((float) currentSpring.finalPosition)) < currentSpring.displacementThreshold) {
                            springTarget.value = (float) springTarget.spring.finalPosition;
                            springTarget.velocity = 0.0f;
                        } else {
                            finished = false;
                        }
                        // The value is clamped again because the snap may have moved it to a
                        // finalPosition outside the bounds.
                        springTarget.value = Math.min(springTarget.value, springTarget.maxValue);
                        springTarget.value = Math.max(springTarget.value, springTarget.minValue);
                        springTarget.setValue(springTarget.value);
                        // endAnimation runs only on a non-first frame that settled, after the
                        // final value has been pushed.
                        if (finished) {
                            springTarget.endAnimation();
                        }
                    }
                }
            }
            i++;
        }
        // The list is walked backwards so that removing an index never shifts an index not yet
        // visited.
        if (frameScheduler.needsCleanup) {
            for (int index = callbacks.size() - 1; index >= 0; index--) {
                if (callbacks.get(index) == null) {
                    callbacks.remove(index);
                }
            }
            frameScheduler.needsCleanup = false;
        }
        // Still-delayed callbacks count too, so frames keep coming until their delay ends; the
        // poster is created lazily on first need.
        if (((FrameScheduler) frameLoop.target).callbacks.size() > 0) {
            FrameScheduler scheduler = (FrameScheduler) frameLoop.target;
            if (scheduler.choreographerCallback == null) {
                scheduler.choreographerCallback = new ChoreographerFrameCallback(scheduler.frameLoop);
            }
            scheduler.choreographerCallback.scheduleFrame();
        }
    }
}
