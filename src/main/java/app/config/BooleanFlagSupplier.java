package app.config;

import com.google.android.gms.internal.measurement.O3_2;
import com.google.android.gms.internal.measurement.Q3_2;

import java.util.List;

public final class BooleanFlagSupplier implements FlagSupplier {

    public static final BooleanFlagSupplier INSTANCE = new BooleanFlagSupplier();

    @Override
    public final Object load() {
        // Reading the registry makes sure it is initialized before the flag is read
        final List flags = FlagRegistry.flags;
        O3_2.x.c.a();
        // The cast and unboxing throw if the flag yields null or a non-Boolean, and load returns
        // the value boxed again.
        final boolean enabled = (Boolean) Q3_2.a.b();
        return enabled;
    }
}
