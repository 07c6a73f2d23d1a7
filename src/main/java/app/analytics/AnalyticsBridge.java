/*
 * Implements AnalyticsApi by forwarding every call to the wrapped h0_2 delegate through its b
 * method, with each call packed into a task object built from the delegate and the arguments.
 * Value-returning methods also create an F_2 receiver and hand it to the task. They then read the
 * answer with receiver.b and convert it with F_2.c to the expected type. The void methods pass no
 * receiver and return right after the hand-off. Some getters replace a null answer with a
 * fallback: a locally made random long, an empty list or map, or 25.
 */
package app.analytics;

import app.config.AnalyticsApi;

import android.os.BaseBundle;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.F_2;
import com.google.android.gms.internal.measurement.T_2;
import com.google.android.gms.internal.measurement.U_2;
import com.google.android.gms.internal.measurement.V_2;
import com.google.android.gms.internal.measurement.X_2;
import com.google.android.gms.internal.measurement.Y_2;
import com.google.android.gms.internal.measurement.Z_2;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.h0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class AnalyticsBridge implements AnalyticsApi
{
    /**
     * Shared by every method; it also holds the counter f that getSessionId increments on its
     * fallback path.
     */
    public final h0_2 delegate;

    public AnalyticsBridge(final h0_2 delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public final long getSessionId()
    {
        final h0_2 delegate = this.delegate;
        // Throws NullPointerException here, before any task is built, if the delegate is null;
        // every method opens with this same check.
        delegate.getClass();
        final F_2 receiver = new F_2();
        delegate.b(new X_2(delegate, receiver, 2));
        // The long given to receiver.b differs per method: 50 for getAppId, 500 for the screen and
        // id getters, 5000 for the two property queries and 10000 for getMaxUserProperties.
        final Long long1 = (Long)F_2.c(receiver.b(500L), Long.class);
        if (long1 == null) {
            // No answer in time: generate a value locally instead.
            final long nanoTime = System.nanoTime();
            // The random value is offset by the pre-incremented delegate.f, so the counter changes
            // on every fallback; with f at 0 it becomes 1 and the result is the random long plus
            // 1, wrapping around on long overflow.
            return new Random(nanoTime ^ System.currentTimeMillis()).nextLong() + ++delegate.f;
        }
        return long1;
    }

    @Override
    public final String getAppId()
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        final F_2 receiver = new F_2();
        delegate.b(new X_2(delegate, receiver, 1));
        // Unlike getSessionId, a null answer here is returned to the caller as null.
        return (String)F_2.c(receiver.b(50L), String.class);
    }

    @Override
    public final String getCurrentScreenName()
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        final F_2 receiver = new F_2();
        delegate.b(new X_2(delegate, receiver, 4));
        return (String)F_2.c(receiver.b(500L), String.class);
    }

    @Override
    public final void setUserId(final String s)
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        delegate.b(new V_2(delegate, s, 1));
    }

    @Override
    public final void logEvent(final String s, final String s2, final Bundle bundle)
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        delegate.b(new U_2(delegate, s, s2, bundle, 0));
    }

    @Override
    public final List getConditionalUserProperties(final String s, final String s2)
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        final F_2 receiver = new F_2();
        delegate.b(new U_2(delegate, s, s2, receiver, 1));
        final List list = (List)F_2.c(receiver.b(5000L), List.class);
        if (list == null) {
            // An immutable empty list, so callers must not add to the result in this case.
            return Collections.emptyList();
        }
        return list;
    }

    @Override
    public final Map getUserProperties(final String s, final String s2, final boolean b)
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        final F_2 receiver = new F_2();
        delegate.b(new Y_2(delegate, s, s2, b, receiver));
        final BaseBundle bundle = receiver.b(5000L);
        // A null or empty bundle yields an immutable empty map, while the non-empty case yields a
        // mutable HashMap.
        if (bundle == null || bundle.size() == 0) {
            return Collections.emptyMap();
        }
        final HashMap map = new HashMap(bundle.size());
        for (final String next : bundle.keySet()) {
            final Object value = bundle.get(next);
            // Only Double, Long and String values are copied and any other type is dropped, so a
            // bundle {a=1L, b=true, c="x"} becomes {a=1L, c="x"}.
            if (value instanceof Double || value instanceof Long || value instanceof String) {
                map.put(next, value);
            }
        }
        return map;
    }

    @Override
    public final void setSessionTimeout(final String s)
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        delegate.b(new V_2(delegate, s, 2));
    }

    @Override
    public final int getMaxUserProperties(final String s)
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        final F_2 receiver = new F_2();
        delegate.b(new Z_2(delegate, s, receiver));
        final Integer i = (Integer)F_2.c(receiver.b(10000L), Integer.class);
        if (i == null) {
            // Fallback when no Integer comes back.
            return 25;
        }
        return i;
    }

    @Override
    public final String getCurrentScreenClass()
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        final F_2 receiver = new F_2();
        delegate.b(new X_2(delegate, receiver, 3));
        return (String)F_2.c(receiver.b(500L), String.class);
    }

    @Override
    public final void setConditionalUserProperty(final Bundle bundle)
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        delegate.b(new T_2(delegate, bundle, 0));
    }

    @Override
    public final void logInternalEvent(final String s, final String s2, final Bundle bundle)
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        delegate.b(new b0_2(delegate, s, s2, bundle, true));
    }

    @Override
    public final String getGmpAppId()
    {
        final h0_2 delegate = this.delegate;
        delegate.getClass();
        final F_2 receiver = new F_2();
        delegate.b(new X_2(delegate, receiver, 0));
        return (String)F_2.c(receiver.b(500L), String.class);
    }
}
