package coroutines.dispatch

import K3.a_2
import K3.b_2
import K3.c_2
import K3.d_2
import L3.h_2
import L3.u_2
import text.watchers.s1_2
import kotlinx.coroutines.O_2
import java.util.concurrent.Executor

/**
 * Builds a coroutine dispatcher backed by the executor registered under the qualifier selected by [kind].
 */
class ExecutorDispatcherFactory(@JvmField val kind: Int) : h_2 {

    /**
     * Kinds 0, 1 and 2 pick the a_2, c_2 and b_2 qualifiers respectively (1 and 2 are not in
     * letter order). Any other value, including 3, falls back to d_2.
     */
    fun createDispatcher(resolver: s1_2): O_2 {
        when (kind) {
            0 -> {
                val executor = resolver.e(u_2(a_2::class.java, Executor::class.java)) as Executor
                return O_2(executor)
            }
            1 -> {
                val executor = resolver.e(u_2(c_2::class.java, Executor::class.java)) as Executor
                return O_2(executor)
            }
            2 -> {
                val executor = resolver.e(u_2(b_2::class.java, Executor::class.java)) as Executor
                return O_2(executor)
            }
            else -> {
                val executor = resolver.e(u_2(d_2::class.java, Executor::class.java)) as Executor
                return O_2(executor)
            }
        }
    }

    /**
     * Every kind goes to createDispatcher, which does the real branching on kind.
     */
    override fun l(resolver: s1_2): Any {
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
