package com.google.android.gms.internal.mlkit_vision_common;

import android.app.Activity;

import androidx.lifecycle.ReportFragment;

/**
 * Lifecycle reporting for plain activities; and the table description of one model (kind: 0
 * britedex, 1 container, 2 detector, 3 fluid equipment type, 4 fluid provider, 5 ALED status).
 * <p>
 * The table interfaces the DAOs expect of it (TableDefinition / UserRemoteTable: table name,
 * remote id column) are not implemented here yet.
 */
public final class R4_2 {

    /** Which model's table this describes. */
    public final int kind;

    public R4_2(int kind) {
        this.kind = kind;
    }

    /** Makes the activity report its lifecycle events (for a LifecycleOwner activity). */
    public static void l(Activity activity) {
        ReportFragment.injectIfNeededIn(activity);
    }
}
