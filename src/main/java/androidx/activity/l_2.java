/*
 * Keeps back-press callbacks in a deque and hands a back press to the newest one whose a flag is
 * set, or else to a fallback Runnable. a() does nothing once the owner is destroyed, and otherwise
 * adds a lifecycle-bound cancellable to the callback's b collection. In b(), the chosen callback's
 * c selects the FragmentManager branch, finishing CheckDetectorActivity, or the video-recording
 * branch.
 */
package androidx.activity;

import androidx.fragment.app.E_2;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle$State;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import fr.cytelix.fluidtech.activity.CheckDetectorActivity;
import fr.cytelix.solica.interventions.process.components.video.TakeVideoActivity;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class l_2 {
    public final ArrayDeque<OnBackPressedCallback> b = new ArrayDeque<>();
    public final Runnable a;

    public l_2(Runnable fallbackOnBackPressed) {
        this.a = fallbackOnBackPressed;
    }

    public final void a(LifecycleOwner owner, E_2 onBackPressedCallback) {
        Lifecycle lifecycle = owner.y();
        // A destroyed owner gets no registration, so the callback is never bound to it.
        if (((LifecycleRegistry) lifecycle).d == Lifecycle$State.DESTROYED) {
            return;
        }

        onBackPressedCallback.b.add(new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(this, lifecycle, onBackPressedCallback));

    }

    // Handles the most recently added enabled callback, or runs the fallback when there is none.
    public final void b() {
        OnBackPressedCallback onBackPressedCallback = null;
        // Iterating from the tail gives newest-first order, so a later-added callback shadows
        // older ones.
        Iterator<OnBackPressedCallback> descendingIterator = this.b.descendingIterator();
        while (descendingIterator.hasNext()) {
            OnBackPressedCallback next = descendingIterator.next();
            if (next.a) {
                onBackPressedCallback = next;
                break;
            }
        }

        if (onBackPressedCallback != null) {
            switch (((E_2) onBackPressedCallback).c) {
                case 0:
                    FragmentManager fragmentManager = (FragmentManager) ((E_2) onBackPressedCallback).d;
                    fragmentManager.y(true);
                    if (fragmentManager.h.a) {
                        fragmentManager.N(0);
                        break;
                    } else {
                        fragmentManager.g.b();
                        break;
                    }
                case 1:
                    ((CheckDetectorActivity) (((E_2) onBackPressedCallback).d)).finish();
                    break;
                default:
                    TakeVideoActivity takeVideoActivity = (TakeVideoActivity) ((E_2) onBackPressedCallback).d;
                    // A press with a pending recording only closes and clears it. The activity
                    // finishes on a later press, once nothing is pending.
                    if (takeVideoActivity.pendingRecording == null) {
                        takeVideoActivity.finish();
                    } else {
                        if (takeVideoActivity.pendingRecording != null) {
                            takeVideoActivity.pendingRecording.close();
                        }
                        takeVideoActivity.pendingRecording = null;
                    }
                    break;
            }
        } else {
            Runnable runnable = this.a;
            // With no callback chosen and no fallback, a back press does nothing.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

}
