/*
 * Handle for one back-press callback registration. cancel() removes the callback from the
 * dispatcher's deque and drops this handle from the callback's b collection, so both sides lose
 * the link.
 */
package androidx.activity;

import java.util.ArrayDeque;

public final class k_2 implements Cancellable {
    public final l_2 x;
    public final OnBackPressedCallback c;

    public k_2(l_2 onBackPressedDispatcher, OnBackPressedCallback onBackPressedCallback) {
        this.x = onBackPressedDispatcher;
        this.c = onBackPressedCallback;
    }

    @Override
    public final void cancel() {
        ArrayDeque<OnBackPressedCallback> arrayDeque = this.x.b;
        OnBackPressedCallback onBackPressedCallback = this.c;

        arrayDeque.remove(onBackPressedCallback);
        onBackPressedCallback.b.remove(this);
    }
}
