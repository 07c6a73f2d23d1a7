/*
 * A single Runnable whose int code c picks what to do with the target object x; run() casts x to
 * the type each case expects. Most cases run once: they rebuild a toolbar menu, reset view or
 * drawable state, slide a drawer into a peek, look up invalidated tables, delegate constrained
 * work, record that the app went to the background, or force-release a wake lock. Case 7 reposts
 * this same object with postOnAnimation and the default case reposts it every second through a
 * handler, so those two run as loops. Case 20 blocks on a reference queue until its thread is
 * interrupted. a() is the database helper that case 15 calls.
 */
package androidx.activity;

import app.config.ActivityTracker;
import app.config.AnalyticsEvents;
import app.config.AnalyticsFlags;
import app.config.AnalyticsLog;
import app.config.AnalyticsPrefs;
import app.config.AnalyticsRuntime;
import app.config.BackgroundNotice;
import app.config.SessionTimer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.T_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Logger;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.internal.measurement.U3_2;
import com.google.android.gms.internal.measurement.V3_2;

import app.ui.ToolbarMenuHost;

import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity;
import fr.cytelix.solica.service.RecordSoundService;

import menu.ItemMenu;
import menu.MenuPopup;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

import widget.StateView;

import app.support.ValueHolder;

/**
 * Instances pair a case number with a target and never change. A target of the wrong type for its
 * case fails with ClassCastException only when run() executes.
 */
public final class e_2 implements Runnable {
    /**
     * Values 0 to 28 have their own case. Any other value falls to default, which treats x as a
     * RecordSoundService.
     */
    public final int c;
    public final Object x;

    /**
     * Neither argument is checked here, so a bad pairing only shows up when run() executes.
     */
    public e_2(int type, Object obj) {
        this.c = type;
        this.x = obj;
    }

    // Collects the ids of the tables flagged as invalidated in the modification log.
    public final HashSet a() {
        HashSet<Integer> set = new HashSet<>();
        // Column 0 of each row from this query is read as an int table id.
        Cursor cursor = ((invalidation.TableChangeTracker) x).database.query(
                new sql.SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            while (cursor.moveToNext()) {
                // Ids go into a HashSet, so a table listed twice is counted once.
                set.add(cursor.getInt(0));
            }
        } finally {
            // Closing in finally releases the cursor even when getInt throws.
            cursor.close();
        }
        // The reset statement runs only when some table was found, so an empty log costs one query
        // and no write.
        if (!set.isEmpty()) {
            ((invalidation.TableChangeTracker) x).resetStatement.execute();
        }
        // The set is never null; it is empty when nothing was flagged.
        return set;
    }

