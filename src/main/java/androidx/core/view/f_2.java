package androidx.core.view;

import android.content.Context;

/**
 * Metadata of the app an InstanceIdCallable (topic subscriber) works for: the context it reads
 * its package information from.
 */
public final class f_2 {

    public final Context context;

    public f_2(Context context) {
        this.context = context;
    }
}
