/*
 * Supplies coroutine dispatchers to the Firebase component system by wrapping one of four
 * qualified Executor instances fetched from the container. The integer kind given to the
 * constructor is the only state. create hands off to createDispatcher, which resolves the executor
 * for that kind and wraps it with asCoroutineDispatcher.
 */
package coroutines.dispatch

import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.components.ComponentContainer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

/**
 * Builds a coroutine dispatcher backed by the executor registered under the qualifier selected by [kind].
 */
class ExecutorDispatcherFactory(@JvmField val kind: Int) : ComponentFactory<CoroutineDispatcher> {

    /**
     * Kinds 0, 1 and 2 pick the Background, Lightweight and Blocking qualifiers respectively (1 and 2 are not in
     * letter order). Any other value, including 3, falls back to UiThread.
     */
    fun createDispatcher(resolver: ComponentContainer): CoroutineDispatcher {
        // The container is asked for the executor on every call, and a new dispatcher wrapper is
        // built around whatever instance it returns.
        when (kind) {
            0 -> {
                val executor = resolver.get(Qualified(Background::class.java, Executor::class.java))
                return executor.asCoroutineDispatcher()
            }
            1 -> {
                val executor = resolver.get(Qualified(Lightweight::class.java, Executor::class.java))
                return executor.asCoroutineDispatcher()
            }
            2 -> {
                val executor = resolver.get(Qualified(Blocking::class.java, Executor::class.java))
                return executor.asCoroutineDispatcher()
            }
            else -> {
                val executor = resolver.get(Qualified(UiThread::class.java, Executor::class.java))
                return executor.asCoroutineDispatcher()
            }
        }
    }

    /**
     * Every branch makes the same createDispatcher call, so the qualifier is chosen there. For
     * example, kind 3 takes the else branch here and again there, ending at UiThread.
     */
    override fun create(resolver: ComponentContainer): CoroutineDispatcher {
        return when (kind) {
            0 -> createDispatcher(resolver)
            1 -> createDispatcher(resolver)
            2 -> createDispatcher(resolver)
            else -> createDispatcher(resolver)
        }
    }

    /**
     * One shared factory per kind: WORK is 0 (Background), SYSTEM is 1 (Lightweight), FAST is 2
     * (Blocking) and UI is 3, which reaches the UiThread fallback.
     */
    companion object {
        @JvmField
        val WORK = ExecutorDispatcherFactory(0)

        @JvmField
        val SYSTEM = ExecutorDispatcherFactory(1)

        @JvmField
        val FAST = ExecutorDispatcherFactory(2)

        @JvmField
        val UI = ExecutorDispatcherFactory(3)
    }
}
