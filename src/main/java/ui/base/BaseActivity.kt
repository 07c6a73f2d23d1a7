package ui.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent

import androidx.core.view.a0_2
import androidx.core.view.k_2
import androidx.lifecycle.r_2
import androidx.lifecycle.t_2

import com.google.android.gms.internal.mlkit_vision_common.R4_2

abstract class BaseActivity : Activity(), r_2, k_2 {
    val lifecycleRegistry: t_2 = t_2(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        R4_2.l(this)
    }

    open fun close() {
        finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val rootView = window.decorView
        // The decor view gets the event first, and the second handler runs only if it is not
        // consumed.
        return a0_2.a(rootView, event) || a0_2.b(this, rootView, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val rootView = window.decorView
        return a0_2.a(rootView, event) || super.dispatchKeyShortcutEvent(event)
    }

    /**
     * Reaches Activity's own dispatchKeyEvent, skipping the override above.
     */
    final override fun g(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        lifecycleRegistry.g()
        super.onSaveInstanceState(outState)
    }
}
