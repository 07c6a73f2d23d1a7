/*
 * Supplies a string flag through FlagSupplier from a stateless singleton, reading it from a static
 * holder after touching the registry.
 */
package app.config;

import com.google.android.gms.internal.measurement.O2_2;
import com.google.android.gms.internal.measurement.Q2_2;

import java.util.List;

public final class StringFlagProvider implements FlagSupplier {
    public static final StringFlagProvider INSTANCE = new StringFlagProvider();

    @Override
    public final Object getValue() {
        // loads the flag registry
        List flags = FlagRegistry.FLAGS;
        ((Q2_2) O2_2.x.a()).getClass();
        // No null check is made here, so a null value reaches callers.
        return (String) Q2_2.f.b();
    }
}
