/*
 * Coroutine exception handler that, below API 28, passes an uncaught coroutine exception to the
 * pre-handler returned by a static method found on Thread through reflection, and does nothing on
 * newer versions. The reflective lookup runs on the first call below API 28, and its result is
 * cached in _preHandler. Because a failed lookup is stored as null, the instance itself marks "not
 * looked up yet". The super call registers the handler under CoroutineExceptionHandler.Key, so
 * coroutines find it in their context.
 */
package app.compat2;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class LegacyExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
   // Holds this instance until the lookup has run, then the looked-up method or null
   private volatile Object _preHandler;

   public LegacyExceptionHandler() {
      super(CoroutineExceptionHandler.Key);
      // A this marker, not null, lets a null result from the lookup be cached and never retried.
      this._preHandler = this;
   }

   public void handleException(CoroutineContext context, Throwable exception) {
      int i = Build.VERSION.SDK_INT;
      // The platform pre-handler is only consulted below API 28
      if (i < 28) {
         Object current = this._preHandler;
         Method preHandlerMethod = null;
         // Two threads reaching this branch at once may both do the lookup, but each writes the
         // same result.
         if (current == this) {
            try {
               Method m = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
               // Only a public static method is kept, because the call below passes a null
               // receiver.
               if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())) {
                  preHandlerMethod = m;
               }
            } catch (Throwable ignored) {
            }

            this._preHandler = preHandlerMethod;
         } else {
            preHandlerMethod = (Method)current;
         }

         Object preHandler = null;
         if (preHandlerMethod != null) {
            // IllegalStateException wraps reflection failures and escapes handleException.
            try { preHandler = preHandlerMethod.invoke(null); } catch (IllegalAccessException | InvocationTargetException e) { throw new IllegalStateException(e); }
         }

         Object h = null;
         // The instanceof test also rejects a null pre-handler, which leaves handler null and
         // skips the call.
         if (preHandler instanceof Thread.UncaughtExceptionHandler) {
            h = preHandler;
         }

         Thread.UncaughtExceptionHandler handler = (Thread.UncaughtExceptionHandler)h;
         if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), exception);
         }
      }

   }
}
