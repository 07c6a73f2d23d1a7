/*
 * Supplies a boolean flag through FlagSupplier from a stateless singleton, reading it from a
 * static holder after touching the registry.
 */
package app.config;

import com.google.android.gms.internal.measurement.p4_2;
import com.google.android.gms.internal.measurement.q4_2;
import com.google.android.gms.internal.measurement.r4_2;

import java.util.List;

public final class BooleanFlagProvider implements FlagSupplier {
    public static final BooleanFlagProvider INSTANCE = new BooleanFlagProvider();

    @Override
    public final Object getValue() {
        // loads the flag registry
        List flags = FlagRegistry.FLAGS;
        ((r4_2) (q4_2) p4_2.x.c.a()).getClass();
        Boolean value = (Boolean) r4_2.a.b();
        // getClass throws NullPointerException on null, so a missing flag fails here instead of in
        // callers.
        value.getClass();
        return value;
    }
}
