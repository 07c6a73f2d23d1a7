package coroutines.dispatch

import com.google.firebase.annotations.concurrent.Background as a_2
import com.google.firebase.annotations.concurrent.Blocking as b_2
import com.google.firebase.annotations.concurrent.Lightweight as c_2
import com.google.firebase.annotations.concurrent.UiThread as d_2
import com.google.firebase.components.ComponentFactory as h_2
import com.google.firebase.components.Qualified as u_2
import com.google.firebase.components.ComponentContainer as s1_2
import kotlinx.coroutines.CoroutineDispatcher as O_2
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

/**
 * Builds a coroutine dispatcher backed by the executor registered under the qualifier selected by [kind].
 */
class ExecutorDispatcherFactory(@JvmField val kind: Int) : h_2<O_2> {

    /**
     * Kinds 0, 1 and 2 pick the a_2, c_2 and b_2 qualifiers respectively (1 and 2 are not in
     * letter order). Any other value, including 3, falls back to d_2.
     */
    fun createDispatcher(resolver: s1_2): O_2 {
        when (kind) {
            0 -> {
                val executor = resolver.get(u_2(a_2::class.java, Executor::class.java))
                return executor.asCoroutineDispatcher()
            }
            1 -> {
                val executor = resolver.get(u_2(c_2::class.java, Executor::class.java))
                return executor.asCoroutineDispatcher()
            }
            2 -> {
                val executor = resolver.get(u_2(b_2::class.java, Executor::class.java))
                return executor.asCoroutineDispatcher()
            }
            else -> {
                val executor = resolver.get(u_2(d_2::class.java, Executor::class.java))
                return executor.asCoroutineDispatcher()
            }
        }
    }

    /**
     * Every kind goes to createDispatcher, which does the real branching on kind.
     */
    override fun create(resolver: s1_2): O_2 {
        return when (kind) {
            0 -> createDispatcher(resolver)
            1 -> createDispatcher(resolver)
            2 -> createDispatcher(resolver)
            else -> createDispatcher(resolver)
        }
    }

    /**
     * Shared instances. UI (kind 3) is served by the else branch.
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