    /**
     * Most cases end with break. Cases 15, 18, 20 and default can return early instead, and 7 and
     * default schedule this object again.
     */
    @Override
    public final void run() {
        switch (c) {
            case 0:
                try {
                    h_2.i((h_2) x);
                } catch (IllegalStateException e) {
                    // Only an IllegalStateException whose message equals this exact text is
                    // swallowed, so work posted after state was saved becomes a no-op. Any other
                    // message, including null, is rethrown.
                    if (!TextUtils.equals("Can not perform this action after onSaveInstanceState", e.getMessage())) {
                        throw e;
                    }
                }
                break;
            case 1: {
                ToolbarMenuHost appCompat = (ToolbarMenuHost) x;
                Window.Callback cb = appCompat.windowCallback;
                Menu menu = appCompat.getMenu();
                ItemMenu mb = null;
                // Updates are suspended only when the menu is an ItemMenu; other Menu types are
                // rebuilt directly.
                if (menu instanceof ItemMenu) {
                    mb = (ItemMenu) menu;
                }

                if (mb != null) {
                    mb.suspendUpdates();
                }

                //noinspection TryFinallyCanBeTryWithResources
                try {
                    menu.clear();
                    // onPreparePanel is not called when onCreatePanelMenu returns false. Either
                    // call returning false leaves the menu cleared.
                    if (!cb.onCreatePanelMenu(0, menu) || !cb.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    // Resuming in finally keeps suspend and resume paired even if a callback
                    // throws.
                    if (mb != null) {
                        mb.resumeUpdates();
                    }
                }
                break;
            }
            case 2: {
                graphics.ToggleDrawable drawable = (graphics.ToggleDrawable) this.x;
                drawable.setActive(true);
                // invalidateSelf follows setActive so the drawable redraws with the new flag.
                drawable.invalidateSelf();
                break;
            }
            case 3: {
                StateView stateView = (StateView) this.x;
                // pendingState is cleared before drawableStateChanged runs.
                stateView.pendingState = null;
                stateView.drawableStateChanged();
                break;
            }
            case 4:
                ((Toolbar) this.x).w();
                break;
            case 5:
                ((async.AsyncJob) this.x).cancel(true);
                break;
            case 6: {
                pairs.PairRef ref = (pairs.PairRef) this.x;
                ref.first = null;
                ref.second = null;
                break;
            }
            case 7: {
                scroll.AutoScroller autoScroller = (scroll.AutoScroller) this.x;
                // When animating is false nothing runs and nothing is reposted, which ends the
                // loop.
                if (autoScroller.animating) {
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        // Restart the ramp from now.
                        scroll.ScrollRamp ramp = autoScroller.ramp;
                        long now = ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        // A stopTime of -1 fails the stopTime > 0 test below, so a restarted ramp
                        // has no stop point yet.
                        ramp.stopTime = -1L;
                        ramp.deltaTime = now;
                        ramp.stopValue = 0.5F;
                    }
                    scroll.ScrollRamp ramp = autoScroller.ramp;
                    // The loop stops once a stop time was set and rampDownDuration has passed
                    // beyond it, or when shouldAnimate() says no.
                    if ((ramp.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration)
                            || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                    } else {
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long now = SystemClock.uptimeMillis();
                            // Action 3 is MotionEvent.ACTION_CANCEL. This single event tells the
                            // target to drop its current gesture once per needsCancel request, and
                            // it is recycled straight after.
                            MotionEvent obtain = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                            autoScroller.target.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // A deltaTime of 0 means the ramp was never started, so no elapsed time
                        // can be measured.
                        if (ramp.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        } else {
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float value = ramp.getValueAt(currentAnimationTimeMillis);
                            // Elapsed time is measured from the previous frame, and deltaTime is
                            // moved forward so the next frame measures from here.
                            long elapsed = currentAnimationTimeMillis - ramp.deltaTime;
                            ramp.deltaTime = currentAnimationTimeMillis;
                            // The factor 4v − 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v =
                            // 0.5. For example, v = 0.5, 16 ms elapsed and velocity 2 scroll 32
                            // pixels; the cast to int truncates toward zero.
                            autoScroller.list.scrollListBy((int) (elapsed * (value * 4.0F + -4.0F * value * value) * ramp.velocity));
                            View target = autoScroller.target;
                            // Reading the map makes sure T_2 is initialised.
                            WeakHashMap animatorMap = T_2.a;
                            // Posting this same object for the next animation frame keeps the
                            // scroll going until the stop test above ends it.
                            target.postOnAnimation(this);
                        }
                    }
                }
                break;
            }
            case 8: {
                panel.SlidingPanel slidingPanel = (panel.SlidingPanel) this.x;
                // setState(0) is the whole effect of this case.
                slidingPanel.setState(0);
                break;
            }
            case 9: {
                drawer.DrawerDragCallback callback = (drawer.DrawerDragCallback) this.x;
                int peekedState = callback.dragHelper.edgeSize;
                // Gravity.LEFT is 3, so this tests for a left-edge callback.
                boolean leftEdge = (callback.gravity == 3);
                DrawerLayout layout = callback.drawerLayout;
                View toCapture;
                int childLeft;
                if (leftEdge) {
                    toCapture = layout.e(Gravity.LEFT);
                    // A left drawer is placed so that edgeSize pixels show. For example, width 300
                    // and edgeSize 20 give a left of −280.
                    childLeft = (toCapture != null ? -toCapture.getWidth() : 0) + peekedState; // Peek from start
                } else {
                    toCapture = layout.e(Gravity.RIGHT);
                    // A right drawer starts edgeSize pixels inside the right edge. For example, a
                    // layout width of 1080 and edgeSize 20 give 1060.
                    childLeft = layout.getWidth() - peekedState; // Peek from end
                }
                // Only peek if it would mean making the drawer more visible and the drawer isn't locked
                if (toCapture != null && ((leftEdge && toCapture.getLeft() < childLeft) || (!leftEdge && toCapture.getLeft() > childLeft))
                        && layout.i(toCapture) == 0 /* unlocked */) {
                    drawer.DrawerParams lp = (drawer.DrawerParams) toCapture.getLayoutParams();
                    // The slide keeps the drawer's current top, so only its horizontal position
                    // changes.
                    callback.dragHelper.smoothSlideViewTo(toCapture, childLeft, toCapture.getTop());
                    lp.peeking = true;
                    layout.invalidate();

                    // Close the drawer on the opposite side.
                    int otherGravity = callback.gravity == Gravity.LEFT ? Gravity.RIGHT : Gravity.LEFT;
                    View otherDrawer = callback.drawerLayout.e(otherGravity);
                    if (otherDrawer != null) {
                        callback.drawerLayout.b(otherDrawer, true);
                    }

                    // Cancel the touches of all children once.
                    if (!layout.p0) {
                        long now = SystemClock.uptimeMillis();
                        // One event object is sent to every child and recycled only after the
                        // loop, because a recycled event must not be dispatched.
                        MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                        int childCount = layout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            layout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                        }
                        cancelEvent.recycle();
                        layout.p0 = true;
                    }
                }
                break;
            }
            case 10:
                util.Lang.check(this.x);
                SystemClock.uptimeMillis();
                throw null;
            case 11: {
                androidx.fragment.app.e_2 transition = (androidx.fragment.app.e_2) x;
                transition.b.endViewTransition(transition.c);
                transition.d.a();
                break;
            }
            case 12: {
                DialogFragment dialogFragment = (DialogFragment) x;
                dialogFragment.W0.onDismiss(dialogFragment.e1);
                break;
            }
            case 13:
                ((FragmentManager) this.x).y(true);
                break;
            case 14: {
                LiveData liveData = (LiveData) this.x;
                Object captured;
                // Reading f and setting it to LiveData.k happen together under the monitor of
                // liveData.a. Other code that holds the same monitor therefore sees either the old
                // value or the reset one.
                synchronized (liveData.a) {
                    captured = liveData.f;
                    liveData.f = LiveData.k;
                }
                // j is called outside the lock with the value captured above.
                liveData.j(captured);
                break;
            }
            case 15: {
                invalidation.TableChangeTracker tracker = (invalidation.TableChangeTracker) this.x;
                Set<Integer> set = null;
                Lock lock = tracker.database.lock.readLock();
                try {
                    // The read lock is released in the finally block, including on each early
                    // return below.
                    lock.lock();
                    if (!tracker.isReady()) {
                        return;
                    }
                    // compareAndSet consumes the pending request, so only one run per request goes
                    // on. If nothing was pending, this run returns.
                    if (!tracker.refreshPending.compareAndSet(true, false)) {
                        return;
                    }
                    // When the database is already inside a transaction the run returns, and the
                    // pending flag stays cleared.
                    if (((sqlite.SqliteDb) tracker.database.openHelper.getDatabase()).database.inTransaction()) {
                        return;
                    }
                    if (tracker.database.writeAheadLogging) {
                        sqlite.SqliteDb db = (sqlite.SqliteDb) tracker.database.openHelper.getDatabase();
                        // With write-ahead logging, the query and the reset inside a() run in one
                        // transaction so they commit together.
                        db.beginTransaction();
                        try {
                            set = this.a();
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    } else {
                        set = this.a();
                    }
                } catch (IllegalStateException ex) {
                    // A closed or failing database is only logged here. set stays null and the
                    // observer step is skipped.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex);
                } catch (SQLiteException ex) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex);
                } finally {
                    lock.unlock();
                }

                // Observers are consulted only when a() found at least one table.
                if (set != null && !set.isEmpty()) {
                    collections.IterableMap observers = tracker.observers;
                    synchronized (observers) {
                        collections.MapIterator it = (collections.MapIterator) tracker.observers.iterator();
                        if (it.hasNext()) {
                            ((invalidation.TableObserverEntry) ((Map.Entry) it.next()).getValue()).getClass();
                            throw null;
                        }
                    }
                }
                break;
            }
            case 16: {
                ViewPager viewPager = (ViewPager) this.x;
                // The scroll state is set to 0 before t() is called.
                viewPager.setScrollState(0);
                viewPager.t();
                break;
            }
            case 17: {
                androidx.viewpager2.adapter.e_2 adapter = (androidx.viewpager2.adapter.e_2) this.x;
                adapter.k = false;
                adapter.s();
                break;
            }
            case 18: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.x;
                final String className = worker.g().e("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                // An empty or missing class name ends the work at once, with X completed by a new
                // j_2.
                if (TextUtils.isEmpty(className)) {
                    Logger.c().b(ConstraintTrackingWorker.Z, "No worker to delegate to.");
                    worker.X.j(new androidx.work.j_2());
                    return;
                }
                // If no delegate can be built for that class name, the work ends the same way.
                worker.Y = worker.i().a(worker.a(), className, worker.c);
                if (worker.Y == null) {
                    Logger.c().a(ConstraintTrackingWorker.Z, "No worker to delegate to.");
                    worker.X.j(new androidx.work.j_2());
                    return;
                }
                // The job spec is looked up by the string form of worker.c(); without a spec there
                // are no constraints to check.
                spec.JobSpec jobSpec = manager.JobManager.getInstance(worker.a()).workDatabase.specDao().getSpec(worker.c().toString());
                if (jobSpec == null) {
                    worker.X.j(new androidx.work.j_2());
                    return;
                }
                constraints.ConstraintChecker checker = new constraints.ConstraintChecker(worker.a(),
                        manager.JobManager.getInstance(worker.a()).taskExecutor, worker);
                // The checker tracks just this one spec, so areAllMet reports on this job alone.
                checker.replace(Collections.singletonList(jobSpec));
                if (checker.areAllMet(worker.c().toString())) {
                    Logger.c().a(ConstraintTrackingWorker.Z, util.Lang.concat("Constraints met for delegate ", className));
                    try {
                        futures.ResultFuture future = worker.Y.q();
                        // The result listener runs on the executor from worker.b(). TaskRunnable
                        // case 12 receives the worker and the future.
                        future.addListener(new widget.TaskRunnable(12, worker, future), worker.b());
                        return;
                    } catch (Throwable t) {
                        Logger.c().a(ConstraintTrackingWorker.Z, util.Lang.concatThree("Delegated worker ", className, " threw exception in startWork."), t);
                        // After the delegate throws, worker.y is read under worker.x's monitor.
                        // True completes X with a k_2 (logged as a retry); false completes it with
                        // a j_2.
                        synchronized (worker.x) {
                            if (worker.y) {
                                Logger.c().a(ConstraintTrackingWorker.Z, "Constraints were unmet, Retrying.");
                                worker.X.j(new androidx.work.k_2());
                            } else {
                                worker.X.j(new androidx.work.j_2());
                            }
                        }
                        return;
                    }
                }
                Logger.c().a(ConstraintTrackingWorker.Z, util.Lang.concatThree("Constraints not met for delegate ", className, ". Requesting retry."));
                // When the constraints are not met, X is completed with a k_2, the path logged as
                // a retry request.
                worker.X.j(new androidx.work.k_2());
                break;
            }
            case 19: {
                com.bumptech.glide.g_2 manager = (com.bumptech.glide.g_2) x;
                manager.y.c(manager);
                break;
            }
            case 20: {
                references.ReferenceCleaner cleaner = (references.ReferenceCleaner) x;
                // This loop runs until the thread is interrupted; each reference taken from the
                // queue goes to cleanupReference in turn.
                while (true) {
                    try {
                        cleaner.cleanupReference((references.TrackedReference) cleaner.referenceQueue.remove());
                    } catch (InterruptedException e) {
                        // Catching InterruptedException clears the thread's interrupt flag, so it
                        // is set again before returning; the thread's owner can then see the
                        // interrupt.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            case 21:
                // The warning is logged only if this call completed the task. If a response
                // arrived first, trySetException returns false and nothing is logged.
                if (((tasks.TaskCompletion) x).trySetException(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                }
                break;
            case 22: {
                BackgroundNotice notice = (BackgroundNotice) this.x;
                tracking.TrackerHolder holder = notice.tracker;
                ((ActivityTracker) holder.tracker).ensureReady();
                AnalyticsLog log = ((AnalyticsRuntime) ((ActivityTracker) holder.tracker).runtime).log;
                AnalyticsRuntime.checkLog(log);
                // The order is: log the message, mark the prefs as backgrounded, then flag the
                // tracker as inBackground.
                log.messages.log("Application going to the background");
                AnalyticsPrefs prefs = ((AnalyticsRuntime) ((ActivityTracker) holder.tracker).runtime).prefs;
                AnalyticsRuntime.checkPrefs(prefs);
                prefs.backgrounded.set(true);
                ActivityTracker tracker = (ActivityTracker) holder.tracker;
                tracker.ensureReady();
                tracker.inBackground = true;
                // Unless the config is deferred, the session timer's pending task is cancelled and
                // the session is finished at notice.endTime.
                if (!((AnalyticsRuntime) ((ActivityTracker) holder.tracker).runtime).config.isDeferred()) {
                    SessionTimer sessionTimer = ((ActivityTracker) holder.tracker).sessionTimer;
                    long endTime = notice.endTime;
                    sessionTimer.pendingTask.cancel();
                    ((ActivityTracker) holder.tracker).sessionTimer.finish(false, false, endTime);
                }
                ((V3_2) U3_2.x.c.a()).getClass();
                boolean logTimestamp = ((AnalyticsRuntime) ((ActivityTracker) holder.tracker).runtime).config
                        .isEnabled(null, AnalyticsFlags.logBackgroundTimestamp);
                long timestamp = notice.timestampMillis;
                // The logBackgroundTimestamp flag chooses between two outcomes. It either writes
                // the timestamp to the log, or records an "_ab" event with origin "auto" and an
                // empty Bundle at the same timestamp.
                if (logTimestamp) {
                    AnalyticsLog timestampLog = ((AnalyticsRuntime) ((ActivityTracker) holder.tracker).runtime).log;
                    AnalyticsRuntime.checkLog(timestampLog);
                    timestampLog.valueMessages.logValue(timestamp, "Application backgrounded at: timestamp_millis");
                } else {
                    AnalyticsEvents events = ((AnalyticsRuntime) ((ActivityTracker) holder.tracker).runtime).events;
                    AnalyticsRuntime.checkEvents(events);
                    events.logEvent(timestamp, new Bundle(), "auto", "_ab");
                }
                break;
            }
            case 23: {
                power.TimedWakeLock wakeLock = (power.TimedWakeLock) x;
                // The check and the release happen under wakeLock.lock, so they act on one
                // consistent held state.
                synchronized (wakeLock.lock) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wakeLock.releaseAll();
                        // If releaseAll leaves the lock held, count is set to 1 before one more
                        // release().
                        if (wakeLock.isHeld()) {
                            wakeLock.count = 1;
                            wakeLock.release();
                        }
                    }
                }
                break;
            }
            case 24: {
                View view = (View) this.x;
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
            case 25:
                ((callbacks.Callback) ((refs.CallbackRef) x).callback).invoke();
                break;
            case 26: {
                ValueHolder valueRef = (ValueHolder) x;
                ((ThreadLocal<Boolean>) valueRef.value).set(Boolean.TRUE);
                break;
            }
            case 27:
                ((MenuPopup) this.x).refresh();
                break;
            case 28: {
                detail.DetailItemFragment detailItemFragment = (detail.DetailItemFragment) x;
                fr.cytelix.loka.model.dao.EquipmentDao equipmentDao = fr.cytelix.loka.model.dao.EquipmentDao.INSTANCE;
                String itemId = detailItemFragment.itemId;
                // The equipment list is always assigned, but the image and actions are set up only
                // when findById returned an equipment.
                detailItemFragment.equipment = equipmentDao.findById(itemId);

                detailItemFragment.equipmentList = lists.EquipmentLists.forItem(detailItemFragment.itemId);
                if (null != detailItemFragment.equipment) {
                    // The image is loaded only when the binding has an image view.
                    if (null != (ImageView) detailItemFragment.binding.imageView) {
                        detailItemFragment.loadImage();
                    }
                    detailItemFragment.buildActions();
                }
                break;
            }
            default: {
                RecordSoundService recordService = (RecordSoundService) this.x;
                // The timer runs only while a handler exists; with a null handler it stops without
                // reposting.
                if (recordService.handler != null) {
                    if (recordService.listener != null) {
                        long time = 0;

                        // With no startTime the elapsed time stays 0. For example, a start 60,000
                        // ms ago reports 60000.
                        if (recordService.startTime != null) {
                            time = System.currentTimeMillis() - recordService.startTime;
                        }

                        ((AudioRecordActivity) recordService.listener).elapsedTime = time;
                        ((LinearLayout) ((AudioRecordActivity) recordService.listener).binding.controlsLayout).setClickable(true);
                        ((AudioRecordActivity) recordService.listener).updateDuration(time);

                        // durée maximale d'enregistrement : 30 min
                        if (time >= 1800000L) {
                            ((AudioRecordActivity) recordService.listener).finishRecording();
                            recordService.stop();
                            return;
                        }
                    }

                    // Reposting every 1000 ms refreshes the duration about once a second. This
                    // still happens while the listener is null.
                    recordService.handler.postDelayed(this, 1000);
                }
                break;
            }
        }
    }
}
