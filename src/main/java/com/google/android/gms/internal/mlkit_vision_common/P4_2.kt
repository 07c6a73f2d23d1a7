package com.google.android.gms.internal.mlkit_vision_common

import android.os.Looper
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/**
 * Main thread checks, and the coroutine scope of a lifecycle owner.
 */
object P4_2 {

    /** Whether the current thread is the main thread. */
    @JvmStatic
    fun g(): Boolean = Looper.getMainLooper().thread === Thread.currentThread()

    /** Throws IllegalStateException when not called on the main thread. */
    @JvmStatic
    fun a() {
        check(g()) { "Not in application's main thread" }
    }

    /** The coroutine scope tied to the owner's lifecycle (cancelled when it is destroyed). */
    @JvmStatic
    fun e(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
