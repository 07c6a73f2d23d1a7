package app.config;

import com.google.android.gms.internal.measurement.I3_2;
import com.google.android.gms.internal.measurement.K3_2;

import java.util.List;

public final class LongFlagSupplier implements FlagSupplier {
    public static final LongFlagSupplier INSTANCE = new LongFlagSupplier();

    @Override
    public final Object load() {
        // Reading the registry makes sure it is initialized before the flag is read
        final List flags = FlagRegistry.flags;
        I3_2.x.a();
        // The cast and unboxing throw if the flag yields null or a non-Long, and load returns the
        // value boxed again.
        final long count = (Long) K3_2.d.b();
        return count;
    }
}
