/*
 * Builds a Handler whose messages are asynchronous where the platform allows it. On API 28 and
 * later it calls Handler.createAsync through reflection; below that it uses the hidden constructor
 * taking an async flag, and falls back to a plain Handler when that constructor is missing. The
 * companion init builds one for the main looper once and discards it, swallowing any failure.
 */
package app.compat2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class HandlerCompat private constructor() {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // The main handler is built eagerly; the result is not kept.
            runCatching { createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
        }

        @JvmStatic
        fun createMainHandler(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            } else {
                var declaredConstructor: Constructor<Handler>? = null
                try {
                    // java.lang.Boolean.TYPE is needed so the lookup matches the primitive boolean
                    // parameter rather than the boxed one.
                    declaredConstructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
                    return declaredConstructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // Only a missing constructor reaches this fallback, whose messages are
                    // ordinary synchronous ones; other reflection errors propagate.
                    return Handler(looper)
                }

            }
        }
    }
}
