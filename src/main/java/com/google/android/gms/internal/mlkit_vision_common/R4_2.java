package com.google.android.gms.internal.mlkit_vision_common;

import android.app.Activity;

import androidx.lifecycle.ReportFragment;

/**
 * Lifecycle reporting for plain activities; and the table description of one model (kind: 0
 * britedex, 1 container, 2 detector, 3 fluid equipment type, 4 fluid provider, 5 ALED status).
 * <p>
 * It has the members the DAOs read of a table (tableName, n, d); the table interfaces they cast
 * it to is UserRemoteTable (a TableDefinition).
 */
public final class R4_2 implements table.UserRemoteTable {

    /** Which model's table this describes. */
    public final int kind;

    public R4_2(int kind) {
        this.kind = kind;
    }

    /** The table of the model. */
    @Override
    public String tableName() {
        switch (kind) {
            case 0: return "FLUID_BRITEDEX";
            case 1: return "FLUID_CONTAINER";
            case 2: return "FLUID_DETECTOR";
            case 3: return "FLUID_EQUIPMENT_TYPE";
            case 4: return "FLUID_PROVIDER";
            case 5: return "ALED_STATUS";
            default: throw new IllegalStateException("No table for kind " + kind);
        }
    }

    /** The table of the model (see tableName). */
    @Override
    public String n() {
        return tableName();
    }

    /** The column holding the server id of a row. */
    @Override
    public String d() {
        switch (kind) {
            case 0: return "BRITEDEX_ID";
            case 1: return "CONTAINER_ID";
            case 2: return "EQUIPMENT_ID";
            case 3: return "EQUIPMENT_TYPE_ID";
            case 4: return "PROVIDER_ID";
            case 5: return "STATUS_ID";
            default: throw new IllegalStateException("No remote id column for kind " + kind);
        }
    }

    /** Makes the activity report its lifecycle events (for a LifecycleOwner activity). */
    public static void l(Activity activity) {
        ReportFragment.injectIfNeededIn(activity);
    }
}
