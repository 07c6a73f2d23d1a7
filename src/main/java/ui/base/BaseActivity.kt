/*
 * Base activity that supplies its own Lifecycle and routes key events through KeyEventDispatcher.
 * The ReportFragment injected in onCreate drives lifecycleRegistry from the activity's callbacks,
 * and onSaveInstanceState marks the lifecycle CREATED before saving state.
 */
package ui.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent

import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment

abstract class BaseActivity : Activity(), LifecycleOwner, KeyEventDispatcher.Component {
    val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }

    open fun close() {
        finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val rootView = window.decorView
        // Listeners that run before the view hierarchy get the first chance at the event.
        // Otherwise KeyEventDispatcher hands it to the views, then back through
        // superDispatchKeyEvent to the platform Activity.
        return KeyEventDispatcher.dispatchBeforeHierarchy(rootView, event) || KeyEventDispatcher.dispatchKeyEvent(this, rootView, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val rootView = window.decorView
        return KeyEventDispatcher.dispatchBeforeHierarchy(rootView, event) || super.dispatchKeyShortcutEvent(event)
    }

    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
