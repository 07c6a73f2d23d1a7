/*
 * Supplies a long flag through FlagSupplier and a LookupProvider stub; the class has no instance
 * state, so its two instances behave identically.
 */
package app.config;

import com.google.android.gms.internal.measurement.O2_2;
import com.google.android.gms.internal.measurement.Q2_2;

import java.util.List;

public final class LongFlagProvider implements LookupProvider, FlagSupplier {
    public static final LongFlagProvider INSTANCE = new LongFlagProvider();
    public static final LongFlagProvider ALT_INSTANCE = new LongFlagProvider();

    @Override
    public String lookup(String key, String defaultValue) {
        // Returns null for every key, ignoring defaultValue.
        return null;
    }

    @Override
    public Object getValue() {
        // loads the flag registry
        List flags = FlagRegistry.FLAGS;
        ((Q2_2) O2_2.x.a()).getClass();
        Long value = (Long) Q2_2.L.b();
        // getClass rejects a null Long with NullPointerException before returning.
        value.getClass();
        return value;
    }
}
