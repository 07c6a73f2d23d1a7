package m0;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Shared state of the color state list loading: a TypedValue per thread, the cache (per
 * resources and theme, then per resource id) and the lock that guards it.
 */
public final class o_2 {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    public static final WeakHashMap<l_2, SparseArray<k_2>> b = new WeakHashMap<>(0);
    public static final Object c = new Object();

    private o_2() {
    }
}
