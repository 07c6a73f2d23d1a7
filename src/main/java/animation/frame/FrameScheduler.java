/*
 * Per-thread state shared by the frame loop: the callbacks list with nulled slots awaiting
 * compaction when needsCleanup is set, per-callback delay deadlines, the last frame time, and the
 * lazily built Choreographer poster.
 */
package animation.frame;

import java.util.ArrayList;

import collection.SimpleMap;
import loop.FrameLoop;

public final class FrameScheduler {
    public static final ThreadLocal instance = new ThreadLocal();
    public final SimpleMap delayedCallbacks = new SimpleMap();
    public final ArrayList callbacks = new ArrayList();
    public final FrameLoop frameLoop = new FrameLoop(10, this);
    public long lastFrameTime = 0;
    public ChoreographerFrameCallback choreographerCallback;
    public boolean needsCleanup = false;
}
